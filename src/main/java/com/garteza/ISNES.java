/*
 * Holds app-wide constants shared across the app: the lite and pro package ids, broadcast action
 * names and tab indexes. It also holds a static database helper, and isPro reports the fixed
 * IS_PRO flag.
 */
package com.garteza;

import com.garteza.database.DataHelper;

public class ISNES {
    public static DataHelper database;

    public static final String LITE_PACKAGE = "com.isnes.lite";
    public static final String PRO_PACKAGE = "com.emulator.abxy";

    public static final boolean IS_PRO = false;

    public static final String BROADCAST_COINS_UPDATE = "com.isnes.coins.UPDATE";
    public static final String BROADCAST_EMULATOR_LOAD_STATE = "com.isnes.emulator.LOAD_STATE";
    public static final String BROADCAST_EMULATOR_REFRESH = "com.isnes.emulator.REFRESH";


    public final static int TAB_DEFAULT = 0;
    public final static int TAB_ROMS = 1;
    public final static int TAB_SAVED = 2;

    public static boolean isPro(){
        return IS_PRO;
    }

    /**
     * Builds a save-state file path in the DataHelper directory, named from System.nanoTime() with
     * a ".save" suffix.
     */
    public static String getStateFilename() {
        long id = System.nanoTime();
        return DataHelper.getFilePath() + id + ".save";
    }
}
