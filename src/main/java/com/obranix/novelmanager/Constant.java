package com.obranix.novelmanager;

import com.obranix.novelmanager.utils.AppUtils;

import java.io.File;

public class Constant {

    /**
     * The folder (ending in a separator) that downloaded fonts are saved to, as name + ".ttf", and
     * that local books' chapter files sit under. It is in the app's files folder and is created on
     * first use.
     */
    public static final String PATH_TXT = dir(new File(AppUtils.getAppContext().getFilesDir(), "txt"));

    private static String dir(File f) {
        f.mkdirs();
        return f.getAbsolutePath() + File.separator;
    }
}
