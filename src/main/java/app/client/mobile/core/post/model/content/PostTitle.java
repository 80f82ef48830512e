package app.client.mobile.core.post.model.content;

/** The post's title: a text block of style 1. */
public class PostTitle extends PostBlock {

    public PostTitle() {
        super("title", 1);
    }
}
