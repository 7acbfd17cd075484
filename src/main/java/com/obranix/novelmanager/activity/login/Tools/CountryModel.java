/*
 * Holds one country entry with a display name, dialing number, sort key and optional photo
 * drawable.
 */
package com.obranix.novelmanager.activity.login.Tools;

import android.graphics.drawable.Drawable;

/**
 * countryList is a entity ,including countryName,countryNumber
 *
 *
 */
public class CountryModel {
    public String countryName;
    public String countryNumber;
    public String simpleCountryNumber;  // countryNumber without dashes and whitespace
    public String countrySortKey;
    public Drawable contactPhoto;

    public CountryModel(String name, String number, String sortKey) {
        this.countryName = name;
        this.countryNumber = number;
        this.countrySortKey = sortKey;
        // A null number leaves simpleCountryNumber null; otherwise every dash and whitespace
        // character is removed, so "+1 -242" becomes "+1242".
        if(number != null)
            simpleCountryNumber = number.replaceAll("\\-|\\s","");
    }
}
