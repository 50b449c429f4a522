/*
 * Top menu whose buttons start other activities. Each of the four converter buttons first writes a
 * page number to AppSettings.convertPage, then opens ConvertActivity; the other buttons open the
 * settings, about, feedback, help and accounts screens. onCreate copies the theme settings into
 * fields, and onCreateView uses them to paint the header with a gradient, hide the divider and
 * tint every button when there is a theme colour and the gradient setting is on. onDestroyView
 * sets the buttons back to the default font colour through the same applyColorToButtons and
 * tintButton path.
 */
package app.convert;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AboutActivity;
import com.example.simplecalculate.ui.activity.AccountsActivity;
import com.example.simplecalculate.ui.activity.ConvertActivity;
import com.example.simplecalculate.ui.activity.FeedbackActivity;
import com.example.simplecalculate.ui.activity.SettingsActivity;
import com.example.simplecalculate.ui.activity.WebActivity;

import settings.AppSettings;
import util.ColorUtils;
import util.ThemeColors;

public class TopMenuFragment extends Fragment implements View.OnClickListener {
    public View headerView;
    public View dividerLine;
    public Button timeButton;
    public Button weightButton;
    public Button heatButton;
    public Button settingButton;
    public Button aboutButton;
    public Button feedbackButton;
    public Button helpButton;
    public Button tallyButton;
    public Button angleButton;
    /**
     * Copy of AppSettings.fillThemeEnable taken in onCreate; it gates the header gradient and the
     * button tint.
     */
    public boolean useGradient;
    public int themeType;
    public int customColor;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Theme settings are captured once per fragment creation, and onCreateView reads these
        // fields rather than AppSettings.
        this.themeType = AppSettings.themeType;
        this.customColor = AppSettings.customColor;
        if (ThemeColors.resolveColor(this.themeType, this.customColor, requireContext()) == 0) {
            requireContext().getColor(R.color.font_colorOrange);
        } else {
            ThemeColors.resolveColor(this.themeType, this.customColor, requireContext());
        }
        this.useGradient = AppSettings.fillThemeEnable;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are bound and listeners set before theming, because applyColorToButtons reads the
        // bound button fields.
        View rootView = layoutInflater.inflate(R.layout.fragment_top_menu2, viewGroup, false);
        this.timeButton = rootView.findViewById(R.id.top_menu2_button_time);
        this.weightButton = rootView.findViewById(R.id.top_menu2_button_weight);
        this.heatButton = rootView.findViewById(R.id.top_menu2_button_heat);
        this.angleButton = rootView.findViewById(R.id.top_menu2_button_angle);
        this.settingButton = rootView.findViewById(R.id.top_menu2_button_setting);
        this.aboutButton = rootView.findViewById(R.id.top_menu2_button_about);
        this.feedbackButton = rootView.findViewById(R.id.top_menu2_button_feedback);
        this.helpButton = rootView.findViewById(R.id.top_menu2_button_help);
        this.tallyButton = rootView.findViewById(R.id.top_menu2_button_tally);
        this.headerView = rootView.findViewById(R.id.top_menu2_view);
        this.dividerLine = rootView.findViewById(R.id.top_menu2_line);
        this.timeButton.setOnClickListener(this);
        this.weightButton.setOnClickListener(this);
        this.heatButton.setOnClickListener(this);
        this.angleButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);
        this.aboutButton.setOnClickListener(this);
        this.feedbackButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
        this.tallyButton.setOnClickListener(this);
        int themeColor = ThemeColors.resolveColor(this.themeType, this.customColor, requireContext());
        // The gradient is applied only when a theme colour exists and AppSettings.fillThemeEnable was set in onCreate;
        // otherwise the layout's colours stay.
        if (themeColor != 0 && this.useGradient) {
            // Bottom to top, from themeColor combined with black at 0.98 to themeColor combined with
            // white at 0.7.
            GradientDrawable headerGradient = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{
                            ColorUtils.blend(themeColor, Color.BLACK, 0.98d),
                            ColorUtils.blend(themeColor, Color.WHITE, 0.7d)});
            this.headerView.setBackground(headerGradient);
            this.dividerLine.setVisibility(View.GONE);
            // Icons and labels get the text colour that ThemeColors.getTextColor picks for
            // themeColor.
            int buttonFontColor = ThemeColors.getTextColor(themeColor, requireContext());
            this.applyColorToButtons(buttonFontColor);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Icons and text go back to font_black before super.onDestroyView().
        this.applyColorToButtons(requireContext().getColor(R.color.font_black));
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Each branch either sets intent or returns, so an id outside the nine buttons starts
        // nothing.
        Intent intent;
        if (view.getId() == R.id.top_menu2_button_time) {
            // AppSettings.convertPage is set before ConvertActivity starts: 8 time, 9 weight, 10 heat, 11
            // angle.
            AppSettings.convertPage = 8;
            intent = new Intent(this.getActivity(), ConvertActivity.class);
        } else if (view.getId() == R.id.top_menu2_button_weight) {
            AppSettings.convertPage = 9;
            intent = new Intent(this.getActivity(), ConvertActivity.class);
        } else if (view.getId() == R.id.top_menu2_button_heat) {
            AppSettings.convertPage = 10;
            intent = new Intent(this.getActivity(), ConvertActivity.class);
        } else if (view.getId() == R.id.top_menu2_button_angle) {
            AppSettings.convertPage = 11;
            intent = new Intent(this.getActivity(), ConvertActivity.class);
        } else if (view.getId() == R.id.top_menu2_button_setting) {
            intent = new Intent(this.getActivity(), SettingsActivity.class);
            // NEW_TASK with CLEAR_TASK clears the current task before SettingsActivity starts, so
            // pressing back does not return to this menu.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (view.getId() == R.id.top_menu2_button_about) {
            intent = new Intent(this.getActivity(), AboutActivity.class);
        } else if (view.getId() == R.id.top_menu2_button_feedback) {
            intent = new Intent(this.getActivity(), FeedbackActivity.class);
        } else if (view.getId() == R.id.top_menu2_button_help) {
            // WebActivity receives the page title and the asset URL as the extras "title" and
            // "url".
            intent = new Intent(this.getActivity(), WebActivity.class);
            intent.putExtra("title", this.getString(R.string.about_help));
            // ColorUtils.isChinese picks helpCN.html over helpEn.html.
            String url = ColorUtils.isChinese(this.requireContext().getApplicationContext()) ?
                    "file:///android_asset/helpCN.html" : "file:///android_asset/helpEn.html";
            intent.putExtra("url", url);
        } else if (view.getId() == R.id.top_menu2_button_tally) {
            intent = new Intent(this.getActivity(), AccountsActivity.class);
        } else {
            return;
        }
        this.startActivity(intent);
    }

    /**
     * Every button must already be bound in onCreateView.
     */
    public final void applyColorToButtons(int color) {
        tintButton(timeButton, color);
        tintButton(weightButton, color);
        tintButton(heatButton, color);
        tintButton(angleButton, color);
        tintButton(settingButton, color);
        tintButton(helpButton, color);
        tintButton(aboutButton, color);
        tintButton(feedbackButton, color);
        tintButton(tallyButton, color);
    }

    /**
     * Takes the top compound drawable (index 1 in left, top, right, bottom order), tints it and
     * sets it back as the only drawable, so any start, end or bottom drawable is dropped. The
     * button must have a top drawable, or setTint is called on null. setCompoundDrawables keeps
     * the bounds the drawable already has.
     */
    public void tintButton(Button button, int color) {
        Drawable[] drawables = button.getCompoundDrawables();
        drawables[1].setTint(color);
        button.setCompoundDrawables(null, drawables[1], null, null);
        button.setTextColor(color);
    }
}
