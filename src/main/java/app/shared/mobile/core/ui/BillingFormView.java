package app.shared.mobile.core.ui;

/** A billing form inside a window sized to its content. */
public interface BillingFormView {

    String getViewTitle();

    int getContentHeight();
}
