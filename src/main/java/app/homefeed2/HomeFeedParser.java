/*
 * Turns a page of home-feed JSON blocks into display cards, adding section headers and
 * continue-reading cards where the section changes. Order 1 appends a page downward and tracks the
 * current section in loader.homeSection. Any other order builds a page for the top: it walks the
 * input in reverse, inserts each card at index 0 and tracks loader.extraSection. These section
 * fields live on the provider, so each result depends on pages parsed before it.
 */
package app.homefeed2;

import lq.AdBlock;
import lq.ArticleItem;
import lq.Article;
import feed.ContinueReadingModel;
import lq.OnboardingBlock;
import cards.SectionHeaderCard;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import app.blocks.ContentBlockParser;
import app.common.NetworkUtils;
import logging.Logger2;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class HomeFeedParser implements Function {
    public final int order;

    public final HomeFeedProvider loader;
    public final ContentBlockParser parser;

    public HomeFeedParser(HomeFeedProvider loader, int order, ContentBlockParser parser) {
        this.loader = loader;
        this.order = order;
        this.parser = parser;
    }

    @Override
    public Object apply(Object p0) {
        final JsonArray array = (JsonArray) p0;

        final HomeFeedProvider loader = this.loader;
        // Order 1 keeps the input order; otherwise each element goes to index 0, so [a, b, c]
        // becomes [c, b, a].
        final ArrayList<JsonElement> ordered = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            if (order == 1) {
                ordered.add(element);
            } else {
                ordered.add(0, element);
            }
        }

        ArrayList<Article> cards = new ArrayList<>(array.size());
        JsonObject obj;
        for (JsonElement element : ordered) {
            try {
                obj = element.getAsJsonObject();
                JsonElement sectionObject = obj.get("section");

                Article card = ContentBlockParser.parseBlock(obj, false);
                // Ad blocks are dropped while offline, before they can change any section state.
                if (card instanceof AdBlock && !NetworkUtils.isNetworkConnected()) {
                    continue;
                }

                HomeFeedSection prevSection = null;
                HomeFeedSection section = null;
                if (sectionObject != null && !sectionObject.isJsonNull()) {
                    section = new HomeFeedSection(sectionObject.getAsJsonObject());
                    if (card instanceof ArticleItem) {
                        ((ArticleItem) card).section = section;
                    }
                    if (order == 1) {
                        // Going down, a new section gets its header placed before this card. The
                        // section being left is closed with a continue-reading card when its type
                        // is 7, 6, 4 or 0.
                        if (!section.equals(loader.homeSection)) {
                            if (loader.otherSection == null) {
                                loader.otherSection = section;
                            }
                            if (loader.homeSection != null && (loader.homeSection.type == 7 || loader.homeSection.type == 6 || loader.homeSection.type == 4
                                    || loader.homeSection.type == 0)) {
                                cards.add(new ContinueReadingModel(loader.homeSection));
                            }
                            prevSection = section;
                        }
                        // extraSection is seeded with the first section met going down, so a later
                        // upward pass starts from it.
                        loader.homeSection = section;
                        if (loader.extraSection == null) {
                            loader.extraSection = section;
                        }
                    } else if (!section.equals(loader.extraSection)) {
                        // Going up, the section being left is the one whose header is added. While
                        // extraSection is null, prevSection stays null and no header is added.
                        prevSection = loader.extraSection != null ? loader.extraSection : prevSection;
                        loader.extraSection = section;
                    }
                } else if (order == 1) {
                    // A block without a section ends the current section going down. An onboarding
                    // block first gets a continue-reading card for the section it closes, which
                    // may be null.
                    if (card instanceof OnboardingBlock) {
                        cards.add(new ContinueReadingModel(loader.homeSection));
                    }
                    loader.homeSection = null;
                } else {
                    loader.extraSection = null;
                }

                if (order == 1) {
                    if (prevSection != null && prevSection.hasHeader()) {
                        cards.add(new SectionHeaderCard(prevSection));
                    }
                    cards.add(card);
                } else {
                    if (prevSection != null && prevSection.hasHeader()) {
                        //Add the section header from the top
                        if (!prevSection.equals(loader.otherSection)) {
                            // The header of otherSection, the first section met going down, is
                            // skipped because the downward pass already added it.
                            cards.add(0, new SectionHeaderCard(prevSection));
                        }
                        // This card is for the section being entered, and since it is inserted
                        // after the header at index 0, it ends up above that header.
                        if (loader.extraSection != null && (loader.extraSection.type == 7 || loader.extraSection.type == 6 || loader.extraSection.type == 4
                                || loader.extraSection.type == 0)) {
                            cards.add(0, new ContinueReadingModel(loader.extraSection));
                        }
                    }
                    //Add cards from the top
                    cards.add(0, card);
                }
            } catch (Throwable e) {
                // A block that fails to parse is logged under the HomeFeed tag and skipped, and
                // the rest of the page still loads.
                Logger2.tree.tag("HomeFeed");
                Logger2.tree.error(e);
            }
        }

        return cards;
    }
}
