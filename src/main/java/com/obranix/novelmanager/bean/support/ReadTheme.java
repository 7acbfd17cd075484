/*
 * Holds a single integer theme value, which defaults to zero.
 */
package com.obranix.novelmanager.bean.support;

public class ReadTheme {
    public int theme;
}
