/*
 * Builds MainActivity as the system would and prints the coin label and the first ad dialog, with
 * its title, message, both button labels and whether the icon shows. The ad URL can be overridden
 * with the system property ad.url.
 */
package com.garteza;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.garteza.snes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Starts the app as Android would and prints its screen (see README).
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Keeps the built-in URL when the property is unset.
        ExternalAdJSON.URL = System.getProperty("ad.url", ExternalAdJSON.URL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Coins: " + ((TextView) main.findViewById(R.id.coins)).getText());
        AlertDialog ad = null;
        // No executor override is set here, so it polls up to 200 times with 50 ms sleeps, about
        // 10 seconds, idling the main looper each time until a dialog appears.
        for (int i = 0; ad == null && i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            ad = ShadowAlertDialog.getLatestAlertDialog();
        }
        System.out.println(ad == null ? "No ad" : "Ad: " + shadowOf(ad).getTitle() + " / " + shadowOf(ad).getMessage()
                + " [" + ad.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + ad.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                + "] icon: " + ad.findViewById(android.R.id.icon).isShown());
    }
}
