/*
 * Passes the position of the main type picked in the editor's spinner to
 * DetailFragment.updateSubTypeSpinner, which refills the sub-type choices; nothing else is done.
 */
package y0;

import android.view.View;

import com.example.simplecalculate.ui.account.DetailFragment;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/** A main type picked in the editor sets the sub-type list. */
public class LeftWheelListener implements OnSpinnerItemSelectedListener {
    private final DetailFragment fragment;

    public LeftWheelListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
        fragment.updateSubTypeSpinner(position);
    }
}
