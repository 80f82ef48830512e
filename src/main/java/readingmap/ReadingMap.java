package readingmap;

/** What part of which pages the page reader shows, for reading statistics. */
public final class ReadingMap {

    private ReadingMap() {
    }

    /**
     * One page's visible window. left, top, width and height are fractions of the page (or
     * spread); zoom is a percentage; tileStage is the scale over the fit scale; visibility is the
     * share of the view the page takes.
     */
    public static final class ReadingMapEntry {
        public final float left;
        public final float top;
        public final float width;
        public final float height;
        public final float zoom;
        public final float tileStage;
        public final float visibility;
        public final int page;

        public ReadingMapEntry(float left, float top, float width, float height, float zoom,
                               float tileStage, float visibility, int page) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.zoom = zoom;
            this.tileStage = tileStage;
            this.visibility = visibility;
            this.page = page;
        }
    }
}
