package app.reader.client.core.newsfeed.flow;

/**
 * Drives one reading flow page: which mode it shows and the scripts sent to it.
 */
public abstract class FlowController {

    /** The flows a page can show; the name is also what the page and the screen paths use. */
    public enum Mode {
        SmartFlow, TopNews, Bookmarks, Monitors, Opinion, Profile, Search
    }

    public Mode mode;

    public abstract void runScript(String script);
}
