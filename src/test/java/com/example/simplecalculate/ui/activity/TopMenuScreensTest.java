/*
 * Robolectric tests that open each screen of the calculator's top menu from the very intent
 * MainActivity starts when that menu button is clicked, so both the menu link and the screen are
 * checked. Before every test, setUp stores a preference and builds a resumed MainActivity. menu()
 * clicks a button on it and takes the intent it started. The settings test then tears the
 * calculator down, flips two switches and goes back, and it expects a new MainActivity and the
 * static AppSettings flags to show the change. The other tests check the about text, the feedback
 * mail and the help page.
 */
package com.example.simplecalculate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.simplecalculate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;

/** The screens that the calculator's top menu opens, started as the menu starts them. */
@RunWith(RobolectricTestRunner.class)
public class TopMenuScreensTest {

    /**
     * Drives the calculator's lifecycle, so the settings test can pause, stop and destroy it
     * before the next screen is built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // commit() writes at once rather than in the background, so the value is already stored
        // when setup() below runs MainActivity's onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("main_parameter", Context.MODE_PRIVATE)
                .edit().putBoolean("guideEnable3", false).commit();
        // setup() takes the activity through create, start and resume, so the menu buttons are
        // laid out and clickable.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Clicks a menu button and returns the intent that the click started, taking it off
     * Robolectric's queue; this gives null if nothing was started.
     */
    private Intent menu(int buttonId) {
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void settingsChangesShowOnTheCalculatorAfterLeaving() {
        // The static flags are set first so the switches have known starting states: voice on,
        // statistic off.
        AppSettings.voiceEnable = true;
        AppSettings.statistic = false;
        Intent intent = menu(R.id.top_menu2_button_setting);
        // The calculator is torn down before the settings screen is built, so the final checks
        // rest on a newly built MainActivity and not on the old one.
        controller.pause().stop().destroy();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SwitchCompat voice = settings.findViewById(R.id.settings_voice_switch);
        SwitchCompat statistic = settings.findViewById(R.id.settings_statistic_switch);
        assertTrue(voice.isChecked());
        assertFalse(statistic.isChecked());
        // Voice is changed through a click and statistic through setChecked; both changes must
        // reach AppSettings by the end.
        voice.performClick();
        statistic.setChecked(true);
        // Back must both finish the settings screen and start MainActivity explicitly; the next
        // two asserts check each part.
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The flags are read only after this relaunch, so the test holds whether SettingsActivity
        // writes them on change or on leaving.
        Robolectric.buildActivity(MainActivity.class, back).setup();
        assertFalse(AppSettings.voiceEnable);
        assertTrue(AppSettings.statistic);
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, menu(R.id.top_menu2_button_about)).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }

    @Test
    public void feedbackIsSentByMailAndNotWhenEmpty() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, menu(R.id.top_menu2_button_feedback)).setup().get();
        feedback.findViewById(R.id.feedback_send_btn).performClick();
        // With the content field empty, a send starts nothing and only the feedback_empty toast
        // appears.
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("The % key");
        feedback.findViewById(R.id.feedback_send_btn).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the mail
        // fields are read from the inner intent.
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The URI is a bare "mailto:" with no recipient in it.
        assertEquals("mailto:", mail.getDataString());
        // The text comes back unchanged, so the '%' is not taken as a format specifier on its way
        // into the mail.
        assertEquals("The % key", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpShowsThePageUnderItsTitle() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, menu(R.id.top_menu2_button_help)).setup().get();
        assertEquals(web.getString(R.string.about_help), web.getTitle().toString());
        // The help page loads from the app's assets, and the title comes from the about_help
        // string.
        assertEquals("file:///android_asset/helpEn.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
