/*
 * Checks the ad flow end to end against a local HTTP server that serves a stub ad and icon from
 * the stubs folder. Each test starts from a MainActivity whose onCreate has already fetched and
 * shown ad "1". Further fetches are started with new ExternalAdJSON instances. Async work runs
 * inline, so idling the main looper is enough for each fetch to finish and its dialog to appear.
 */
package com.garteza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garteza.snes.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ExternalAdJSONTest {
    /**
     * Maps a request path to its response body; a path with no entry is answered with 404 and an
     * empty body.
     */
    final Map<String, byte[]> pages = new HashMap<>();
    /**
     * Records each full request URI, including its query string, in arrival order.
     */
    final List<String> requests = new ArrayList<>();
    HttpServer server;
    String base;
    MainActivity main;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back from the server address below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Must be set before the activity is built, because MainActivity fetches an ad in
        // onCreate.
        ExternalAdJSON.URL = base + "/appad.php";
        pages.put("/icon.png", Files.readAllBytes(Paths.get("stubs/ads/icon.png")));
        pages.put("/appad.php", ad("1").toString().getBytes());
        // Runs async tasks on the calling thread, so each fetch completes before the constructor
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Builds the stub ad with the given id and an icon URL on the local server; changing the id
     * makes the code treat it as a different ad.
     */
    JSONObject ad(String id) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/ads/appad.php"))))
                .put("id", id).put("icon", base + "/icon.png");
    }

    /**
     * Returns the new ad dialog, or null when none is showing. An earlier dialog that is no longer
     * showing also counts as none, which is why a test dismisses the start dialog before calling
     * this.
     */
    AlertDialog shown(JSONObject ad) {
        pages.put("/appad.php", ad.toString().getBytes());
        new ExternalAdJSON(main);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.isShowing() ? dialog : null;
    }

    @Test
    public void startShowsCoinsAndAd() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("x10", ((TextView) main.findViewById(R.id.coins)).getText().toString());
        // The first request must carry the package and language as query parameters.
        assertEquals("/appad.php?package=com.isnes.lite&language=en", requests.get(0));
        assertEquals("Go PRO", shadowOf(dialog).getTitle());
        assertEquals(ad("1").getString("message"), shadowOf(dialog).getMessage());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertTrue(dialog.findViewById(android.R.id.icon).isShown());
    }

    @Test
    public void answeredAdComesBackOnlyWhenForced() throws Exception {
        // Answering Yes opens the ad's url in a VIEW intent. The same id is then not shown again.
        // Answering No on ad "2" also suppresses it, and only "force" brings it back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ad("1").getString("url"), view.getDataString());
        assertNull(shown(ad("1")));
        shown(ad("2")).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(shown(ad("2")));
        assertNotNull(shown(ad("2").put("force", true)));
    }

    @Test
    public void blockingAdHasNoNoAndCannotBeCancelled() throws Exception {
        AlertDialog dialog = shown(ad("2").put("block", true));
        // A blocking ad hides the No button and cannot be dismissed with back.
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void failuresShowNoAdOrNoIcon() throws Exception {
        // Dismissed first so that shown() sees only dialogs created later.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AlertDialog dialog = shown(ad("2").put("icon", base + "/none.png"));
        // An icon URL that answers 404 still shows the ad, just without an icon.
        assertFalse(dialog.findViewById(android.R.id.icon).isShown());
        dialog.dismiss();
        JSONObject missing = ad("3");
        // Without the "str_no" label the ad is not shown at all.
        missing.remove("str_no");
        assertNull(shown(missing));
        // Invalid JSON, a 404 for the ad, and a stopped server must each end quietly with no new
        // dialog.
        pages.put("/appad.php", "not json".getBytes());
        new ExternalAdJSON(main);
        pages.remove("/appad.php");
        new ExternalAdJSON(main);
        server.stop(0);
        assertNull(shown(ad("3")));
    }
}
