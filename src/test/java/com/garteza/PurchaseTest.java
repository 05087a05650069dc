/*
 * Tests the coin and store flows through real activities. A broadcast stands in for loading state,
 * and captured intents show where each button leads. Every test starts with ten coins. The count
 * outlives a Purchase instance, so spending through one object shows up in every other.
 */
package com.garteza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.garteza.database.DataHelper;
import com.garteza.entity.Saved;
import com.garteza.snes.MainActivity;
import com.garteza.snes.SaleActivity;
import com.garteza.snes.UpgradeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    ActivityController<MainActivity> controller;
    MainActivity main;
    /**
     * Built from a freshly generated state filename, so each test run has its own name.
     */
    final Saved saved = new Saved(ISNES.getStateFilename());

    @Before
    public void start() {
        // Points the ad fetch at a local port where no test server runs, so no ad data reaches
        // these activities.
        ExternalAdJSON.URL = "http://127.0.0.1:1/appad.php";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Opens the sale screen the way the app does, by capturing the intent that showSaleActivity
     * starts. It then builds that activity from the intent and taps load once.
     */
    SaleActivity openSale() {
        Purchase.showSaleActivity(main, Purchase.REQUEST_LOAD_STATE, saved);
        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        sale.findViewById(R.id.load).performClick();
        return sale;
    }

    @Test
    public void saleScreenLoadsStateForACoin() {
        SaleActivity sale = openSale();
        assertEquals("x10", ((TextView) sale.findViewById(R.id.coins)).getText().toString());
        Intent sent = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
        assertEquals(ISNES.BROADCAST_EMULATOR_LOAD_STATE, sent.getAction());
        assertSame(saved, sent.getSerializableExtra("saved"));
        assertTrue(sale.isFinishing());
        controller.pause().resume();
        assertEquals("x9", ((TextView) main.findViewById(R.id.coins)).getText().toString());
    }

    @Test
    public void withoutCoinsSaleScreenOpensUpgrade() {
        Purchase purchase = new Purchase(main);
        // Ten coins can be spent, and the eleventh request fails. A fresh Purchase reads x0, which
        // shows the count is persisted.
        for (int i = 0; i < 10; i++) assertTrue(purchase.getCoin());
        assertFalse(purchase.getCoin());
        assertEquals("x0", new Purchase(main).getCoinString());
        SaleActivity sale = openSale();
        // With no coins, nothing is broadcast, the sale screen stays open, and it starts
        // UpgradeActivity instead.
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().isEmpty());
        assertFalse(sale.isFinishing());
        assertEquals(UpgradeActivity.class.getName(), shadowOf(sale).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeButtonOpensProStorePage() {
        main.findViewById(R.id.upgrade).performClick();
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        upgrade.findViewById(R.id.buy).performClick();
        // The buy button opens the pro package through a market: URI.
        assertEquals("market://details?id=" + ISNES.PRO_PACKAGE, shadowOf(upgrade).getNextStartedActivity().getDataString());
    }

    @Test
    public void storePagesFallBackToWebWithoutStoreApp() {
        final List<String> opened = new ArrayList<>();
        // Throws ActivityNotFoundException for market: intents, as a device without a store app
        // would. Both store helpers must then retry with an http Play Store URL.
        ContextWrapper noStore = new ContextWrapper(main) {
            @Override
            public void startActivity(Intent intent) {
                if (intent.getScheme().equals("market")) throw new ActivityNotFoundException();
                opened.add(intent.getDataString());
            }
        };
        Purchase.showUpgradeOnStore(noStore);
        Purchase.showLiteOnStore(noStore);
        assertEquals(Arrays.asList("http://play.google.com/store/apps/details?id=" + ISNES.PRO_PACKAGE,
                "http://play.google.com/store/apps/details?id=" + ISNES.LITE_PACKAGE), opened);
    }

    @Test
    public void stateFilenamesAreNewInSavesFolder() {
        String folder = DataHelper.getFilePath();
        String first = ISNES.getStateFilename();
        assertTrue(folder.endsWith(File.separator));
        assertTrue(first.startsWith(folder) && first.endsWith(".save"));
        // Each call returns a new name inside the saves folder ending in ".save".
        assertNotEquals(first, ISNES.getStateFilename());
    }
}
