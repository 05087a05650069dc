/*
 * Fetches a single advertisement for this app from a remote JSON endpoint and shows it as an alert
 * dialog. Constructing the object starts the background task at once, which requests the ad for
 * this app's package and the device language, parses the reply into an AdJSON, downloads its icon
 * and then calls showAd on the UI thread. Pressing either button stores a per-ad "don't show
 * again" flag in a private preferences file. Later showings of that ad are suppressed unless it is
 * marked force, and a blocking ad offers only the positive button.
 */
package com.garteza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ExternalAdJSON {
    // URL to get the ad JSON
    public static String URL      = "https://ads.example/appad.php";
    // Dados estruturados
    public static String TAG_ID           = "id";
    /**
     * Keys read from the JSON reply; every one of them must be present with the expected type, or
     * doInBackground gives up and no ad is shown.
     */
    public static String TAG_FORCE         = "force";
    public static String TAG_BLOCK         = "block";
    public static String TAG_PACKAGE       = "package";
    public static String TAG_URL           = "url";
    public static String TAG_ICON          = "icon";
    public static String TAG_TITLE         = "title";
    public static String TAG_MESSAGE       = "message";
    public static String TAG_LANGUAGE      = "language";
    public static String TAG_STR_YES       = "str_yes";
    public static String TAG_STR_NO        = "str_no";

    /**
     * The context both builds the dialog and launches the ad link, so it must still be usable when
     * the background task finishes.
     */
    Context mContext;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * prefs and editor are assigned before the task starts, so they are ready when onPostExecute
     * reaches showAd; creating an instance is enough to trigger the whole fetch-and-show sequence.
     */
    public ExternalAdJSON(Context ctx){
        mContext = ctx;
        prefs = mContext.getSharedPreferences("ad_json", Context.MODE_PRIVATE);
        editor =  prefs.edit();
        new AdParse().execute();
    }

    public String getApplicationPackage(){
        return mContext.getPackageName();
    }

    public void showAd(final AdJSON ad){
        // One flag per ad id, e.g. id "7" gives the key "dontshowagain_7", so dismissing one ad
        // does not hide a different one.
        final String code = "dontshowagain_"+ad.getId();

        Log.d("CODE", code);

        // A forced ad ignores the stored flag and appears every time, even after the user has
        // pressed a button on it before.
        if(!prefs.getBoolean(code,false) || ad.isForce() ){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            // set dialog message
            builder.setMessage(ad.getMessage())
                    .setTitle(ad.getTitle())
                    .setPositiveButton(ad.getLabelYes(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // The flag is committed before the link opens, so the ad stays marked
                            // as seen even if starting the activity fails.
                            editor.putBoolean(code,true);
                            editor.commit();
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl()));
                            viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector leaves resolution to the action,
                            // the browsable category and the URI alone.
                            viewIntent.setComponent(null);
                            viewIntent.setSelector(null);
                            mContext.startActivity(viewIntent);
                            dialog.dismiss();
                        }
                    });
            // A blocking ad gets no negative button and ignores back presses and outside touches,
            // so the only way out is the positive button, which opens the link.
            if(ad.isBlock()){
                builder.setCancelable(false);
            }else {
                builder.setNegativeButton(ad.getLabelNo(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if(editor != null){
                            editor.putBoolean(code,true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                });
            }

            // The icon is null when its download failed or did not decode, and the dialog is then
            // shown without one.
            if(ad.getIcon() != null){
                BitmapDrawable bmp = new BitmapDrawable(ad.getIcon());
                builder.setIcon(bmp);
            }

            // create alert dialog
            AlertDialog alertDialog = builder.create();

            // show it

            alertDialog.show();

        }
    }

    /**
     * Performs a blocking GET, so it must run off the UI thread. It returns null for any status
     * other than 200 or for bytes BitmapFactory cannot decode, and network errors propagate to the
     * caller.
     */
    private Bitmap downloadBitmap(String icon) throws IOException {
        Bitmap bmp = null;
        HttpUriRequest request = new HttpGet(icon);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);

        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        if (statusCode == 200) {
            HttpEntity entity = response.getEntity();
            byte[] bytes = EntityUtils.toByteArray(entity);
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bmp;
    }

    /**
     * Network and parsing work runs in doInBackground, and the result is handed to onPostExecute
     * on the UI thread, where the dialog can be built.
     */
    private class AdParse extends AsyncTask<String, String, AdJSON> {
        @Override
        protected void onPreExecute() {
        }
        protected AdJSON doInBackground(String... args) {
            AdJSON providers = null;
            JSONParser jParser = new JSONParser();

            // E.g. package com.example.app on a device set to English gives URL +
            // "?package=com.example.app&language=en".
            String adURL = URL + "?package="+getApplicationPackage();
            adURL = adURL + "&language="+Locale.getDefault().getLanguage();

            Log.d("URL", adURL);
            JSONObject json = jParser.getJSONFromUrl(adURL);

            // A null object means the request or parse failed, and returning null makes
            // onPostExecute show nothing.
            if(json == null){
                return providers;
            }

            String id               = null;
            String p_package        = null;
            boolean p_force         = false;
            boolean p_block         = false;
            String p_title          = null;
            String p_message        = null;
            String p_url            = null;
            String p_icon           = null;
            String p_language       = null;
            String p_str_no         = null;
            String p_str_yes        = null;

            // The reply is all-or-nothing: one missing key or wrongly typed value throws, and the
            // whole ad is dropped.
            try {
                id          = json.getString(TAG_ID);
                p_package   = json.getString(TAG_PACKAGE);
                p_force     = json.getBoolean(TAG_FORCE);
                p_block     = json.getBoolean(TAG_BLOCK);
                p_title     = json.getString(TAG_TITLE);
                p_message   = json.getString(TAG_MESSAGE);
                p_url       = json.getString(TAG_URL);
                p_icon      = json.getString(TAG_ICON);
                p_language  = json.getString(TAG_LANGUAGE);
                p_str_yes   = json.getString(TAG_STR_YES);
                p_str_no    = json.getString(TAG_STR_NO);
            } catch (Exception e) {
                return providers;
            }

            Bitmap bitmap = null;
            // An icon failure is not fatal; only the icon URL is logged and the ad is still built
            // without a bitmap.
            try {
                bitmap = downloadBitmap(p_icon);
            } catch (Exception e) {
                Log.d("ICON", p_icon);
            }

            providers = new AdJSON();
            providers.setId(id);
            providers.setPackage(p_package);
            providers.setForce(p_force);
            providers.setBlock(p_block);
            providers.setTitle(p_title);
            providers.setMessage(p_message);
            providers.setUrl(p_url);
            providers.setLanguage(p_language);
            providers.setLabelNo(p_str_no);
            providers.setLabelYes(p_str_yes);
            providers.setIcon(bitmap);
            // Both the decoded bitmap and its source URL are kept on the ad.
            providers.setIconUrl(p_icon);

            return providers;
        }

        /**
         * Both early returns in doInBackground produce null here, so no dialog appears in those
         * cases.
         */
        protected void onPostExecute(AdJSON providers) {
            if(providers != null)
                showAd(providers);
        }
    }
}
