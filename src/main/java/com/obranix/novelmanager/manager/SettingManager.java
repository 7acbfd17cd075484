/*
 * Reads and writes the reader's settings, one preference key for each setting, through
 * SharedPreferencesUtil. Each getter asks the store on every call and returns its default when the
 * key is absent, so a saved value is seen at once. Values are stored as given, with no checks or
 * clamping on the ranges. There is one instance, made lazily with double-checked locking.
 */
package com.obranix.novelmanager.manager;

import com.obranix.novelmanager.utils.SharedPreferencesUtil;

/**
 * The reading settings, kept in SharedPreferencesUtil.
 */
public class SettingManager {
    private static final String READ_BRIGHTNESS = "readBrightness";
    private static final String AUTO_BRIGHTNESS = "autoBrightness";
    private static final String FULL_SCREEN = "fullScreen";
    private static final String VOLUME_TURN_PAGE = "volumeTurnPage";
    private static final String SIMPLIFIED_TRADITIONAL = "simplifiedAndTraditional";
    private static final String AUTO_READ_SPEED = "autoReadSpeed";
    private static final String PAGE_MODE = "pageMode";

    /**
     * volatile keeps other threads from seeing a half-built instance under double-checked locking.
     */
    private static volatile SettingManager instance;

    public static SettingManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the first check from each making one.
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    instance = new SettingManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance();
    }

    /** Reading brightness 0-255, default 125. */
    public int getReadBrightness() {
        // A saved value outside 0-255 comes back unchanged.
        return sp().getInt(READ_BRIGHTNESS, 125);
    }

    public void saveReadBrightness(int brightness) {
        sp().putInt(READ_BRIGHTNESS, brightness);
    }

    /** Whether the screens follow the system brightness; default true. */
    public boolean isAutoBrightness() {
        return sp().getBoolean(AUTO_BRIGHTNESS, true);
    }

    public void saveAutoBrightness(boolean auto) {
        sp().putBoolean(AUTO_BRIGHTNESS, auto);
    }

    /** Default false. */
    public boolean isFullScreen() {
        return sp().getBoolean(FULL_SCREEN, false);
    }

    public void saveFullScreen(boolean fullScreen) {
        sp().putBoolean(FULL_SCREEN, fullScreen);
    }

    /** Default false. */
    public boolean isVolumeTurnPage() {
        return sp().getBoolean(VOLUME_TURN_PAGE, false);
    }

    public void saveVolumeTurnPage(boolean volumeTurnPage) {
        sp().putBoolean(VOLUME_TURN_PAGE, volumeTurnPage);
    }

    /** True when the text is shown in traditional characters; default false. */
    public boolean getSimplifiedAndTraditional() {
        // Reads the same key that setSimplifiedAndTraditional writes.
        return sp().getBoolean(SIMPLIFIED_TRADITIONAL, false);
    }

    public void setSimplifiedAndTraditional(boolean traditional) {
        sp().putBoolean(SIMPLIFIED_TRADITIONAL, traditional);
    }

    /** Auto-read speed 1..10, default 4. */
    public int getAutoReadSpeed() {
        // Nothing keeps a saved speed within 1..10.
        return sp().getInt(AUTO_READ_SPEED, 4);
    }

    public void setAutoReadSpeed(int speed) {
        sp().putInt(AUTO_READ_SPEED, speed);
    }

    /** The page loader's page mode, default 0. */
    public int getPageMode() {
        return sp().getInt(PAGE_MODE, 0);
    }

    public void setPageMode(int mode) {
        sp().putInt(PAGE_MODE, mode);
    }
}
