package app.comments.handlers;

import android.view.View;

/**
 * Click handler with an empty body, so a click leaves all state unchanged.
 */
public final class AddCommentClickListener
        implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // The click is consumed without further action.
    }
}
