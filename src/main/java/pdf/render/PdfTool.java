package pdf.render;

import java.io.File;

import app.issue.parse.MyLibraryItem;
import ep.odyssey.PdfDocument;

/**
 * An issue's PDF opened for the article reader, which takes the pictures of its articles from the
 * PDF's pages and caches them beside it.
 */
public class PdfTool {

    public final MyLibraryItem issue;
    // The renders of this issue's pictures.
    public final File cacheDir;
    public PdfDocument document;

    /** create: make the cache folder if it is not there yet. */
    public PdfTool(MyLibraryItem issue, boolean create) {
        this.issue = issue;
        this.cacheDir = create ? issue.getFolder("pdf-cache") : new File(issue.getFolder(), "pdf-cache");
        this.document = new PdfDocument();
    }

    public void release() {
        document = null;
    }
}
