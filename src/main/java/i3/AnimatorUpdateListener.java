/*
 * Drives a height animation. Each frame writes the animator's Integer value into the layout's
 * height and requests a layout pass so the change shows; the animator must produce ints.
 */
package i3;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

/** Sets the layout's height to the animated value. */
public class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final LinearLayout layout;

    public AnimatorUpdateListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        layout.requestLayout();
    }
}
