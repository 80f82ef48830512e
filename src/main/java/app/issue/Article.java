package app.issue;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.evsanor.pressreader.android.core.layout.ArticleSource;

import model.ArticleAction;
import model.LinkedImage;

/**
 * One article of an issue: its place in the layout (page, keys), its text in blocks and its
 * pictures. The text comes later than the layout, from preloaded JSON or the issue archive.
 */
public class Article implements Cloneable {
    public String id;
    public String key;
    public String uuid;
    // Unique across issues, unlike key; used to index and to look up preloaded text.
    public String longKey;
    public String regionId;
    public Issue issue;
    public Page page;
    // The page reader's view of the article on its page. index is its place among the page's
    // articles from 1 (0 until the layout placed it); rects are its areas, as the layout gives them.
    public int index;
    public List<LayoutRect> rects = new ArrayList<>();
    // Kind of a page region (Page.regions holds them as articles): "Phone", "Email", "Url" ...
    public String type;
    // Slots the layout reserves in the article's area; each is drawn as a region of its own.
    // Null when the layout gives none.
    public PageSlot pageSlot;
    public PageSlot slotA;
    public PageSlot slotB;
    // The comment count the reader last saw on the page; its badge stands out while it is behind.
    public int seenCount;

    public TextBlock title;
    public TextBlock subtitle;
    public TextBlock byline;
    public TextBlock copyright;
    public TextBlock pullQuote;
    public String annotation;
    // The feed's tag over the card ("Sponsored", a kicker); null for a plain story.
    public String label;
    public String description;
    public List<String> authors = new ArrayList<>();
    public String section;
    public String language;
    public String originalLanguage;
    public String webUrl;
    public String slug;
    // The words a search found this article by, highlighted in its text.
    public String searchTerm;
    // How searchTerm is matched when highlighted (formatting.TextFormatter's MATCH_* flags).
    public int searchOptions;
    public List<TextBlock> textBlocks = new ArrayList<>();
    public List<Picture> images = new ArrayList<>();
    public Picture previewPicture;
    // The picture the feed's layout chose for the article's preview card; null until laid out.
    public Picture previewLayout;
    // The search the article was found by, and the matches to highlight in its card.
    public String searchQuery;
    public List<Object> searchHighlights;

    public List<String> collections = new ArrayList<>();
    public List<String> mCollectionNames;
    public String collectionName;
    public List<?> pageSets;

    // Parts of the same story printed on other pages, in reading order.
    public final List<Article> continuations = new ArrayList<>();
    public List<Article> similarStories;
    public List<Article> relatedStories;
    public int similarStoriesCount;

    // What the article page shows besides the text. source is set only for a user's post (null for
    // an issue's article); headerImage is the picture the page picked for its header, kept once picked.
    public ArticleSource source;
    // The publication the article comes from, where the feed names one (the simple view heads it).
    public SourceInfo sourceInfo;
    public String sourceType;
    public List<String> tags = new ArrayList<>();
    public List<String> hashtags = new ArrayList<>();
    public List<LinkedImage> linkedImages = new ArrayList<>();
    public List<ArticleAction> actions = new ArrayList<>();
    public Picture headerImage;

    public int commentCount;
    // Votes of all readers, and the reader's own: 1 up, -1 down, 0 none.
    public int upVotes;
    public int downVotes;
    public int userVote;
    public int likeCount;
    public int shareCount;
    public int moreArticlesCount;
    public int count;
    public int priority;
    public int flags;
    public float readProgress;
    // The server's rating of the article (the feed gives its best-rated articles a large card); 0 when unrated.
    public float rating;
    public boolean selected;
    // Only the beginning of the text came, as for articles the user may not read in full.
    public boolean isPartial;
    // The reader may not read this article: the text that came is only its teaser, shown under the paywall.
    public boolean isRestricted;
    // The article's plain text, when its JSON carries it whole (issue text flow).
    public String text;
    // What the feed block adds to the article (its "enriches" member), kept as the server sent it.
    public JsonElement enriches;

