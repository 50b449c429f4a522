/*
 * Writes each index the right wheel settles on straight into the dialog's indexRight, so the
 * latest choice is kept on the dialog and replaces the previous one.
 */
package listener;

import com.contrarywind.listener.OnItemSelectedListener;
import com.example.simplecalculate.ui.fragment.DataSelectDialog;

/** Keeps the index the right wheel of DataSelectDialog settles on. */
public class RightWheelListener implements OnItemSelectedListener {
    public final DataSelectDialog dialog;

    public RightWheelListener(DataSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index) {
        dialog.indexRight = index;
    }
}
