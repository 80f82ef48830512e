package app.base.core.common.validation.text;

/** Checks of form input. */
public final class StringChecks {

    private StringChecks() {
    }

    /** Nothing entered: null, empty or only blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
