// Stand-in for NiceSpinner (org.angmarch.views), which cannot be had here: its item-selected callback.
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
