/*
 * Empty event class whose type alone carries meaning; it holds no data.
 */
package com.obranix.novelmanager.bean.support;

public class RefreshCollectionIconEvent {
    public RefreshCollectionIconEvent() {
    }
}
