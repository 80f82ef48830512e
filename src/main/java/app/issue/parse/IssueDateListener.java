/*
 * Date-only fallback that sets the item's issueDate from a yyyy-MM-dd element, unless a full
 * timestamp was already recorded in the shared date reference, which UtcDateTimeListener fills.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class IssueDateListener implements EndTextElementListener
{
    public final MyLibraryItemDownloader holder;
    public final MutableRef<Date> source;

    public IssueDateListener(MyLibraryItemDownloader holder, MutableRef<Date> source)
    {
        this.holder = holder;
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        // Only used when no full UTC timestamp has been parsed yet
        if (source.value == null)
        {
            try
            {
                // The value is midnight in the default time zone; if this element ends before the
                // timestamp element, UtcDateTimeListener later overwrites it.
                holder.item.issueDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
            }
            catch (ParseException error)
            {
                // A parse failure is logged and leaves issueDate unchanged.
                timber.log.Timber.e(error);
            }
        }
    }
}
