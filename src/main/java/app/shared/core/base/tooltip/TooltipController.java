package app.shared.core.base.tooltip;

/** A hint shown over a page a while after it appears, until dismissed. */
public interface TooltipController {

    /** Shows the hint after delay milliseconds (restarting the wait). */
    void schedule(int delay);

    void dismiss();
}
