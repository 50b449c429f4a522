/*
 * A stateless listener shared through DEFAULT. Each wheel turn only writes a debug log line with
 * the date under the wheel, and nothing is stored.
 */
package picker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;

import java.util.Date;

import timber.log.Timber;

/** The date pickers' change listener: the date is only taken on confirm, so a turn is logged. */
public final class PickerFormats implements OnTimeSelectChangeListener {
    public static final PickerFormats DEFAULT = new PickerFormats();

    @Override
    public void onTimeSelectChanged(Date date) {
        Timber.d("选择中的时间%s", date);
    }
}
