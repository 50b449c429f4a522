/*
 * Bound to one index of the colour buttons. A click records that index on the fragment, refreshes
 * every button's marked state and tints the amount with the matching palette colour.
 */
package f3;

import android.view.View;
import android.widget.ImageButton;

import com.example.simplecalculate.ui.account.DetailFragment;

/** A colour button of the editor: marks it and colours the amount. */
public class ColorButtonListener implements View.OnClickListener {
    private final DetailFragment fragment;
    private final ImageButton[] buttons;
    private final int index;

    public ColorButtonListener(DetailFragment fragment, ImageButton[] buttons, int index) {
        this.fragment = fragment;
        this.buttons = buttons;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedColorIndex = index;
        fragment.updateColorButtons(buttons, index);
        // The OR forces full opacity, so a palette entry stored without alpha, such as 0x3366CC,
        // still shows as 0xFF3366CC.
        fragment.moneyEditText.setTextColor(fragment.colorPalette[index] | 0xFF000000);
    }
}
