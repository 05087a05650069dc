/*
 * Home screen: onCreate makes a Purchase and an ExternalAdJSON and wires the upgrade button to the
 * upgrade screen. The coin label is set in onResume rather than onCreate, so coins spent on
 * another screen show when the user comes back.
 */
package com.garteza.snes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garteza.ExternalAdJSON;
import com.garteza.Purchase;
import com.garteza.R;

public class MainActivity extends Activity {
    Purchase purchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        purchase = new Purchase(this);
        new ExternalAdJSON(this);
        findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Purchase.showUpgradeActivity(MainActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.coins)).setText(purchase.getCoinString());
    }
}
