/*
 * Parses a UTC timestamp element into the item's issueDate and records it in the shared date
 * reference, which makes IssueDateListener skip its date-only fallback.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class UtcDateTimeListener implements EndTextElementListener
{
    public final MutableRef<Date> source;
    public final MyLibraryItemDownloader holder;

    public UtcDateTimeListener(MyLibraryItemDownloader holder, MutableRef<Date> source)
    {
        this.holder = holder;
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        try
        {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The trailing Z is matched as a literal, so the zone comes from this setting and not
            // from the text.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            holder.item.issueDate = format.parse(body);
            // The reference is set only after a successful parse; a failure is logged and leaves
            // both the item and the reference untouched.
            source.value = holder.item.issueDate;
        }
        catch (ParseException error)
        {
            timber.log.Timber.e(error);
        }
    }
}
