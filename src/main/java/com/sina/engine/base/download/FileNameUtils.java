package com.sina.engine.base.download;

import com.sina.engine.base.net.util.HashUtils;

/**
 * File names for downloads and picked files.
 */
public class FileNameUtils {

    /** A stable file name for a text (e.g. URL plus package): its MD5. */
    public static String toFileName(String text) {
        return HashUtils.hash(text);
    }

    /** The last segment of a path. */
    public static String fromPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
