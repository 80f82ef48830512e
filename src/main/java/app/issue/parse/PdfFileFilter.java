/*
 * Filename filter accepting names that begin with "pdf_" with matching case: "pdf_1" passes,
 * "PDF_1" does not.
 */
package app.issue.parse;

import java.io.File;
import java.io.FilenameFilter;

public final class PdfFileFilter implements FilenameFilter
{
    @Override
    public boolean accept(File dir, String filename)
    {
        return filename.startsWith("pdf_");
    }
}
