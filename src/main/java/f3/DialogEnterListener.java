/*
 * Handles Enter in the statistics dialog. It first stores the check box state in the shared
 * settings, then types the shown statistic into the expression unless the text is empty or "err",
 * and it closes the dialog in every case.
 */
package f3;

import android.view.View;
import android.widget.CheckBox;

import com.example.simplecalculate.ui.activity.MainActivity;

import settings.AppSettings;

/** Enter of the statistics dialog: keeps the check box state and types the statistic at the cursor. */
public class DialogEnterListener implements View.OnClickListener {

    private final MainActivity activity;
    private final CheckBox checkBox;

    public DialogEnterListener(MainActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        AppSettings.statisticChecked = checkBox.isChecked();
        String value = activity.resultDialogText.getText().toString();
        if (!value.isEmpty() && !"err".equals(value)) {
            activity.inputDigitPair(value, value);
        }
        activity.resultDialog.dismiss();
    }
}
