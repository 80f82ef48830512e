package app.shared.mobile.core.ui;

import android.view.View;

import com.evsanor.pressreader.android.view.BillingInfoView;

/**
 * Focus on a masked card field (the saved number or CVV) empties the masked values, so the reader
 * types the card again instead of resubmitting stars.
 */
public final class FieldFocusListener implements View.OnFocusChangeListener {

    private final BillingInfoView view;

    public FieldFocusListener(BillingInfoView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            BillingInfoView.clearMaskedFields(view);
        }
    }
}
