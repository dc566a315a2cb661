package com.sina.engine.base.storage;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's private files dir where the engine keeps its object stores.
 */
public class DirUtils {

    /** The folder the object stores live in by default: the app's files dir. */
    public static File getDbDir(Context context) {
        return context.getFilesDir();
    }

    public static File getDefaultDir(Context context) {
        return getDbDir(context);
    }

    /** A subfolder of the files dir (e.g. "/db"), created when missing. */
    public static File getSubDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
