package app.client.mobile.core.post.model;

import app.client.mobile.core.post.model.content.PostBlock;
import app.client.mobile.core.post.model.content.PostContent;

/**
 * A post: its title and blocks, and the article it was published as when it is being edited. It
 * goes to and from the server as JSON in this shape.
 */
public class PostData {

    private PostContent content;
    private String articleId;

    public static PostBlock newTextBlock() {
        return new PostBlock("text", 0);
    }

    public static PostBlock newImageBlock() {
        return new PostBlock("image", 0);
    }

    /** A video block for a video's address; a YouTube video shows its still. */
    public static PostBlock newVideoBlock(String url) {
        PostBlock block = new PostBlock("video", 0);
        block.setUrl(url);
        java.util.regex.Matcher youtube = java.util.regex.Pattern
                .compile("(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/))([\\w-]{6,})")
                .matcher(url);
        if (youtube.find()) {
            block.setThumbnailUrl("https://img.youtube.com/vi/" + youtube.group(1) + "/0.jpg");
        }
        return block;
    }

    public PostContent getContent() {
        return content;
    }

    public void setContent(PostContent content) {
        this.content = content;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /** Nothing written and nothing attached: no title, no text, no picture or video. */
    public boolean isEmpty() {
        return !hasContent(false);
    }

    /** Like isEmpty, but text of spaces only counts as nothing; such a post is not kept as a draft. */
    public boolean isBlank() {
        return !hasContent(true);
    }

    private boolean hasContent(boolean trim) {
        if (content == null) {
            return false;
        }
        if (content.getTitle() != null && hasText(content.getTitle().getText(), trim)) {
            return true;
        }
        if (content.getBlocks() != null) {
            for (PostBlock block : content.getBlocks()) {
                if ("image".equals(block.getType()) || "video".equals(block.getType()) || hasText(block.getText(), trim)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasText(String text, boolean trim) {
        return text != null && !(trim ? text.trim() : text).isEmpty();
    }
}
