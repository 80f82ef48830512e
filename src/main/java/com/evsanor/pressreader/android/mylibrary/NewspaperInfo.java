package com.evsanor.pressreader.android.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What is known of an issue to open or order: the title and its date, and optionally where to
 * start reading. Parcelable because the order screen receives it in its arguments.
 */
public final class NewspaperInfo implements Parcelable {
    public String id;
    public String cid;
    public String newspaperId;
    public String issueCode;
    public Date issueDate;
    public Date date;
    public String year;
    public String edition;
    public String title;
    public String serviceName;
    public String typeName;
    public List<String> filters;
    public String articleId;
    public String articleTitle;
    public int pageNumber;
    /** How often the title appears; decides how its issue dates are shown. Null when unknown. */
    public app.common.Schedule schedule;

    public NewspaperInfo() {
    }

    /**
     * For an issue known by its year-prefixed code and date.
     */
    public static NewspaperInfo create(String issueCode, Date issueDate) {
        NewspaperInfo info = new NewspaperInfo();
        info.issueCode = issueCode;
        info.issueDate = issueDate;
        return info;
    }

    private NewspaperInfo(Parcel in) {
        id = in.readString();
        cid = in.readString();
        newspaperId = in.readString();
        issueCode = in.readString();
        issueDate = readDate(in);
        date = readDate(in);
        year = in.readString();
        edition = in.readString();
        title = in.readString();
        serviceName = in.readString();
        typeName = in.readString();
        filters = in.createStringArrayList();
        articleId = in.readString();
        articleTitle = in.readString();
        pageNumber = in.readInt();
        String scheduleName = in.readString();
        schedule = scheduleName == null ? null : app.common.Schedule.valueOf(scheduleName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cid);
        dest.writeString(newspaperId);
        dest.writeString(issueCode);
        writeDate(dest, issueDate);
        writeDate(dest, date);
        dest.writeString(year);
        dest.writeString(edition);
        dest.writeString(title);
        dest.writeString(serviceName);
        dest.writeString(typeName);
        dest.writeStringList(filters == null ? null : new ArrayList<>(filters));
        dest.writeString(articleId);
        dest.writeString(articleTitle);
        dest.writeInt(pageNumber);
        dest.writeString(schedule == null ? null : schedule.name());
    }

    // -1 stands for a missing date, as no issue is dated at the epoch's last millisecond.
    private static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewspaperInfo> CREATOR = new Creator<NewspaperInfo>() {
        @Override
        public NewspaperInfo createFromParcel(Parcel in) {
            return new NewspaperInfo(in);
        }

        @Override
        public NewspaperInfo[] newArray(int size) {
            return new NewspaperInfo[size];
        }
    };
}
