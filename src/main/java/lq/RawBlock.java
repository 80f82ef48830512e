package lq;

import com.google.gson.JsonObject;

/**
 * A feed block that came without the data its row needs: shown as its JSON, so the feed keeps its
 * place and the block can be told apart.
 */
public class RawBlock implements Article {

    public final JsonObject json;
    public final String text;

    public RawBlock(JsonObject json) {
        this.json = json;
        this.text = json.toString();
    }

    // The unknown-block row, at the top of the view type range.
    @Override
    public int getType() {
        return Integer.MAX_VALUE;
    }

    @Override
    public long getItemId() {
        return -1;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
