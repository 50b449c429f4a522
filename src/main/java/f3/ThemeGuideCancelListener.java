/*
 * Exports every stored record as CSV through the share sheet. The click loads all entries on the
 * io scheduler; share then builds the text on the main thread and starts a chooser with it. Each
 * row holds the date string, the category name looked up from the numeric type code, the signed
 * amount and the quoted remark.
 */
package f3;

import android.content.Intent;
import android.view.View;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.account.ConfigFragment;

import java.math.BigDecimal;
import java.util.List;

import data.AccountEntry;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import timber.log.Timber;
import util.ThemeColors;

/** The settings' output button: all records as CSV text, handed to the share sheet. */
public class ThemeGuideCancelListener implements View.OnClickListener {
    private final ConfigFragment fragment;

    public ThemeGuideCancelListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.accountViewModel.database.dao.allEntries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::share, Timber::e);
    }

    private void share(List<AccountEntry> entries) {
        StringBuilder csv = new StringBuilder("date,type,amount,remark\n");
        for (AccountEntry e : entries) {
            String type = ThemeColors.getCategoryName(Integer.parseInt(e.typeCode), fragment.requireContext());
            // Doubling inner quotes keeps commas and quotes inside one CSV field: the remark a"b
            // becomes "a""b".
            String remark = "\"" + e.remark.replace("\"", "\"\"") + "\"";
            // The amount is in hundredths, so 1234 prints as 12.34, with a leading minus only for
            // expenses.
            csv.append(e.dateString).append(',').append(type).append(',').append(e.isExpense ? "-" : "")
                    .append(BigDecimal.valueOf(e.amount, 2).toPlainString()).append(',').append(remark).append('\n');
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, csv.toString());
        fragment.startActivity(Intent.createChooser(send, fragment.getString(R.string.account_output)));
    }
}
