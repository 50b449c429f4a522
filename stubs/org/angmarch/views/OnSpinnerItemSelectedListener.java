package org.angmarch.views;

import android.view.View;

/** Stand-in for NiceSpinner's OnSpinnerItemSelectedListener: an item picked by the user. */
public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
