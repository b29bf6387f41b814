package com.dalvotro.android.activities;

import android.os.Bundle;
import android.widget.Spinner;

import com.dalvotro.android.R;
import com.dalvotro.android.adapters.LanguageAdapter;
import com.dalvotro.android.classes.Language;
import com.dalvotro.android.utils.Preferences;
import com.dalvotro.android.utils.Utils;

import java.util.List;

import butterknife.ButterKnife;

/**
 * Lets the user choose the app's language; a new choice is stored and the app restarts in it.
 */
public class SettingsActivity extends BaseActivity {

    Spinner languageSpinner;

    private List<Language> languages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        prepareToolbar(getString(R.string.settings));

        languages = Language.getLanguages(this);
        LanguageAdapter adapter = new LanguageAdapter(languages, R.layout.item_language, this);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setSelection(adapter.getPosition(new Preferences(this).getLanguage()));
    }

    /**
     * The spinner also reports its first selection, the stored language, which changes nothing.
     */
    void onLanguageSelected(Spinner spinner, int position) {
        Preferences preferences = new Preferences(this);
        Language language = languages.get(position);
        if (!language.equals(preferences.getLanguage())) {
            preferences.setLanguage(language);
            Utils.restartApp(this);
        }
    }
}
