/*
 * Static helpers for issue calls: deleting messages by id through an XML request, wrapping an
 * issue id as JSON, fetching page metadata for chosen pages, and copying expunge, version and cid
 * attributes into an IssueDateInfo holder. deleteMessages runs its request on the calling thread,
 * while getIssue and pageMetadataRequest return Singles.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import app.common.MutableRef;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.List;

import logging.Logger2;

import org.xml.sax.Attributes;

import io.reactivex.Single;
import com.google.gson.JsonElement;

public final class IssueRequests {
    public static void deleteMessages(Service service, List<Long> list) {
        // A null or empty list sends nothing.
        if (list != null && list.size() != 0) {
            StringBuilder xmlBody = new StringBuilder();
            // Each id becomes one element, so [5, 9] gives <message id='5'/><message id='9'/>; a
            // null entry throws when it is unboxed.
            for (long id : list) {
                xmlBody.append("<message id='").append(id).append("'/>");
            }
            ApiRequest request = new ApiRequest("delete-messages", false);
            request.body = xmlBody.toString();
            request.execute(service, null);
        }
    }

    /**
     * The issue id as the {"issue": id} object that MultiMapper's service kind reads before it
     * asks IssueInfo/GetIssueInfo/ for the issue; no request of its own.
     */
    public static Single<JsonElement> getIssue(Service service, String issueId) {
        return Single.fromCallable(() -> {
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.addProperty("issue", issueId);
            return (JsonElement) json;
        });
    }

    public static Single<JsonElement> pageMetadataRequest(Service service, String issueId, int... numbers) {

        // Joins the numbers with commas and no spaces: (3, 4, 7) gives "3,4,7", and no numbers
        // give an empty pagenumbers value.
        StringBuilder pageNumbers = new StringBuilder();
        boolean first = true;

        for (int number : numbers) {
            if (first) {
                first = false;
            } else {
                pageNumbers.append(",");
            }

            pageNumbers.append(number);
        }

        RestRequest request = new RestRequest(service, "pagesmetadata");
        request.addParam("issue", issueId);
        request.addParam("pagenumbers", pageNumbers.toString());

        return request.get();
    }

    public static void applyExpungeInfo(MutableRef<IssueDateInfo> issueDates, Attributes attributes) {
        // expunge-id wins over expunge-version when both are present; with neither, expungeId
        // keeps whatever value it had.
        if (attributes.getIndex("expunge-id") != -1) {
            issueDates.value.expungeId = attributes.getValue("expunge-id");
        } else if (attributes.getIndex("expunge-version") != -1) {
            issueDates.value.expungeId = attributes.getValue("expunge-version");
        }

        // A non-numeric issue-version is logged and leaves issueVersion unchanged, so the cid step
        // below still runs.
        try {
            String issueVersion = attributes.getValue("issue-version");
            if (issueVersion != null) {
                issueDates.value.issueVersion = Integer.parseInt(issueVersion);

            }
        } catch (NumberFormatException e) {
            Logger2.log(e);
        }

        // cid is only overwritten when the attribute is present.
        if (attributes.getIndex("cid") != -1) {
            issueDates.value.cid = attributes.getValue("cid");
        }

    }
}
