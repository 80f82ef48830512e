package app.articledetails;

/**
 * A screen that knows in which display mode it shows articles; the flow's router and popups ask
 * it so one listener serves every mode.
 */
public interface DisplayModeProvider {

    /** Null when the screen shows no article mode of its own. */
    DisplayMode getDisplayMode();
}
