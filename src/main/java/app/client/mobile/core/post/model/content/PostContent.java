/*
 * Keeps a post's title and blocks so callers need not check for null: a missing block list becomes
 * an empty one, and a missing title reads as a fresh empty title.
 */
package app.client.mobile.core.post.model.content;

import java.util.ArrayList;
import java.util.List;

/** A post's title and its body blocks, in order. */
public class PostContent {

    private PostTitle title;
    private List<PostBlock> blocks;

    public PostContent(PostTitle title, List<PostBlock> blocks) {
        this.title = title;
        this.blocks = blocks == null ? new ArrayList<>() : blocks;
    }

    public PostTitle getTitle() {
        // The fresh title is not stored, so text set on it is not kept.
        return title == null ? new PostTitle() : title;
    }

    public List<PostBlock> getBlocks() {
        return blocks;
    }
}
