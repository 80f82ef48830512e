/*
 * Text block of an issue page holding plain text, a numeric type, layout rectangles and formatting
 * markups. It is built either from JSON or, through ElementBinder, from SAX events. The JSON
 * constructor reads the text, maps the role to a type, and keeps meaningful markups, with QUOTE
 * and HTML markups overriding the type. ElementBinder's three listeners share its block field: the
 * start listener creates the block, the text listener sets its text, and each rect adds a
 * LayoutRect.
 */
package app.issue;

import android.sax.Element;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

public final class TextBlock {
    public String text;
    /**
     * Values set below: 0 by default or for other roles, 1 for annotation or a quote markup, 2 for
     * title or paratitle, and 3 for an HTML markup.
     */
    public int type = 0;
    /**
     * Holds the LayoutRect entries added by RectEndListener. An empty list together with empty
     * text makes the block empty.
     */
    public final ArrayList elements = new ArrayList<>();
    public final ArrayList markups = new ArrayList();

    public TextBlock() {
    }

    public TextBlock(String text) {
        this.text = text;
    }

    /**
     * Returns the html of the first HTML markup, or null when there is none or that markup had no
     * attributes.
     */
    public final String findHtml() {
        Markup markup = null;

        for (Iterator<Markup> iterator = this.markups.iterator(); iterator.hasNext(); ) {
            Markup markup1 = iterator.next();
            if (markup1.format == MarkupFormat.HTML) {

                markup = markup1;
                break;
            }
        }

        if (markup == null) {
            return null;
        }

        return markup.html;
    }

    public TextBlock(JsonElement jsonElement) {
        if (jsonElement.isJsonPrimitive()) {
            this.text = jsonElement.getAsString();
        } else if (jsonElement.isJsonObject()) {
            JsonObject asJsonObject = jsonElement.getAsJsonObject();
            // "" is the text fallback, while the role falls back to null.
            this.text = JsonUtils.firstString(asJsonObject, "", "Text", "text");
            String[] strArr = {"Role", "type"};
            String role = JsonUtils.firstString(asJsonObject, null, strArr);

            // Without a role, the block keeps type 0 and its markups are not read.
            if (role == null) {
                return;
            }
            switch (role) {
                case "title":
                case "paratitle":
                    this.type = 2;
                    break;
                case "annotation":
                    this.type = 1;
                    break;
                default:
                    this.type = 0;
                    break;
            }

            String[] strArr2 = {"markups", "Markups"};
            JsonArray jsonArray = null;
            // "markups" is checked before "Markups", and only the first array found is used.
            for (int i = 0; i < 2; i++) {
                String str = strArr2[i];
                JsonArray jsonArray2 = JsonUtils.getArray(str, asJsonObject);
                if (jsonArray2 != null) {
                    jsonArray = jsonArray2;
                    break;
                }
            }
            if (jsonArray == null) {
                return;
            }

            Iterator<JsonElement> iterator = jsonArray.iterator();
            while (iterator.hasNext()) {

                JsonElement jsonElement1 = iterator.next();
                if (jsonElement1.isJsonObject()) {
                    Markup obj = new Markup(jsonElement1);
                    // Bold, italic, link, uppercase and lowercase markups need a non-empty range:
                    // start 5 with end 5 is dropped, while end 6 is kept. Other formats are kept
                    // whatever their range, and non-object entries are skipped.
                    if ((obj.format != MarkupFormat.BOLD
                            && obj.format != MarkupFormat.ITALIC
                            && obj.format != MarkupFormat.LINK
                            && obj.format != MarkupFormat.UPPERCASE
                            && obj.format != MarkupFormat.LOWERCASE)
                            || obj.end > obj.start) {

                        this.markups.add(obj);

                        // Each kept QUOTE or HTML markup overwrites type, so the last such markup
                        // in the array decides it.
                        if (obj.format == MarkupFormat.QUOTE) {
                            this.type = 1;
                        } else if (obj.format == MarkupFormat.HTML) {
                            this.type = 3;
                        }

                    }
                }
            }
        }
    }

    public final boolean isEmpty() {
        return TextUtils.isEmpty(this.text) && this.elements.size() == 0;
    }

    @Override
    public final String toString() {
        return this.text;
    }

    public static final class ElementBinder {
        public TextBlock block;

        /**
         * Registers the listeners on the element and on its text and rect children. The text and
         * rect listeners rely on the start listener having created block first.
         */
        public ElementBinder(Element element) {

            element.setStartElementListener(new StartBlockListener(this));

            Element child = element.getChild("text");
            child.setEndTextElementListener(new TextEndListener(this));

            Element rect = element.getChild("rect");
            rect.setEndTextElementListener(new RectEndListener(this));

        }

        /**
         * Returns null both before any block has started and for a block with empty text and no
         * rectangles.
         */
        public final TextBlock getBlock() {
            TextBlock textBlock = this.block;
            if (textBlock == null || textBlock.isEmpty()) {
                return null;
            }
            return this.block;
        }

    }

    public static final class Markup {
        public final int start;
        public final int end;
        public final MarkupFormat format;
        public final String href;
        public final String html;

        /**
         * start and end default to 0. href and html fall back to "" when the attributes object
         * exists, and stay null when it is absent.
         */
        public Markup(JsonElement jsonElement) {
            this.start = JsonUtils.getInt(jsonElement, "start", 0);
            this.end = JsonUtils.getInt(jsonElement, "end", 0);
            this.format = MarkupFormat.valueOf(JsonUtils.getInt(jsonElement, "formatting", 0));
            JsonObject attributes = JsonUtils.getObject("attributes", jsonElement);
            if (attributes != null) {
                this.href = JsonUtils.getString(attributes, "href", "");
                this.html = JsonUtils.getString(attributes, "html", "");
                JsonUtils.getInt(attributes, "width", 0);
                JsonUtils.getInt(attributes, "height", 0);
                return;
            }
            this.href = null;
            this.html = null;
        }

    }

    public enum MarkupFormat {
        UNDEFINED(0),
        BOLD(1),
        ITALIC(2),
        LINK(3),
        QUOTE(4),
        UPPERCASE(5),
        LOWERCASE(6),
        HTML(7);

        public final int value;

        MarkupFormat(int i) {
            this.value = i;
        }

        /**
         * Linear search by stored value; an unknown number such as 9 maps to UNDEFINED.
         */
        public static MarkupFormat valueOf(int i) {
            for (MarkupFormat markupFormat : values()) {
                if (markupFormat.value == i) {
                    return markupFormat;
                }
            }
            return UNDEFINED;
        }
    }
}
