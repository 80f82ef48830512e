package app.articledetails;

import app.list2.ListItem;

/**
 * Popup list selection handler. For any selected index, it dismisses the popup and then asks the
 * popup's action handler to retry.
 */
public final class RetryDialogListener implements ListItem.OnItemSelectedListener {

    public final SmartPopupWindow presenter;

    public RetryDialogListener(SmartPopupWindow displayOptionsPopupWindow) {
        this.presenter = displayOptionsPopupWindow;
    }

    @Override
    public final void onItemSelected(int i) {
        this.presenter.dismiss();
        this.presenter.actionHandler.retry();
    }
}
