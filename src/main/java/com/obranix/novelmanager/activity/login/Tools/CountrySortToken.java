package com.obranix.novelmanager.activity.login.Tools;

/**
 * Sortkey Token is an entity for containing the Token items.
 *
 *
 */
public class CountrySortToken {

    /**
     * Simple Chinese spell of the Token string
     */
    public String simpleSpell;

    /**
     * Complicated spell of the Token string.
     */
    public String wholeSpell;

    /**
     * Chinese characters of the Token string
     */
    public String chName;

    /**
     * All three fields start as empty strings, never null, so callers can concatenate or compare
     * them without null checks.
     */
    public CountrySortToken() {
        this.simpleSpell = "";
        this.wholeSpell = "";
        this.chName = "";
    }
}
