/*
 * Binds each settings control to one key of the main_parameter prefs. A control starts at the
 * stored value or at its default, and every change is written at once with apply. Switches hold
 * booleans, spinners map a position to an int through a values array, and the number picker holds
 * the scale. The back action is taken over so that leaving this screen starts the calculator.
 */
package com.example.simplecalculate.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.simplecalculate.R;

/**
 * Switches the settings that MainActivity loads from prefs "main_parameter", under the same keys and
 * types. MainActivity reads them again when it is relaunched on leaving this screen.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Opened in onCreate before any bind call; every bind method reads and writes through it.
     */
    public SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        prefs = getSharedPreferences("main_parameter", MODE_PRIVATE);
        bindSwitch(R.id.settings_voice_switch, "voice", false);
        bindSwitch(R.id.settings_vibrator_switch, "vibrator", false);
        bindSwitch(R.id.settings_statistic_switch, "statistic", true);
        bindSwitch(R.id.settings_more_statistic_switch, "moreStatistic", false);
        bindSwitch(R.id.settings_long_shortcut_switch, "longShortcutEnable", true);
        bindSwitch(R.id.settings_inverse_switch, "inverseEnable", false);
        bindSwitch(R.id.settings_fill_theme_switch, "fillThemeEnable", false);
        bindSpinner(R.id.settings_auto_height_spinner, "autoHeight", 0, new int[]{0, 1, 2});
        // The theme type values come from a resource array, so the spinner entries and that array
        // must keep the same length and order.
        bindSpinner(R.id.settings_theme_type_spinner, "themeType", 9, getResources().getIntArray(R.array.settings_theme_type_values));
        bindSpinner(R.id.settings_theme_mode_spinner, "themeMode", 2, new int[]{0, 1, 2});
        // The scale is stored as the picked value itself, in the range 0 to 16, with 11 used when
        // nothing is stored.
        NumberPicker scalePicker = findViewById(R.id.settings_scale_picker);
        scalePicker.setMinValue(0);
        scalePicker.setMaxValue(16);
        scalePicker.setValue(prefs.getInt("scale", 11));
        scalePicker.setOnValueChangedListener((picker, oldValue, newValue) -> prefs.edit().putInt("scale", newValue).apply());
        // Settings runs in a task of its own, so leaving it starts the calculator again.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // finish follows so that this screen is not left under the newly started
                // calculator.
                startActivity(new Intent(SettingsActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * The switch is filled from the stored boolean before the listener is attached, so setting the
     * start value writes nothing back.
     */
    public void bindSwitch(int id, String key, boolean defaultValue) {
        SwitchCompat switchView = findViewById(id);
        switchView.setChecked(prefs.getBoolean(key, defaultValue));
        switchView.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean(key, checked).apply());
    }

    /** The spinner's position picks the stored int from values. */
    public void bindSpinner(int id, String key, int defaultValue, int[] values) {
        Spinner spinner = findViewById(id);
        // A stored value that is not in values selects nothing here, and the spinner stays at its
        // first entry. With values {0, 1, 2} and a stored 2, position 2 is chosen.
        int stored = prefs.getInt(key, defaultValue);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == stored) {
                spinner.setSelection(i);
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long rowId) {
                // position indexes values, so values must be at least as long as the spinner's
                // entry list. The spinner also reports its initial selection after layout, which
                // writes that entry's value back.
                prefs.edit().putInt(key, values[position]).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
