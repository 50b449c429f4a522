/*
 * Receives the rate-fetch result on the Handler's thread. A non-empty JSON string is saved with
 * the current time under the preferences file and keys that loadRates reads, then pushed into the
 * fragment's cache, and the date hint is refreshed. Only messages whose what equals 1 are handled.
 */
package app.convert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.example.simplecalculate.R;

import java.util.Calendar;

import timber.log.Timber;
import util.ColorUtils;

public final class RateUpdateHandler implements Handler.Callback {

    /**
     * Held directly, so the callback writes straight into the fragment's public fields.
     */
    public final ConvertMoneyFragment fragment;

    public RateUpdateHandler(ConvertMoneyFragment fragment){this.fragment = fragment;}

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what ==1) {
            String result = (String) msg.obj;
            if (result != null && !"".equals(result)) {
                try {
                    //保存汇率数据与更新时间
                    SharedPreferences.Editor editor = fragment.requireActivity().getSharedPreferences("unitData", Context.MODE_PRIVATE).edit();
                    editor.putString("unit", result);
                    // loadRates compares this save time against one day to decide whether to fetch
                    // again.
                    editor.putLong("Time", Calendar.getInstance().getTimeInMillis());
                    editor.apply();
                } catch (Exception e) {
                    Timber.tag("MoneyConvert异常")
                            .d("saveData()");
                    e.printStackTrace();
                }
            }
            fragment.cachedRates = (String) msg.obj;
            try {
                // The hint shows the date from ColorUtils.getDate rather than the JSON's date
                // field. Failures, such as getString on a fragment that is no longer attached, are
                // only logged.
                fragment.hintTextView.setText(fragment.getString(R.string.exchange_hint) + ColorUtils.getDate());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing in
        // the base class.
        return false;
    }

}
