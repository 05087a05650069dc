/*
 * Keeps a coin balance in the default shared preferences, starting at FREE_COINS until a value is
 * first written, and getCoin spends one coin when any remain. Static helpers open the upgrade or
 * sale screens and the store listing of the lite or pro package. loadState broadcasts a chosen
 * save to the emulator.
 */
package com.garteza;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.garteza.entity.Saved;
import com.garteza.snes.SaleActivity;
import com.garteza.snes.UpgradeActivity;

public class Purchase {
    public static final int REQUEST_LOAD_STATE = 1;
    public static final int REQUEST_LOAD_STATE_AND_ROM = 2;

    Context mContext;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    static final int FREE_COINS = 10;
    static final String TAG_COIN_COUNT = "coin_count";

    public Purchase(Context ctx) {
        mContext = ctx;
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = preferences.edit();
    }

    /**
     * The default applies only while nothing is stored; after the first removeCoin the stored
     * value is returned instead.
     */
    public int getCoinCount() {
        return preferences.getInt(TAG_COIN_COUNT, FREE_COINS);
    }

    /**
     * Never goes below zero: 3 coins are stored as 2, and 0 coins are stored as 0 again. apply
     * writes to disk later, but the next getCoinCount already sees the new value.
     */
    public void removeCoin(){
        int coins = getCoinCount();
        int res = 0;

        if(coins > 0){
            res = coins - 1;
        }

        editor.putInt(TAG_COIN_COUNT, res);
        editor.apply();
    }

    /**
     * Returns true and spends a coin only when the balance is positive, e.g. with 1 coin it
     * returns true and leaves 0, and the next call returns false.
     */
    public boolean getCoin(){
        boolean res = false;

        if(getCoinCount() > 0){
            removeCoin();
            return true;
        }

        return res;
    }

    public void loadState(Saved saved) {
        Intent intent = new Intent(ISNES.BROADCAST_EMULATOR_LOAD_STATE);
        intent.putExtra("saved", saved);
        mContext.sendBroadcast(intent);
    }

    public static void showUpgradeActivity(Context ctx){
        Intent intent = new Intent(ctx, UpgradeActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Both load-state request codes cast obj to Saved, so any other type there throws
     * ClassCastException. Other request codes ignore obj.
     */
    public static void showSaleActivity(Context ctx, int request, Object obj) {

        Intent intent = new Intent(ctx, SaleActivity.class);
        intent.putExtra("request", request);

        switch (request) {
            case REQUEST_LOAD_STATE_AND_ROM:
            case REQUEST_LOAD_STATE:
                Saved saved = (Saved) obj;
                intent.putExtra("saved", saved);
                break;
            default:
                break;
        }

        ctx.startActivity(intent);
    }

    /**
     * Tries the market: scheme first and falls back to the web store page when no installed app
     * handles it.
     */
    public static void showUpgradeOnStore(Context ctx){
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ISNES.PRO_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ISNES.PRO_PACKAGE)));
        }
    }

    public static void showLiteOnStore(Context ctx){
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ISNES.LITE_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ISNES.LITE_PACKAGE)));
        }
    }

    /**
     * E.g. a balance of 5 gives "x5".
     */
    public String getCoinString(){
        return "x"+getCoinCount();
    }
    public static boolean isPro() {
        return ISNES.isPro();
    }

}
