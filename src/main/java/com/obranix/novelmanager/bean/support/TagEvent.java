/*
 * Event object carrying a single tag string in a public, mutable field.
 */
package com.obranix.novelmanager.bean.support;

public class TagEvent {
    public String tag;

    public TagEvent(String tag) {
        this.tag = tag;
    }
}