    // Characters of the article's paragraphs, summed once by the reading map and kept here.
    public float textLength;
    // The article as the server sent it, for the reading map; null when the loader kept none.
    public String rawData;
    // Where the article stands in the list it was opened from.
    public final Info info = new Info();

    public static final class Info {
        public int position;
    }

    public Article() {
    }

    public String getId() {
        return id;
    }

    /**
     * How the reader shows the article: as text when it has text of its own, otherwise as it
     * stands in its issue (no particular mode).
     */
    public app.articledetails.DisplayMode getReadingMode() {
        return textBlocks.isEmpty() ? app.articledetails.DisplayMode.None : app.articledetails.DisplayMode.TextView;
    }

    /** The count the page's badge shows now, compared with seenCount. */
    public int getCurrentCount() {
        return commentCount;
    }

    /**
     * The article's areas on its page as one block, its elements LayoutRects (the page overlay
     * draws and hit-tests them): its own rects and the rects its text blocks carry; with
     * continuations, also those of its parts on other pages. Null when it has none.
     */
    public TextBlock textBlock(boolean withContinuations) {
        TextBlock block = new TextBlock();
        for (Article part : getSubArticles(true, withContinuations)) {
            if (part.rects != null) {
                block.elements.addAll(part.rects);
            }
            for (TextBlock text : part.textBlocks) {
                for (Object element : text.elements) {
                    if (element instanceof LayoutRect) {
                        block.elements.add(element);
                    }
                }
            }
        }
        return block.elements.isEmpty() ? null : block;
    }

    public String getArticleId() {
        return id;
    }

    /** The issue's id, null for an article outside an issue. */
    public String getIssueId() {
        return issue != null ? issue.getId() : null;
    }

    public Date getIssueDate() {
        return issue != null ? issue.getDate() : null;
    }

    /**
     * The article's text, paragraph by paragraph: the title, subtitle and byline when asked for,
     * then the body's blocks. Empty blocks are left out.
     */
    public List<String> getParagraphs(boolean withTitle, boolean withSubtitle, boolean withByline) {
        List<String> paragraphs = new ArrayList<>();
        if (withTitle) addParagraph(paragraphs, title);
        if (withSubtitle) addParagraph(paragraphs, subtitle);
        if (withByline) addParagraph(paragraphs, byline);
        for (TextBlock block : textBlocks) {
            addParagraph(paragraphs, block);
        }
        return paragraphs;
    }

    private static void addParagraph(List<String> paragraphs, TextBlock block) {
        if (block != null && block.text != null && !block.text.isEmpty()) {
            paragraphs.add(block.text);
        }
    }

    /**
     * The picture to show for the article: its preview picture when allowed and present, else its
     * first picture; null when it has none.
     */
    public Picture getImage(boolean preferPreview) {
        if (preferPreview && previewPicture != null) {
            return previewPicture;
        }
        return images.isEmpty() ? null : images.get(0);
    }

    /** The picture a card shows, the preview picture first (the feed's rules test for one). */
    public Picture getImage() {
        return getImage(true);
    }

    /** The picture a card of the article is laid out around; null for an article without one. */
    public Picture getBestImage() {
        return getImage(true);
    }

    /**
     * The article's first block of body text; with fallback, its subtitle when it has no body
     * text yet (a feed article before its text is loaded). Null when there is neither.
     */
    public TextBlock findText(boolean fallback) {
        for (TextBlock block : textBlocks) {
            if (block != null && block.text != null && !block.text.isEmpty()) {
                return block;
            }
        }
        return fallback ? subtitle : null;
    }

    /**
     * The id pending changes to the article (a vote made offline) are stored under.
     */
    public String queryId() {
        return id;
    }

