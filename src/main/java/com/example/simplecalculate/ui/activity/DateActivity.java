/*
 * Hosts the date screens in the activity_date layout and lets a fragment make its own toolbar the
 * action bar.
 */
package com.example.simplecalculate.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.simplecalculate.R;

/** The date tools: DateFragment (interval and countdown list) and DateCountdownFragment (editor). */
public class DateActivity extends AppCompatActivity {

    /**
     * Only inflates the layout; the fragments it holds do the rest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);
    }

    /** The editor's toolbar becomes the action bar, for its menu; null when it goes. */
    public void setToolbar(Toolbar toolbar) {
        // Replaces whatever action bar was set before.
        setSupportActionBar(toolbar);
    }
}
