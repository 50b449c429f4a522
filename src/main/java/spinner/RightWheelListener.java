/*
 * Toggles the day-count field on each spinner pick: position 1 shows it, and any other position
 * hides it with GONE, which also frees its space in the layout.
 */
package spinner;

import android.view.View;
import android.widget.EditText;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/** The new countdown's type spinner: the day-count field shows only for type 1. */
public final class RightWheelListener implements OnSpinnerItemSelectedListener {
    public final EditText cycleEdit;

    public RightWheelListener(EditText cycleEdit) {
        this.cycleEdit = cycleEdit;
    }

    @Override
    public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
        cycleEdit.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }
}
