package y0;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;

import timber.log.Timber;

public final class PickerDefaults {
    /** Logs the date while the picker turns. */
    public static final OnTimeSelectChangeListener DEFAULT = date -> Timber.d("选择中的时间%s", date);
}
