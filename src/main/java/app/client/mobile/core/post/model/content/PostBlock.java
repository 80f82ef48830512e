package app.client.mobile.core.post.model.content;

/**
 * One block of a post. type is "text", "title", "image" or "video"; style 0 is body text and 2 a
 * heading. Text blocks carry text; an image carries the path the server keeps it under, a video
 * its address and still; both may carry a caption.
 */
public class PostBlock {

    private String type;
    private int style;
    private String text;
    private String caption;
    private String imagePath;
    private String url;
    private String thumbnailUrl;

    public PostBlock() {
    }

    public PostBlock(String type, int style) {
        this.type = type;
        this.style = style;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
