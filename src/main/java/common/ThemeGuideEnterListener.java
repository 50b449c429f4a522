/*
 * A click listener that moves the clicked view's NavController up one level.
 */
package common;

import android.view.View;

import androidx.navigation.Navigation;

import com.example.simplecalculate.ui.account.FilterDataFragment;

/** The filter page's toolbar navigation: back to the page that opened it. */
public class ThemeGuideEnterListener implements View.OnClickListener {

    /**
     * The fragment argument is not kept; the controller is found from the clicked view.
     */
    public ThemeGuideEnterListener(FilterDataFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        Navigation.findNavController(v).navigateUp();
    }
}
