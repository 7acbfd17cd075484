package com.obranix.novelmanager.widget;

/**
 * What an XHLoadingView shows.
 */
public enum LoadingState {
    /**
     * XHLoadingView.setState handles STATE_LOADING in its default branch, so any state added here
     * shows as loading until it gets its own case.
     */
    STATE_LOADING, STATE_EMPTY, STATE_ERROR, STATE_NO_NET
}
