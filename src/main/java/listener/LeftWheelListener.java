/*
 * Writes each index the left wheel settles on straight into the dialog's indexLeft, so the latest
 * choice is kept on the dialog and replaces the previous one.
 */
package listener;

import com.contrarywind.listener.OnItemSelectedListener;
import com.example.simplecalculate.ui.fragment.DataSelectDialog;

/** Keeps the index the left wheel of DataSelectDialog settles on. */
public class LeftWheelListener implements OnItemSelectedListener {
    public final DataSelectDialog dialog;

    public LeftWheelListener(DataSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index) {
        dialog.indexLeft = index;
    }
}
