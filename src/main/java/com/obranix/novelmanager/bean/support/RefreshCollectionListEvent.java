/*
 * Empty marker class that does not implement IBus.IEvent.
 */
package com.obranix.novelmanager.bean.support;

public class RefreshCollectionListEvent {
}
