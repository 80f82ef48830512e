/*
 * Requests plastic-bag ads for a list of library issues. It writes the screen size and one item
 * per issue as the XML body, registers a listener that fills the result list from each returned
 * item element, and runs the request on the calling thread. The list is returned after execute and
 * holds whatever the listener added.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import android.util.Pair;

import app.issue.parse.MyLibraryItem;

import com.evsanor.pressreader.android.core.Service;

import display.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class PlasticBagAds {
    public static ArrayList fetchAdPlasticBags(Service service, ArrayList issues) {
        ApiRequest request = new ApiRequest("get-ad-plastic-bag", false);
        ArrayList list = new ArrayList<>();
        StringBuilder xml = new StringBuilder();
        Pair screenSize = ScreenUtils.getScreenSize();
        // Width and height come from the screen-size pair, and scale is always written as 1.
        xml.append(String.format("<screenSize width=\"%1$s\" height=\"%2$s\" scale=\"1\"/>", screenSize.first, screenSize.second));

        Iterator iterator = issues.iterator();
        while (iterator.hasNext()) {
            // Every element must be an MyLibraryItem or the cast fails.
            MyLibraryItem issue = (MyLibraryItem) iterator.next();
            // A new US-locale formatter for each issue writes the date as two-digit month,
            // two-digit day and four-digit year, so digits stay Latin on any device locale.
            xml.append(String.format("<item cid=\"%1$s\" date=\"%2$s\"/>", issue.getCid(), new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(issue.getIssueDate())));
        }

        request.body = xml.toString();
        // The same list object goes to the listener and is returned, so each parsed item element
        // ends up in the result.
        request.root.getChild("item").setStartElementListener(new PlasticBagItemListener(list));
        request.execute(service, null);
        return list;
    }
}
