/*
 * There are no setters: Gson fills the four fields by reflection from JSON keys of the same names,
 * so renaming a field changes which key it reads.
 */
package com.norrivia.Models;

/**
 * The JSON a push message carries under "Notification", as Gson reads it.
 */
public class Notification_model {

    private String title;
    private String subtitle;
    private String category;
    private String show_text;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public String getShow_text() {
        return show_text;
    }

    @Override
    public String toString() {
        return "Notification_model{title='" + title + "', subtitle='" + subtitle + "', category='" + category
                + "', show_text='" + show_text + "'}";
    }
}
