/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.obranix.novelmanager.present;

public class ReadActivityPresent {
}
