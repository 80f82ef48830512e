/*
 * Stand-in for the app's server: the home feed's cards that are not articles (v1/homefeed/items).
 * Each gift campaign the Store offers in the feed is a type-22 block at the top of the first
 * window: its campaign id, the gift's header, and the campaign publication's newest issue, claimed
 * once the token's account owns that issue (gifts/campaigns/<id>/allocategift gives it), and
 * shareable when Store.shareableGifts names it (GiftsApi gives its link). Data:
 * Store's feed cards block. Each page set a reader shared (Store.feedPageSets) follows as a type-18
 * block: the owner and the shared pages of the publication's newest issue. Each publication offered
 * to follow (Store.feedPublications) is a type-16 block naming its newest issue and older ones.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class FeedCardsApi {

    private FeedCardsApi() {
    }

    /** The feed's first window starts with the offered gifts' cards, then the shared pages' cards. */
    static void addCards(Store store, Store.Session session, JsonArray items) {
        addGifts(store, session, items);
        addPublications(store, items);
        for (Store.SharedPages shared : store.feedPageSets) {
            Store.Publication publication = store.publications.get(shared.cid);
            Store.Issue issue = publication != null ? publication.latest() : null;
            if (issue == null) {
                continue;
            }
            JsonArray pages = new JsonArray();
            for (int number : shared.pages) {
                if (number < 1 || number > issue.pages.size()) {
                    continue;
                }
                Store.Page page = issue.pages.get(number - 1);
                JsonObject json = new JsonObject();
                json.addProperty("pagenumber", page.number);
                json.addProperty("pagewidth", page.width);
                json.addProperty("pageheight", page.height);
                json.addProperty("cid", publication.cid);
                json.addProperty("publicationname", publication.name);
                json.addProperty("issuedate", issue.date + "T00:00:00");
                json.addProperty("issueversion", issue.version);
                json.addProperty("ticket", "");
                pages.add(json);
            }
            JsonObject owner = new JsonObject();
            owner.addProperty("nickname", shared.owner);
            owner.addProperty("photourl", "");
            owner.addProperty("enaccountnumber", "");
            JsonObject data = new JsonObject();
            data.addProperty("bookmarkid", "pages-" + shared.owner + "-" + issue.key());
            data.add("pages", pages);
            data.add("owner", owner);
            JsonObject block = new JsonObject();
            block.addProperty("id", "pages-" + shared.owner + "-" + issue.key());
            block.addProperty("type", 18);
            block.addProperty("token", "pages-" + issue.key());
            block.add("data", data);
            items.add(block);
        }
    }

    private static void addGifts(Store store, Store.Session session, JsonArray items) {
        for (String campaign : store.feedGifts) {
            String cid = store.campaigns.get(campaign);
            Store.Publication publication = cid != null ? store.publications.get(cid) : null;
            if (publication == null || publication.latest() == null) {
                continue;
            }
            Store.Issue issue = publication.latest();
            List<Long> owned = session != null ? store.orders.get(session.account.id) : null;
            JsonObject data = new JsonObject();
            data.addProperty("id", campaign);
            // 40: a gift of one issue, which the card's open button claims.
            data.addProperty("giftType", 40);
            data.addProperty("header", "A gift: " + publication.name);
            data.addProperty("description", "Today's issue, on us.");
            JsonObject owner = new JsonObject();
            owner.addProperty("nickname", publication.name);
            owner.addProperty("photoUrl", "");
            data.add("owner", owner);
            data.addProperty("canShare", store.shareableGifts.contains(campaign));
            data.addProperty("claimed", owned != null && owned.contains(issue.id));
            data.addProperty("unavailable", false);
            JsonObject gifted = new JsonObject();
            // The app reads the publication by this id (its catalogue's cid).
            gifted.addProperty("id", cid);
            gifted.addProperty("cid", cid);
            gifted.addProperty("title", publication.name);
            gifted.addProperty("issue", issue.key());
            data.add("issue", gifted);
            JsonObject block = new JsonObject();
            block.addProperty("id", "gift-" + campaign);
            block.addProperty("type", 22);
            block.addProperty("token", "gift-" + campaign);
            block.add("data", data);
            items.add(block);
        }
    }

    // Each publication offered to follow (Store.feedPublications) is a type-16 block: its newest
    // issue by key, then its older issues.
    private static void addPublications(Store store, JsonArray items) {
        for (String cid : store.feedPublications) {
            Store.Publication publication = store.publications.get(cid);
            if (publication == null || publication.latest() == null) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("adBlockType", 1);
            data.addProperty("issue", publication.latest().key());
            JsonArray back = new JsonArray();
            for (Store.Issue issue : publication.issues) {
                if (issue != publication.latest()) {
                    back.add(issue.key());
                }
            }
            data.add("backIssues", back);
            JsonObject block = new JsonObject();
            block.addProperty("id", 16000 + items.size());
            block.addProperty("type", 16);
            block.addProperty("token", "follow-" + cid);
            block.add("data", data);
            items.add(block);
        }
    }
}