    /** The reader's vote and the counts that include it, as one change. */
    public void updateVotes(int vote, int up, int down) {
        userVote = vote;
        upVotes = up;
        downVotes = down;
    }

    public String getKey() {
        return key;
    }

    // The simple article view's: a copy of the pictures it may take the main one out of, and the
    // main one when none was picked (the first picture).
    public java.util.ArrayList<Picture> getImages() {
        return new java.util.ArrayList<>(images);
    }

    public Picture findMainImage() {
        return images.isEmpty() ? null : images.get(0);
    }

    public String getLongKey() {
        return longKey;
    }

    public String getSectionName() {
        return section;
    }

    public Date getDate() {
        return issue != null ? issue.getDate() : null;
    }

    /**
     * Plain title text, for logs and labels; empty when there is none.
     */
    public String getTitle() {
        return title != null && title.text != null ? title.text : "";
    }

    /**
     * With fallback, an article without a title of its own takes the one of the part it continues
     * (continuations carry only body text).
     */
    public String title() {
        return getTitle();
    }

    public TextBlock getTitle(boolean fallback) {
        if (title != null && !title.isEmpty()) {
            return title;
        }
        if (fallback) {
            for (Article part : continuations) {
                if (part.title != null && !part.title.isEmpty()) {
                    return part.title;
                }
            }
        }
        return title;
    }

    public TextBlock getSubtitle() {
        return subtitle;
    }

    public TextBlock getByline() {
        return byline;
    }

    /** The author line the trackers report; the byline is where the article names its author. */
    public TextBlock getAuthor() {
        return byline;
    }

    /** The article's own address on the web; null when it has none. */
    public String getUrl() {
        return webUrl;
    }

    public TextBlock getPullQuote() {
        return pullQuote;
    }

    /**
     * True once the text has arrived and the reader may read it; until then only the layout is known.
     */
    public boolean isAvailable() {
        return !textBlocks.isEmpty() && !isRestricted;
    }

    public String getDescription() {
        return description;
    }

    /** False when only the beginning of the text came, as for articles the user may not read. */
    public boolean isAccessible() {
        return !isPartial;
    }

    public TextBlock getAnnotation() {
        return !TextUtils.isEmpty(annotation) ? new TextBlock(annotation) : null;
    }

    /**
     * The annotation, else the first paragraph of the body.
     */
    public String summaryText() {
        if (!TextUtils.isEmpty(annotation)) {
            return annotation;
        }
        for (TextBlock block : textBlocks) {
            if (block != null && !block.isEmpty()) {
                return block.text;
            }
        }
        return "";
    }

    /**
     * The summary as a block: the annotation, else (with fallback) the first paragraph of the body.
     * Null when there is neither.
     */
    public TextBlock getSummary(boolean fallback) {
        TextBlock annotationBlock = getAnnotation();
        if (annotationBlock != null || !fallback) {
            return annotationBlock;
        }
        for (TextBlock block : textBlocks) {
            if (block != null && !block.isEmpty()) {
                return block;
            }
        }
        return null;
    }

    /** Id of the preview picture, for naming the article when it has no id of its own. */
    public String getPreviewId() {
        return previewPicture != null ? previewPicture.pictureId : null;
    }

    /** The preview picture; with fallback the first picture of the body when there is none. */
    public Picture getPreview(boolean fallback) {
        if (previewPicture != null || !fallback) {
            return previewPicture;
        }
        return images.isEmpty() ? null : images.get(0);
    }

    /** The picture the article page pins above its text (ArticleFragment binds it as "extras"). */
    public Picture getExtras() {
        return getPreview(true);
    }

    /** The layout of the issue the article's page belongs to; null for an article outside an issue. */
    /** The id the article's views are counted under. */
    public String getAnalyticsId() {
        return id;
    }

    // Comments belong to an issue's articles; user posts carry none.
    public boolean allowsComments() {
        return issue != null;
    }

    public IssueLayout getLayout() {
        return page != null ? page.layout : null;
    }

