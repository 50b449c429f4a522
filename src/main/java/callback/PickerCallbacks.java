/*
 * Holds a shared cancel listener that only writes a debug log and changes no state.
 */
package callback;

import android.view.View;

import timber.log.Timber;

/** The date picker's cancel listener for screens with nothing to undo: the picker closes itself. */
public final class PickerCallbacks {
    public static final View.OnClickListener LOG_CANCEL = v -> Timber.d("取消选择时间");
}
