/*
 * Feeds Language items to a spinner from a list the caller supplies, not from ArrayAdapter's own
 * storage. Count, item lookup and position lookup all read that list. Both the closed view and the
 * dropdown rows come from setView, which inflates item_language when no recycled view is given and
 * shows the language name.
 */
package com.dalvotro.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvotro.android.R;
import com.dalvotro.android.classes.Language;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter<Language> {

    private List<Language> languages;

    public LanguageAdapter(List<Language> languages, int textViewResourceId, Context context) {
        // The superclass receives no items, so its internal list stays empty; every override below
        // must read languages instead.
        super(context, textViewResourceId);
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return this.languages.size();
    }

    @Nullable
    @Override
    public Language getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list rather than returning
        // null.
        return this.languages.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return setView(position, convertView);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return setView(position, convertView);
    }

    private View setView(int position, View convertView) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout params declared on the row's root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_language, null);
        }
        Language language = languages.get(position);
        TextView languageName = (TextView) convertView.findViewById(R.id.language_name);
        languageName.setText(language.getName());

        return convertView;
    }

    @Override
    public int getPosition(@Nullable Language item) {
        // Matches by equals and returns -1 when the item is absent, for example a Language not in
        // the list.
        return this.languages.indexOf(item);
    }

}