    /** Tags the view showing this article, so the pager can find it again. */
    public String getOwnerId() {
        return longKey != null ? longKey : key != null ? key : id;
    }

    // The older article pager's names: the view tag, the id used when there is none, the first
    // text block, and the key auto translations are found under (the article's language).
    public String getViewTag() {
        return getOwnerId();
    }

    public String getFallbackId() {
        return getPreviewId();
    }

    public TextBlock findTextBlock(boolean fallback) {
        return findText(fallback);
    }

    public String getCacheKey() {
        return language;
    }

    public String deepLinkValue() {
        return id;
    }

    /**
     * Page sets are given before isSaved is asked: an article is saved while it belongs to one.
     */
    public void setPageSets(List<?> pageSets) {
        this.pageSets = pageSets;
    }

    public boolean isSaved() {
        return pageSets != null && !pageSets.isEmpty();
    }

    /**
     * This article, then, with continuations, its parts on other pages. Without includeSelf only
     * the parts are returned.
     */
    public ArrayList<Article> getSubArticles(boolean includeSelf, boolean continuationsToo) {
        ArrayList<Article> result = new ArrayList<>();
        if (includeSelf) {
            result.add(this);
        }
        if (continuationsToo) {
            for (Article part : continuations) {
                if (part != this && !result.contains(part)) {
                    result.add(part);
                }
            }
        }
        return result;
    }

    /**
     * The text of the story line by line: optionally the title and subtitle first, then the body of
     * this article and of its continuations, then optionally the picture captions.
     */
    // The text as the flow lists measure it: the body lines of the article and its continuations.
    public List<String> getTextSegments() throws java.io.IOException {
        return getTextLines(false, true, false);
    }

    public ArrayList<String> getTextLines(boolean withHeadings, boolean continuationsToo, boolean withCaptions) {
        ArrayList<String> lines = new ArrayList<>();
        if (withHeadings) {
            TextBlock heading = getTitle(true);
            if (heading != null && !heading.isEmpty()) {
                lines.add(heading.text);
            }
            if (subtitle != null && !subtitle.isEmpty()) {
                lines.add(subtitle.text);
            }
        }
        for (Article part : getSubArticles(true, continuationsToo)) {
            for (TextBlock block : part.textBlocks) {
                if (block != null && !block.isEmpty()) {
                    lines.add(block.text);
                }
            }
            if (withCaptions) {
                for (Picture picture : part.images) {
                    if (picture.caption != null && !picture.caption.isEmpty()) {
                        lines.add(picture.caption.text);
                    }
                }
            }
        }
        return lines;
    }

