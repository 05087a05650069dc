/*
 * Builds the saves folder path on external storage, always ending in a separator.
 */
package com.garteza.database;

import android.os.Environment;

import java.io.File;

public class DataHelper {
    public static String getFilePath() {
        return Environment.getExternalStorageDirectory() + File.separator + "saves" + File.separator;
    }
}
