package com.dalvotro.android.classes;

/**
 * One row of the section menu: its title and icon resources, the URL it opens, the tag that names
 * its badge, the badge count and, for bulletins, a submenu.
 */
public class UrlElement {

    private int text;
    private Submenu submenu;
    private String url;
    private int image;
    private String tag;
    private int badge;

    public UrlElement(int text, String url, int image, String tag, int badge) {
        this(text, null, url, image, tag, badge);
    }

    public UrlElement(int text, Submenu submenu, String url, int image, String tag, int badge) {
        this.text = text;
        this.submenu = submenu;
        this.url = url;
        this.image = image;
        this.tag = tag;
        this.badge = badge;
    }

    public int getText() {
        return text;
    }

    public Submenu getSubmenu() {
        return submenu;
    }

    public boolean isHasSubmenu() {
        return submenu != null;
    }

    public String getUrl() {
        return url;
    }

    public int getImage() {
        return image;
    }

    public String getTag() {
        return tag;
    }

    public int getBadge() {
        return badge;
    }
}
