/*
 * Serves two screens depending on the constructor used. Built with a ConfigFragment, it saves the
 * money unit picked in a spinner; built with a DetailFragment, it handles the editor's toolbar
 * menu. Each constructor leaves the other field null, so an instance must be wired only to the
 * callback of its own screen.
 */
package y0;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.account.ConfigFragment;
import com.example.simplecalculate.ui.account.DetailFragment;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

import f3.DetailClickListener;

/** The settings' money unit spinner, or the editor's toolbar menu (save). */
public class RightWheelListener implements OnSpinnerItemSelectedListener, Toolbar.OnMenuItemClickListener {
    private ConfigFragment config;
    private DetailFragment detail;

    public RightWheelListener(ConfigFragment config) {
        this.config = config;
    }

    public RightWheelListener(DetailFragment detail) {
        this.detail = detail;
    }

    @Override
    public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
        config.accountViewModel.setUnitIndex(position);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.account_detail_enter_menu) {
            // The save item runs the same path as DetailClickListener with argument 0 on the
            // editor's root view; returning true marks the click as handled.
            new DetailClickListener(detail, 0).onClick(detail.requireView());
        } else {
            // Other items are left to the toolbar's other handlers.
            return false;
        }
        return true;
    }
}
