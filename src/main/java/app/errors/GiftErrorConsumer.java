package app.errors;

import android.app.Activity;

import com.evsanor.arkansas.android.R;

import app.articlepreview.GiftHolder;
import app.common.AlertDialogFactory;
import io.reactivex.functions.Consumer;
import navigation.ActivityHelper;

/**
 * Failures of a gift card's requests (kind 1: its direct link): the progress goes and the error
 * is shown, when the card is still in an activity.
 */
public final class GiftErrorConsumer implements Consumer<Throwable> {
    public final int kind;
    public final Object target;

    public GiftErrorConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Throwable error) {
        GiftHolder holder = (GiftHolder) target;
        holder.dismissProgress();
        Activity activity = ActivityHelper.ActivityLauncher.findActivity(holder.itemView.getContext());
        if (activity != null) {
            String message = error.getMessage() != null ? error.getMessage() : "";
            AlertDialogFactory.create(activity, activity.getString(R.string.error_dialog_title), message).show();
        }
    }
}
