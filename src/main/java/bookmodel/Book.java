package bookmodel;

/**
 * A book of the books catalog. Java, so Kotlin callers may use both {@code book.cid} and
 * {@code getCid()}; the fields are read and written by Gson (stored inside LibraryBookWithInfo).
 */
public class Book {

    private String id;
    private String cid;
    private String prn;
    private String title;
    private String authorName;
    private String previewUrl;
    private boolean sponsored;
    private Content preview;
    private Content content;
    private License offlineLicense;

    /**
     * A placeholder book that carries only its id (null when the lookup failed).
     */
    public Book(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getPrn() {
        return prn;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Never null, so item rows can show it as is.
     */
    public String getAuthorName() {
        return authorName != null ? authorName : "";
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    /**
     * The sample part; readable only through the licence fetched for its content id.
     */
    public Content getPreview() {
        return preview;
    }

    /**
     * The full book; readable only through the licence fetched for its content id.
     */
    public Content getContent() {
        return content;
    }

    /**
     * The licence kept for offline reading, or null when the book must be fetched again.
     */
    public License getOfflineLicense() {
        return offlineLicense;
    }

    /**
     * Points at a licensable part of the book.
     */
    public static class Content {
        private String contentId;

        public String getContentId() {
            return contentId;
        }
    }
}
