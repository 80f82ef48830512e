package bookmodel;

/**
 * A book of the books catalog. Java, so Kotlin callers may use both {@code book.cid} and
 * {@code getCid()}; the fields are read and written by Gson (stored inside LibraryBookWithInfo).
 */
public class Book implements app.common.IssueDetails {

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

    // A book shows in the catalogue's cover cells as one item: it has no service, issue date,
    // schedule, supplements, radio or smart edition, and is never free.
    @Override
    public java.util.Date getIssueDate() {
        return null;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public String getServiceName() {
        return null;
    }

    @Override
    public String getSchedule() {
        return null;
    }

    @Override
    public boolean isRadioSupported() {
        return false;
    }

    @Override
    public boolean hasSupplements() {
        return false;
    }

    @Override
    public boolean getEnableSmart() {
        return false;
    }

    @Override
    public String getExpungeVersion() {
        return null;
    }

    @Override
    public int getIssueVersion() {
        return 0;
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
