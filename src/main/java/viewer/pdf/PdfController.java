package viewer.pdf;

/**
 * The PDF page renderer a reading flow shares with its host; the flow releases it when it goes.
 */
public interface PdfController {
    void release();
}
