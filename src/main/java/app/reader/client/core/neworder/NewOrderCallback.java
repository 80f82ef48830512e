package app.reader.client.core.neworder;

import android.app.Activity;

import app.common.OrderHelper;
import app.reader.client.core.callback.Callback;

/** Hands an order's result to the presenter while the screen is resumed; dropped once detached. */
public class NewOrderCallback extends Callback implements OrderHelper.BooleanCallback {

    private final NewOrderPresenter presenter;
    private final Activity activity;

    public NewOrderCallback(NewOrderPresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean granted) {
        if (!isDetached() && !activity.isFinishing()) {
            presenter.onOrdered(granted);
        }
    }
}
