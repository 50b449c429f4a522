/*
 * Shows the guide layout until its finish button is pressed.
 */
package com.example.simplecalculate.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.simplecalculate.R;

import settings.AppSettings;

/** The first-run guide; finishing it keeps it from opening again. */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_finish_btn).setOnClickListener(v -> {
            // Both the in-memory flag and the stored guideEnable3 key are cleared, so the guide
            // stays off now and after a restart. apply writes the key in the background.
            AppSettings.guideEnable = false;
            getSharedPreferences("main_parameter", Context.MODE_PRIVATE).edit().putBoolean("guideEnable3", false).apply();
            finish();
        });
    }
}
