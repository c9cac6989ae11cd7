package com.norrivia.Models;

/**
 * A city from the server's countrylist, as Gson reads it.
 */
public class Country {

    private int country_id;
    private String country_name;

    public int getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }
}
