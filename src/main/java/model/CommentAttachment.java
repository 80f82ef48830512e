package model;

/**
 * A picture or video the server took for a comment that is still being written: its answer names
 * it (artifactId, fileId), and the comment is posted with those ids.
 */
public class CommentAttachment {
    // 0: an uploaded image.
    public final int type;
    public long artifactId;
    public String fileId;

    public CommentAttachment(int type) {
        this.type = type;
    }
}
