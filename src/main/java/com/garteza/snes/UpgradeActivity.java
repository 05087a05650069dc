/*
 * Upgrade screen whose only action, the buy button, sends the user to the pro app's store page
 * through Purchase.showUpgradeOnStore.
 */
package com.garteza.snes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garteza.Purchase;
import com.garteza.R;

public class UpgradeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Purchase.showUpgradeOnStore(UpgradeActivity.this);
            }
        });
    }
}
