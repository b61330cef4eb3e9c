/*
 * Shows the app name and the installed version name, and closes without a transition on back.
 */
package com.talverel.dev.highspeed.camera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * App settings, opened from the home screen's info icon: the app's name and version.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.app_name);
        TextView version_txt = (TextView) findViewById(R.id.version_txt);
        version_txt.setText("Version " + BuildInfo());

        findViewById(R.id.back_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads versionName of this package; if the lookup throws, the empty string leaves the label
     * as just "Version ".
     */
    private String BuildInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }
}
