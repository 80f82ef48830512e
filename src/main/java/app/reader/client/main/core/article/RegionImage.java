package app.reader.client.main.core.article;

/** The size of a region's picture, in page units. */
public class RegionImage {
    public final int width;
    public final int height;

    public RegionImage(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
