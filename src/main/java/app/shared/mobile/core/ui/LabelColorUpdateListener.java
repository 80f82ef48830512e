/*
 * Sends a colour animation to a TextView: on each animation frame the label's text colour is set
 * to the current animated value.
 */
package app.shared.mobile.core.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

/** Applies each step of a label's colour animation to the label. */
public final class LabelColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final View owner;
    private final TextView label;

    public LabelColorUpdateListener(View owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce boxed Integer colours; any other value type throws
        // ClassCastException on this cast.
        label.setTextColor((Integer) animation.getAnimatedValue());
    }
}
