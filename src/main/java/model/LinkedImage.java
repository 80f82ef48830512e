package model;

import java.util.Objects;

/**
 * An image embedded in an article that opens a link when tapped; also the preview frame of a
 * video header. width and height are 0 when unknown.
 */
public class LinkedImage {
    public String url;
    public String link;
    public int width;
    public int height;

    public LinkedImage() {
    }

    public LinkedImage(String url, String link, int width, int height) {
        this.url = url;
        this.link = link;
        this.width = width;
        this.height = height;
    }

    // The article page skips the linked image that is already the video header's preview.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LinkedImage)) {
            return false;
        }
        LinkedImage other = (LinkedImage) o;
        return width == other.width && height == other.height && Objects.equals(url, other.url) && Objects.equals(link, other.link);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, link, width, height);
    }
}