    /**
     * Takes the article's text from its JSON. Keys are read in both casings, since the server and
     * the issue archive differ there.
     */
    public void applyJson(JsonObject json) {
        JsonElement element;
        if ((element = get(json, "title", "Title")) != null) {
            title = new TextBlock(element);
        }
        if ((element = get(json, "subtitle", "Subtitle")) != null) {
            subtitle = new TextBlock(element);
        }
        if ((element = get(json, "byline", "Byline")) != null) {
            byline = new TextBlock(element);
        }
        if ((element = get(json, "copyright", "Copyright")) != null) {
            copyright = new TextBlock(element);
        }
        if ((element = get(json, "pullQuote", "PullQuote")) != null) {
            pullQuote = new TextBlock(element);
        }
        if ((element = get(json, "isPartial", "IsPartial")) != null && element.isJsonPrimitive()) {
            isPartial = element.getAsBoolean();
        }
        if (issue == null && (element = get(json, "issue", "Issue")) != null && element.isJsonObject()) {
            issue = Issue.fromJson(element.getAsJsonObject());
        }
        if ((element = get(json, "isRestricted", "IsRestricted")) != null && element.isJsonPrimitive()) {
            isRestricted = element.getAsBoolean();
        }
        if ((element = get(json, "annotation", "Annotation")) != null && element.isJsonPrimitive()) {
            annotation = element.getAsString();
        }
        if ((element = get(json, "label", "Label")) != null && element.isJsonPrimitive()) {
            label = element.getAsString();
        }
        if ((element = get(json, "language", "Language")) != null && element.isJsonPrimitive()) {
            language = element.getAsString();
        }
        if ((element = get(json, "originalLanguage", "OriginalLanguage")) != null && element.isJsonPrimitive()) {
            originalLanguage = element.getAsString();
        }
        if ((element = get(json, "section", "Section")) != null && element.isJsonPrimitive()) {
            section = element.getAsString();
        }
        if ((element = get(json, "url", "Url")) != null && element.isJsonPrimitive()) {
            webUrl = element.getAsString();
        }
        if ((element = get(json, "authors", "Authors")) != null && element.isJsonArray()) {
            List<String> names = new ArrayList<>();
            for (JsonElement author : element.getAsJsonArray()) {
                if (author.isJsonPrimitive()) {
                    names.add(author.getAsString());
                }
            }
            authors = names;
        }
        if ((element = get(json, "blocks", "Blocks")) != null && element.isJsonArray()) {
            List<TextBlock> blocks = new ArrayList<>();
            for (JsonElement block : element.getAsJsonArray()) {
                blocks.add(new TextBlock(block));
            }
            textBlocks = blocks;
        }
        // A user's post names its author; an issue's article has none.
        if ((element = get(json, "source", "Source")) != null && element.isJsonObject()) {
            source = ArticleSource.fromJson(element.getAsJsonObject());
        }
        if ((element = get(json, "images", "Images")) != null && element.isJsonArray()) {
            List<Picture> pictures = new ArrayList<>();
            JsonArray array = element.getAsJsonArray();
            for (JsonElement image : array) {
                if (image.isJsonObject()) {
                    Picture picture = Picture.PictureBuilder.fromJson(image.getAsJsonObject());
                    picture.issueRef = this;
                    pictures.add(picture);
                }
            }
            images = pictures;
        }
    }

    private static JsonElement get(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement element = json.get(name);
            if (element != null && !element.isJsonNull()) {
                return element;
            }
        }
        return null;
    }

    /** The first block carrying HTML markup; null when none does. */
    public TextBlock findHtmlBlock() {
        for (TextBlock block : textBlocks) {
            if (block.findHtml() != null) {
                return block;
            }
        }
        return null;
    }

    /**
     * The article's HTML: the first block carrying an HTML markup or, with orText, the first
     * block with plain text. Null when the article has no content to show.
     */
    public String findHtml(boolean orText) {
        for (TextBlock block : textBlocks) {
            String html = block.findHtml();
            if (html != null) {
                return html;
            }
        }
        if (orText) {
            for (TextBlock block : textBlocks) {
                if (!TextUtils.isEmpty(block.text)) {
                    return block.text;
                }
            }
        }
        return null;
    }

    /**
     * Reads the article's JSON from the issue archive, where each article is stored under its long
     * key. An article the archive lacks keeps the text it has.
     */
    public void loadFromZip(ZipFile zip) throws IOException {
        if (TextUtils.isEmpty(longKey)) {
            return;
        }
        ZipEntry entry = zip.getEntry(longKey + ".json");
        if (entry == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (element != null && element.isJsonObject()) {
                applyJson(element.getAsJsonObject());
            }
        }
    }

    /**
     * Shallow: the copy shares text and pictures, but has lists of its own, so clearing the
     * copy's stories leaves the original's alone.
     */
    @Override
    public Article clone() {
        try {
            Article copy = (Article) super.clone();
            copy.similarStories = similarStories != null ? new ArrayList<>(similarStories) : null;
            copy.relatedStories = relatedStories != null ? new ArrayList<>(relatedStories) : null;
            copy.collections = new ArrayList<>(collections);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
