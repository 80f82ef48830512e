/*
 * Parses a yyyy-MM-dd element into the issueDate of the issue held in a shared reference.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class IssueDateFormatListener implements EndTextElementListener
{
    public final MutableRef<LibraryIssue> source;

    public IssueDateFormatListener(MutableRef<LibraryIssue> source)
    {
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        try
        {
            // The pattern has no zone, so the Date is midnight of that day in the device's default
            // time zone; parse also accepts trailing text after the date.
            source.value.issueDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
        }
        catch (ParseException error)
        {
            // Unparseable text is logged, and the previous issueDate is kept.
            timber.log.Timber.e(error);
        }
    }
}
