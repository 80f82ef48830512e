/*
 * Stand-in for the app's server: ordering an issue (REST "issues/order?cid=..&date=yyyyMMdd").
 * The answer is the order's plain values as the app's OrderHelper reads them: "result" 0 when the
 * issue is granted (a free publication, or one the account already owns); 6 with
 * "request-access-result" 103 and the price when it must be bought first. Ordered again with
 * "paid=1" (the reader confirmed the price), the issue is charged to the account's billing, which
 * declines (402 "Payment declined") unless a test's own call marks the account paid
 * (Store.paidBilling); a grant is kept in Store.orders. An unknown issue is a 404. Also
 * "user/library/profile", the account's library profile the order reads first: the stand-in links
 * no outside library account, so it has no externalId.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;

final class OrdersApi {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Store store;

    OrdersApi(Store store) {
        this.store = store;
    }

    /** session is the caller's (null for none); orders need one, as an account holds them. */
    JsonObject order(AppServer.Request r, Store.Session session) {
        if (session == null) {
            throw new RestApi.Failure(401, "Not authorized");
        }
        String cid = r.param("cid");
        Store.Publication publication = cid == null ? null : store.publications.get(cid);
        if (publication == null) {
            throw new RestApi.Failure(404, "No publication " + cid);
        }
        Store.Issue issue;
        String date = r.param("date");
        if (date == null || date.isEmpty()) {
            issue = publication.latest();
        } else {
            try {
                issue = store.issue(cid, LocalDate.parse(date, DATE));
            } catch (DateTimeParseException e) {
                throw new RestApi.Failure(400, "Bad date " + date);
            }
        }
        if (issue == null) {
            throw new RestApi.Failure(404, "No issue of " + cid + " dated " + date);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cid", cid);
        answer.addProperty("date", issue.date.format(DATE));
        answer.addProperty("issue-id", issue.key());
        Store.Account account = session.account;
        boolean bought = "1".equals(r.param("paid")) && !publication.free && !store.owns(account, issue);
        if (bought && !store.paidBilling.contains(account.id)) {
            throw new RestApi.Failure(402, "Payment declined");
        }
        if (publication.free || store.owns(account, issue) || bought) {
            store.orders.computeIfAbsent(account.id, id -> new ArrayList<>());
            if (!store.owns(account, issue)) {
                store.orders.get(account.id).add(issue.id);
            }
            answer.addProperty("result", "0");
        } else {
            answer.addProperty("result", "6");
            answer.addProperty("request-access-result", "103");
            answer.addProperty("price", Store.ISSUE_PRICE);
            answer.addProperty("price-formatted", "$" + Store.ISSUE_PRICE);
            answer.addProperty("product-id", store.issueProductNumber(issue)); // the issue alone, for purchase-bundle
        }
        return answer;
    }

    JsonObject libraryProfile(Store.Session session) {
        if (session == null) {
            throw new RestApi.Failure(401, "Not authorized");
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("userName", session.account.userName);
        profile.add("externalId", com.google.gson.JsonNull.INSTANCE);
        JsonObject answer = new JsonObject();
        answer.add("profile", profile);
        return answer;
    }
}
