package com.norrivia.Models;

/**
 * A saved bookmark from the server's getuserurl, as Gson reads it.
 */
public class Bookmark {

    private String title;
    private String url;

    public String getUrl() {
        return url;
    }

    // The row text of the bookmark list.
    @Override
    public String toString() {
        return title + "\n" + url;
    }
}
