/*
 * Reads the dialog's fields into the given CountdownEntry and checks the name and, for type 1, the
 * day count. At the first failure it stops with a toast and the dialog stays open. On success it
 * sets the target date from the fragment's selected calendar and inserts the entry into the
 * fragment's list. It then publishes that list through the activity's CountdownViewModel and
 * refreshes the adapter before closing the dialog.
 */
package app.convert;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DateFragment;

import org.angmarch.views.NiceSpinner;

import data.CountdownEntry;
import util.ColorUtils;
import util.DateFormatter;
import util.ThemeColors;
import viewmodel.CountdownViewModel;

/**
 * Saves the new-countdown dialog, as DateCountdownFragment.saveCountdown saves an edit: the name is
 * needed, and type 1 needs its day count. A pinned entry goes last (the top of the list), another
 * one just below the last.
 */
public final class CountdownSaveListener implements View.OnClickListener {
    public final DateFragment fragment;
    public final EditText nameEdit, cycleEdit, remarkEdit;
    public final CountdownEntry entry;
    public final SwitchCompat topSwitch;
    public final NiceSpinner typeSpinner;
    public final AlertDialog dialog;

    public CountdownSaveListener(DateFragment fragment, EditText nameEdit, CountdownEntry entry, SwitchCompat topSwitch,
                                 NiceSpinner typeSpinner, EditText cycleEdit, EditText remarkEdit, AlertDialog dialog) {
        this.fragment = fragment;
        this.nameEdit = nameEdit;
        this.entry = entry;
        this.topSwitch = topSwitch;
        this.typeSpinner = typeSpinner;
        this.cycleEdit = cycleEdit;
        this.remarkEdit = remarkEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString();
        String cycle = cycleEdit.getText().toString();
        String remark = remarkEdit.getText().toString();
        if (!ColorUtils.isNotEmpty(name)) {
            Toast.makeText(fragment.requireContext(), R.string.name_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The type is the spinner's selected position, so type 1 is its second item.
        entry.type = typeSpinner.getSelectedIndex();
        if (entry.type == 1) {
            try {
                // Empty text, or a number past int, is no day count.
                entry.dayCount = Integer.parseInt(cycle);
            } catch (NumberFormatException e) {
                Toast.makeText(fragment.requireContext(), R.string.fox_day_npt_empty, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        entry.name = name;
        // The target date is stored as text in this pattern, and the passed check below reads back
        // the same text.
        String targetDate = DateFormatter.format(fragment.selectedCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        entry.setTargetDate(targetDate);
        // A negative difference from now marks the date as already passed.
        entry.passed = ThemeColors.diffFromNow(targetDate) < 0;
        entry.remark = ColorUtils.isNotEmpty(remark) ? remark : "";
        entry.status = 1;
        // With three items, a pinned entry goes in at index 3, after them all, and an unpinned one
        // at index 2, before the last.
        fragment.items.add(topSwitch.isChecked() ? fragment.items.size() : fragment.items.size() - 1, entry);
        // setValue hands the same list to observers of the activity-wide model, so other fragments
        // of the activity see the new entry.
        new ViewModelProvider(fragment.requireActivity()).get(CountdownViewModel.class).getCountdowns().setValue(fragment.items);
        fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
