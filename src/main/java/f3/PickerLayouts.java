package f3;

import android.view.View;

import timber.log.Timber;

public final class PickerLayouts {
    /** Cancel of the date picker, which closes itself: logs only. */
    public static final View.OnClickListener DEFAULT = v -> Timber.d("取消选择时间");
}
