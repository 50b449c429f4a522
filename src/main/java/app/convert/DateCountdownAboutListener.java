/*
 * Handles a click on the countdown screen according to a type fixed at construction. Type 0
 * navigates back through the fragment, and any other type shows a confirmation dialog carrying the
 * delete hint. The dialog's confirm step is handed to DialogEnterListener together with the
 * fragment.
 */
package app.convert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DateCountdownFragment;

import dialog.DialogDismissListener;
import dialog.DialogEnterListener;

public final class DateCountdownAboutListener implements View.OnClickListener {
    public final int type;
    public final DateCountdownFragment fragment;

    public DateCountdownAboutListener(DateCountdownFragment dateCountdownFragment, int type) {
        this.type = type;
        this.fragment = dateCountdownFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            default: {
                // Cancel dismisses through DialogDismissListener, Enter passes the fragment and
                // dialog to DialogEnterListener, and Enter is tinted with the fragment's theme
                // color. Any exception while building or showing the dialog is printed, and the
                // click then does nothing more.
                try {
                    View aboutView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_about_layout, null, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setView(aboutView);
                    AlertDialog dialog = builder.create();
                    TextView aboutTitle = aboutView.findViewById(R.id.about_dialog_prompt_title_tv);
                    TextView aboutContent = aboutView.findViewById(R.id.about_dialog_prompt_content_tv);
                    Button aboutCancel = aboutView.findViewById(R.id.about_dialog_prompt_cancel_Btn);
                    Button aboutEnter = aboutView.findViewById(R.id.about_dialog_prompt_enter_Btn);
                    aboutTitle.setText(fragment.requireContext().getString(R.string.hint));
                    aboutContent.setText(fragment.requireContext().getString(R.string.delete_hint));
                    aboutCancel.setText(fragment.getString(R.string.cancel));
                    aboutEnter.setText(fragment.getString(R.string.enter));
                    aboutEnter.setTextColor(fragment.themeColor);
                    aboutCancel.setOnClickListener(new DialogDismissListener(dialog, 1));
                    aboutEnter.setOnClickListener(new DialogEnterListener(fragment, dialog));
                    dialog.show();
                    // The window is resized after show() to 5/6 of the screen width, dividing
                    // first, e.g. 1080 / 6 * 5 = 900 px, and its window background is set
                    // transparent.
                    Window w = dialog.getWindow();
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    w.setLayout(fragment.requireContext().getResources().getDisplayMetrics().widthPixels / 6 * 5, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(true);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 0: 
        }
        // Type 0 falls through the empty case to here.
        fragment.navigateBack(v);
    }
}
