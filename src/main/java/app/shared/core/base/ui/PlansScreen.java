package app.shared.core.base.ui;

/** A view listing a service's subscription plans, inside a window sized to its content. */
public interface PlansScreen {

    String getViewTitle();

    int getContentHeight();
}
