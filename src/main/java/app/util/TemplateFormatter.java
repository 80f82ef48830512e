package app.util;

import java.util.Map;

/**
 * Fills a resource template: every occurrence of each key (such as "{price}") is replaced by its
 * value; a null value counts as empty text.
 */
public final class TemplateFormatter {

    private TemplateFormatter() {
    }

    public static String format(String template, Map<?, ?> values) {
        if (template == null) {
            return null;
        }
        String result = template;
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            result = result.replace(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
        }
        return result;
    }
}
