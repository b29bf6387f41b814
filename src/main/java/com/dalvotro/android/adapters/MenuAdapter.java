/*
 * Builds the rows of a navigation menu. The constructor reads the available API URLs and the
 * stored badge counts from Preferences and adds one UrlElement per available section, in a fixed
 * order, picking brand-specific titles and icons. getView draws those rows, then a settings row
 * and a footer. Clicks go to the context, cast to MenuListener. Plain rows open their URL with
 * username and api_key appended. For admins, a row with a submenu instead toggles an inline list
 * of submenu links. Opening communication, chat, agenda, photos or bulletins resets that section's
 * stored badge to zero.
 */
package com.dalvotro.android.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotro.android.R;
import com.dalvotro.android.classes.APIUrls;
import com.dalvotro.android.classes.Submenu;
import com.dalvotro.android.classes.UrlElement;
import com.dalvotro.android.listeners.MenuListener;
import com.dalvotro.android.utils.Preferences;
import com.dalvotro.android.utils.Utils;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private MenuListener listener;
    /**
     * Insertion order is display order: position i in getView maps straight to index i here.
     */
    private ArrayList<UrlElement> urlElements;
    /**
     * Read once in the constructor; every click URL uses these values, so credentials stored later
     * are not seen by this adapter.
     */
    private String username, api_key;
    /**
     * Gates both building and toggling the submenu rows; without it a row with a submenu acts as a
     * plain link.
     */
    private boolean userIsAdmin;

    public MenuAdapter(Context context, boolean userIsAdmin) {
        super();
        this.context = context;
        this.userIsAdmin = userIsAdmin;
        this.urlElements = new ArrayList<UrlElement>();
        Preferences preferences = new Preferences(context);
        APIUrls apiUrls = preferences.readAPIUrls();

        // Adding menu elements into ArrayList
        if (apiUrls.hasStudents()) {
            int elementTitle = R.string.students;
            if (Utils.isAtentio(context)) { elementTitle = R.string.students_atentio; }
            int elementIcon = R.drawable.ic_alumnos;
            if (context.getResources().getBoolean(R.bool.is_academity)) { elementIcon = R.drawable.ic_alumnos_academity; }
            // The last argument is the badge count; 0 keeps the badge hidden in getView.
            UrlElement studentsUrlElement = new UrlElement(elementTitle, apiUrls.getStudents(), elementIcon, "students", 0);
            this.urlElements.add(studentsUrlElement);
        }
        if (apiUrls.hasStaff()) {
            // Badge counts are read once here; a count written to preferences later appears only
            // in a newly built adapter.
            int badgeNumber = preferences.readInteger(Preferences.PREFERENCES_BADGE_STAFF);
            int elementIcon = R.drawable.ic_staff_1;
            if (Utils.isAtentio(context)) { elementIcon = R.drawable.ic_staff_2; }
            int elementTitle = R.string.staff_1;
            if (Utils.isAtentio(context)) { elementTitle = R.string.staff_2; }
            UrlElement staffUrlElement = new UrlElement(elementTitle, apiUrls.getStaff(), elementIcon, "staff", badgeNumber);
            this.urlElements.add(staffUrlElement);
        }
        if (apiUrls.hasAgenda()) {
            int elementIcon = R.drawable.ic_agenda;
            // Academity and Atentio share one agenda icon; every other brand uses the default one.
            if (Utils.isAcademity(context) || Utils.isAtentio(context)) { elementIcon = R.drawable.ic_agenda_academity; }
            int badgeNumber = preferences.readInteger(Preferences.PREFERENCES_BADGE_AGENDA);
            int elementTitle = R.string.agenda;
            if (Utils.isAtentio(context)) { elementTitle = R.string.agenda_atentio; }
            UrlElement agendaUrlElement = new UrlElement(elementTitle, apiUrls.getAgenda(), elementIcon, "agenda", badgeNumber);
            this.urlElements.add(agendaUrlElement);
        }
        if (apiUrls.hasAchievements()) {
            int badgeNumber = preferences.readInteger(Preferences.PREFERENCES_BADGE_ACHIEVEMENTS);
            UrlElement achievementsUrlElement = new UrlElement(R.string.achievements, apiUrls.getAchievements(), R.drawable.ic_logros, "achievements", badgeNumber);
            this.urlElements.add(achievementsUrlElement);
        }
        if (apiUrls.hasChat()) {
            int badgeNumber = preferences.readInteger(Preferences.PREFERENCES_BADGE_CHAT);
            UrlElement chatUrlElement = new UrlElement(R.string.chat, apiUrls.getChat(), R.drawable.ic_chat, "chat", badgeNumber);
            this.urlElements.add(chatUrlElement);
        }
        if (apiUrls.hasCommunication()) {
            int badgeNumber = preferences.readInteger(Preferences.PREFERENCES_BADGE_COMMUNICATION);
            UrlElement communicationUrlElement = new UrlElement(R.string.communication, apiUrls.getCommunication(), R.drawable.ic_comunicados, "communication", badgeNumber);
            this.urlElements.add(communicationUrlElement);
        }
        if (apiUrls.hasPictures()) {
            int badgeNumber = preferences.readInteger(Preferences.PREFERENCES_BADGE_PHOTOS);
            UrlElement picturesUrlElement = new UrlElement(R.string.pictures, apiUrls.getPictures(), R.drawable.ic_fotos, "photos", badgeNumber);
            this.urlElements.add(picturesUrlElement);
        }
        if (apiUrls.hasBulletins()) {
            // Only bulletins uses the constructor that also takes a submenu, so it is the only row
            // that can expand. Its badge is fixed at 0.
            UrlElement reportCardsUrlElement = new UrlElement(R.string.bulletins, apiUrls.getBulletinsSubmenu(), apiUrls.getBulletins(), R.drawable.ic_bulletins, "bulletins", 0);
            this.urlElements.add(reportCardsUrlElement);
        }
        if (apiUrls.hasCalendar()) {
            int elementTitle = R.string.calendar;
            if (Utils.isAtentio(context)) { elementTitle = R.string.calendar_atentio; }
            UrlElement calendarUrlElement = new UrlElement(elementTitle, apiUrls.getCalendar(), R.drawable.ic_calendario, "calendar", 0);
            this.urlElements.add(calendarUrlElement);
        }
        if (apiUrls.hasMenus()) {
            UrlElement lunchMenuUrlElement = new UrlElement(R.string.menus, apiUrls.getMenus(), R.drawable.ic_menus, "menus", 0);
            this.urlElements.add(lunchMenuUrlElement);
        }
        if (apiUrls.hasContact()) {
            UrlElement infoElement = new UrlElement(R.string.contact, apiUrls.getContact(), R.drawable.ic_contacto, "contact", 0);
            this.urlElements.add(infoElement);
        }
        this.username = preferences.read(Preferences.PREFERENCES_USERNAME);
        this.api_key = preferences.read(Preferences.PREFERENCES_API_KEY);
        // Throws ClassCastException when the context does not implement MenuListener, so the
        // adapter can only be built from such a context.
        this.listener = (MenuListener) context;
    }

    @Override
    public int getCount() {
        // Two fixed rows follow the elements: settings, then footer. With 3 elements the count is
        // 5: positions 0 to 2 are elements, 3 is settings and 4 is the footer.
        return this.urlElements.size() + 1 + 1;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not addressed through items or ids; every action is wired directly onto each
        // row's views.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        // Same test as i < urlElements.size(), since getCount adds exactly two.
        if (i < this.getCount()-2) {
            final UrlElement urlElement = this.urlElements.get(i);
            // The recycled view is ignored and a fresh row is inflated on every call, so submenu
            // rows added below never pile up on a reused view.
            view = LayoutInflater.from(this.context).inflate(R.layout.menu_item, viewGroup, false);
            final View contentView = view.findViewById(R.id.menu_item_container);
            final ImageView itemIcon = (ImageView) view.findViewById(R.id.menu_item_logo);
            final TextView itemText = (TextView) view.findViewById(R.id.menu_item_text);
            final TextView itemBadge = (TextView) view.findViewById(R.id.menu_item_badge);
            final LinearLayout submenuLayout = (LinearLayout) view.findViewById(R.id.menu_item_submenu_container);
            // From Lollipop on, the overload with a theme argument (null here) is used; older
            // devices need the deprecated one, which the class-level suppression covers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemIcon.setImageDrawable(this.context.getResources().getDrawable(urlElement.getImage(), null));
            } else {
                itemIcon.setImageDrawable(this.context.getResources().getDrawable(urlElement.getImage()));
            }
            itemText.setText(this.context.getString(urlElement.getText()));
            // Zero hides the badge entirely; any other value, even negative, is shown as its
            // number.
            if (urlElement.getBadge() == 0) {
                itemBadge.setVisibility(View.GONE);
            } else {
                itemBadge.setVisibility(View.VISIBLE);
                itemBadge.setText(String.valueOf(urlElement.getBadge()));
            }
            // Submenu rows are built only for admins. A non-admin gets the same element as a plain
            // row opening its main URL.
            if (urlElement.isHasSubmenu() && this.userIsAdmin) {
                for (final Submenu.SubmenuElement submenuElement : urlElement.getSubmenu().getSubmenuItems()) {
                	if (submenuElement.isAdmin() && ! this.userIsAdmin) {
                		Log.d(this.getClass().getSimpleName(), "This menu item cannot be showed to this user");
                		continue;
					}
                    View item = LayoutInflater.from(this.context).inflate(R.layout.menu_item_submenu, viewGroup, false);
                    final TextView textView = (TextView) item.findViewById(R.id.menu_item_submenu_text);
                    // A key outside the known set gets an empty label; see getSubmenuNameForKey.
                    textView.setText(getSubmenuNameForKey(submenuElement));
                    submenuLayout.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                // The submenu's own URL gets the username and api_key read at
                                // construction, encoded as query parameters.
                                String url = Uri.parse(submenuElement.getUrl()).buildUpon().appendQueryParameter("username", username).appendQueryParameter("api_key", api_key).toString();
                                listener.onElementClicked(url);
                            }
                        }
                    });
                }
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // These tags reset their stored badge and hide the badge on this row at
                        // once. Any other tag, such as students or calendar, skips the reset.
                        switch (urlElement.getTag()) {
                            case "communication":
                                Preferences preferencesComm = new Preferences(context);
                                preferencesComm.writeInteger(Preferences.PREFERENCES_BADGE_COMMUNICATION, 0);
                                // The badge is looked up inside the clicked container, so the
                                // reset only works while the badge stays inside
                                // menu_item_container in the layout.
                                TextView textViewComm = (TextView) contentView.findViewById(R.id.menu_item_badge);
                                textViewComm.setVisibility(View.GONE);
                                textViewComm.setText("" + 0);
                                break;
                            case "chat":
                                Preferences preferencesChat = new Preferences(context);
                                preferencesChat.writeInteger(Preferences.PREFERENCES_BADGE_CHAT, 0);
                                TextView textViewChat = (TextView) contentView.findViewById(R.id.menu_item_badge);
                                textViewChat.setVisibility(View.GONE);
                                textViewChat.setText("" + 0);
                                break;
                            case "agenda":
                                Preferences preferencesAgenda = new Preferences(context);
                                preferencesAgenda.writeInteger(Preferences.PREFERENCES_BADGE_AGENDA, 0);
                                TextView textViewAgenda = (TextView) contentView.findViewById(R.id.menu_item_badge);
                                textViewAgenda.setVisibility(View.GONE);
                                textViewAgenda.setText("" + 0);
                                break;
                            case "photos":
                                Preferences preferencesPhotos = new Preferences(context);
                                preferencesPhotos.writeInteger(Preferences.PREFERENCES_BADGE_PHOTOS, 0);
                                TextView textViewPhotos = (TextView) contentView.findViewById(R.id.menu_item_badge);
                                textViewPhotos.setVisibility(View.GONE);
                                textViewPhotos.setText("" + 0);
                                break;
                            case "bulletins":
                                Preferences preferencesReportCards = new Preferences(context);
                                preferencesReportCards.writeInteger(Preferences.PREFERENCES_BADGE_BULLETINS, 0);
                                TextView textViewReportCards = (TextView) contentView.findViewById(R.id.menu_item_badge);
                                textViewReportCards.setVisibility(View.GONE);
                                textViewReportCards.setText("" + 0);
                                break;
                        }
                        // Uses the same condition that built the submenu rows, so only rows that
                        // actually have children expand.
                        if (urlElement.isHasSubmenu() && userIsAdmin) {
                            // With VISIBLE as 0 and GONE as 8: (0 + 8) % 16 = 8 hides the submenu,
                            // and (8 + 8) % 16 = 0 shows it again.
                            Log.println(Log.ASSERT, MenuAdapter.this.getClass().getSimpleName(), "Changing visibility");
                            // Toggles the submenu between VISIBLE and GONE
                            submenuLayout.setVisibility((submenuLayout.getVisibility() + View.GONE) % (2 * View.GONE));
                        } else {
                            // The badge reset above runs before the URL is opened, so the stored
                            // count is already zero when the section loads.
                            listener.onElementClicked(Uri.parse(urlElement.getUrl()).buildUpon().appendQueryParameter("username", username).appendQueryParameter("api_key", api_key).toString());
                        }
                    }
                }
            });
        } else if (i == getCount() - 2) {
            // Settings row, drawn with the same menu_item layout as the elements so it lines up
            // with them.
            view = LayoutInflater.from(this.context).inflate(R.layout.menu_item, viewGroup, false);
            final ImageView itemIcon = (ImageView) view.findViewById(R.id.menu_item_logo);
            final TextView itemText = (TextView) view.findViewById(R.id.menu_item_text);
            final TextView itemBadge = (TextView) view.findViewById(R.id.menu_item_badge);
            View container = view.findViewById(R.id.menu_item_container);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_ajustes, null));
            } else {
                itemIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_ajustes));
            }
            itemText.setText(this.context.getString(R.string.settings));
            // INVISIBLE keeps the badge's space, unlike the GONE used for element rows with no
            // count.
            itemBadge.setVisibility(View.INVISIBLE);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Settings goes through its own callback and never builds a URL or touches
                        // badges.
                        listener.onSettingsPressed();
                    }
                }
            });
        } else {
            // Last row: disabled, not clickable and with no listener, so taps on the footer do
            // nothing.
            view = LayoutInflater.from(this.context).inflate(R.layout.footer_item, viewGroup, false);
            view.setClickable(false);
            view.setEnabled(false);
            view.setOnClickListener(null);
            ImageView imageView = (ImageView) view.findViewById(R.id.footer_image);
            // Atentio is checked first, so it wins when both brand checks are true; Schooltivity's
            // footer is the fallback.
            if (Utils.isAtentio(this.context)) {
                imageView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.footer_atentio));
            } else if (Utils.isAcademity(this.context)) {
                imageView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.footer_academity));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.footer_schooltivity));
            }
        }
        return view;
    }

    /**
     * Maps the four known bulletins submenu keys to localized labels. Any other key gives an empty
     * string, and a null key makes the String switch throw NullPointerException.
     */
    private String getSubmenuNameForKey(Submenu.SubmenuElement submenuElement) {
        String result = "";
        switch (submenuElement.getKey()) {
            case Submenu.SubmenuElement.SUBMENU_BULLETINS_BULLETINS:
                result = this.context.getString(R.string.submenu_bulletins_bulletins);
                break;
            case Submenu.SubmenuElement.SUBMENU_BULLETINS_EVALUATION:
                result = this.context.getString(R.string.submenu_bulletins_evaluation);
                break;
            case Submenu.SubmenuElement.SUBMENU_BULLETINS_FIELDS:
                result = this.context.getString(R.string.submenu_bulletins_fields);
                break;
            case Submenu.SubmenuElement.SUBMENU_BULLETINS_TEMPLATES:
                result = this.context.getString(R.string.submenu_bulletins_templates);
                break;
            default:
                break;
        }
        return result;
    }
}
