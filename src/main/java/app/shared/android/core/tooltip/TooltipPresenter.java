package app.shared.android.core.tooltip;

/**
 * Shows a screen's one-time hints one at a time.
 */
public interface TooltipPresenter {

    /** Shows the next hint due after delay ms; nothing when none is due. */
    void show(long delay);

    void dismiss();
}
