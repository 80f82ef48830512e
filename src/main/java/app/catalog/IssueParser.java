/*
 * On call, parses the children of the root's "cids" node into catalog entries, one fresh entry per
 * child, using local date formatters so none is shared between calls. Each child fills its entry
 * field by field and tracks whether any field differs from the entry's starting value. Only
 * entries flagged as changed are returned. The root is released after the loop, and a null root
 * yields an empty list.
 */
package app.catalog;

import android.text.TextUtils;

import logging.Logger2;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class IssueParser implements Callable {
    public final xml.XmlNode root;

    public IssueParser(xml.XmlNode root) {
        this.root = root;
    }

    @Override
	public final Object call() {
        ArrayList<CatalogEntry> list = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (root != null) {
            for (xml.XmlNode item : root.findChild("cids").children) {
                CatalogEntry entry = new CatalogEntry();
                // The cid is lowercased with the US locale, so the stored id does not depend on
                // the device locale.
                entry.cid = item.attribute("cid").toLowerCase(Locale.US);
                boolean changed;
                try {
                    String dateText = item.attribute("date");
                    // An item with no date, or with one that fails the yyyy-MM-dd pattern, is
                    // skipped and never added to the result.
                    if (TextUtils.isEmpty(dateText)) {
                        continue;
                    }
                    Date date = dateFormat.parse(dateText);
                    // The date comparison sets the initial value of changed. Every later field can
                    // only turn it true, never back to false.
                    if (!date.equals(entry.date)) {
                        entry.date = date;
                        changed = true;
                    } else {
                        changed = false;
                    }
                } catch (ParseException exception) {
                    Logger2.log(exception);
                    continue;
                }

                // A missing or malformed activation date falls back to now
                Date activated;
                try {
                    String activatedText = item.attribute("activated");
                    if (TextUtils.isEmpty(activatedText)) {
                        activated = new Date();
                    } else {
                        activated = dateTimeFormat.parse(activatedText);
                    }
                } catch (ParseException exception) {
                    activated = new Date();
                    Logger2.log(exception);
                }
                if (!activated.equals(entry.activatedDate)) {
                    entry.activatedDate = activated;
                    changed = true;
                }

                // Each numeric attribute is parsed only when present. A non-numeric value throws
                // NumberFormatException out of call, and the remaining items are not processed.
                if (item.attribute("layout-version") != null) {
                    int value = Integer.parseInt(item.attribute("layout-version"));
                    changed |= entry.layoutVersion != value;
                    entry.layoutVersion = value;
                }
                if (item.attribute("sound-disabled") != null) {
                    int value = Integer.parseInt(item.attribute("sound-disabled"));
                    changed |= entry.soundDisabled != value;
                    entry.soundDisabled = value;
                }
                // When both are present, expunge-id is used and expunge-version is ignored.
                // expunge-version is read only when expunge-id is absent.
                if (item.attribute("expunge-id") != null) {
                    String value = item.attribute("expunge-id");
                    changed |= !value.equals(entry.expungeVersion);
                    entry.expungeVersion = value;
                } else if (item.attribute("expunge-version") != null) {
                    String value = item.attribute("expunge-version");
                    changed |= !value.equals(entry.expungeVersion);
                    entry.expungeVersion = value;
                }
                if (item.attribute("issue-version") != null) {
                    int value = Integer.parseInt(item.attribute("issue-version"));
                    changed |= entry.issueVersion != value;
                    entry.issueVersion = value;
                }
                if (item.attribute("width") != null) {
                    int value = Integer.parseInt(item.attribute("width"));
                    changed |= entry.width != value;
                    entry.width = value;
                }
                if (item.attribute("height") != null) {
                    int value = Integer.parseInt(item.attribute("height"));
                    changed |= entry.height != value;
                    entry.height = value;
                }
                if (changed) {
                    list.add(entry);
                }
            }
            root.release();
        }
        return list;
    }
}
