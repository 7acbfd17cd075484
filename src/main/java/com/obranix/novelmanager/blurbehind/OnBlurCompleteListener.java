package com.obranix.novelmanager.blurbehind;

/**
 * Interface to execute code when the blur effect has been completed
 */
public interface OnBlurCompleteListener {
    /**
     * Called once the blur effect has been completed.
     */
    void onBlurComplete();
}
