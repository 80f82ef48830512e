package app.reader.client.core.common.catalog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date of one issue of a title; its code is the date part of the issue key (yyyyMMdd). */
public class IssueDate {

    public final Date date;

    public IssueDate(Date date) {
        this.date = date;
    }

    public String code() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }
}
