/*
 * Fills the version text once in onCreate from the package manager's record of this app's own
 * package.
 */
package com.example.simplecalculate.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.simplecalculate.R;

/** Shows the app's name and version. */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = findViewById(R.id.about_version_tv);
        try {
            // getPackageInfo throws a checked exception; if it does, the version part is left
            // empty.
            versionText.setText(getString(R.string.about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText(getString(R.string.about_version, ""));
        }
    }
}
