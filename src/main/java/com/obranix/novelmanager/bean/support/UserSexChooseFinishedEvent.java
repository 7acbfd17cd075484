/*
 * Empty event class with no fields; only its type tells receivers apart.
 */
package com.obranix.novelmanager.bean.support;

public class UserSexChooseFinishedEvent {
    public UserSexChooseFinishedEvent() {
    }
}
