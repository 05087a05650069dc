/*
 * Lets the user load a save for a coin. It reads the Saved object from the "saved" extra and shows
 * the coin count. Tapping load asks getCoin for a coin; on success it passes the save to loadState
 * and closes, otherwise it opens the upgrade screen and stays open.
 */
package com.garteza.snes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garteza.Purchase;
import com.garteza.R;
import com.garteza.entity.Saved;

public class SaleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);
        final Purchase purchase = new Purchase(this);
        final Saved saved = (Saved) getIntent().getSerializableExtra("saved");
        ((TextView) findViewById(R.id.coins)).setText(purchase.getCoinString());
        findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (purchase.getCoin()) {
                    purchase.loadState(saved);
                    finish();
                } else {
                    Purchase.showUpgradeActivity(SaleActivity.this);
                }
            }
        });
    }
}
