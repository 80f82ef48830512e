/*
 * Stand-in for the app's server: the in-memory data and state behind AppServer. A small catalogue
 * (publications, their issues, pages and articles) made at start, and what requests change:
 * accounts and their devices, session tokens, settings, collections of bookmarks, comments, read
 * issues, home-feed positions. Nothing is persisted; each AppServer has its own Store.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    /** The service every registration lands on unless the request names another. */
    public static final String SERVICE_NAME = "arkansas";
    public static final long SERVICE_ID = 1;
    /** Activations one account may hold; a registration past it is refused with code 201. */
    public static final int DEVICE_LIMIT = 3;

    public static final class Publication {
        public final int id;
        public final String cid;
        public final String name;
        public final String slug;
        public final String category;
        public final String country;
        public final String language;
        public final boolean free;
        public final List<Issue> issues = new ArrayList<>();

        Publication(int id, String cid, String name, String category, String country, String language, boolean free) {
            this.id = id;
            this.cid = cid;
            this.name = name;
            this.slug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
            this.category = category;
            this.country = country;
            this.language = language;
            this.free = free;
        }

        /** Issues are kept newest first. */
        public Issue latest() {
            return issues.isEmpty() ? null : issues.get(0);
        }
    }

    public static final class Issue {
        public final long id;
        public final Publication publication;
        public final LocalDate date;
        public final int version = 1;
        public final int layoutVersion = 1;
        public final List<Page> pages = new ArrayList<>();

        Issue(long id, Publication publication, LocalDate date) {
            this.id = id;
            this.publication = publication;
            this.date = date;
        }

        /** The issue's key on the wire: cid and date, as the app names issue files. */
        public String key() {
            return publication.cid + date.toString().replace("-", "");
        }
    }

    public static final class Page {
        public final int number;
        public final String section;
        public final int width = 1200;
        public final int height = 1600;
        public final List<Article> articles = new ArrayList<>();

        Page(int number, String section) {
            this.number = number;
            this.section = section;
        }
    }

    public static final class Article {
        public final long id;
        public final Issue issue;
        public final Page page;
        public final String title;
        public final String subtitle;
        public final String byline;
        public final List<String> paragraphs;

        Article(long id, Issue issue, Page page, String title, String subtitle, String byline, List<String> paragraphs) {
            this.id = id;
            this.issue = issue;
            this.page = page;
            this.title = title;
            this.subtitle = subtitle;
            this.byline = byline;
            this.paragraphs = paragraphs;
        }
    }

    public static final class Device {
        public final String clientNumber;
        public final String name;
        public final long createdAt;
        public long lastActiveAt;

        Device(String clientNumber, String name, long now) {
            this.clientNumber = clientNumber;
            this.name = name;
            this.createdAt = now;
            this.lastActiveAt = now;
        }
    }

    public static final class Account {
        public final long id;
        public final String userName;
        public String password;
        public final boolean anonymous;
        public String nickname;
        public final JsonObject settings = new JsonObject();
        public final Map<String, Device> devices = new LinkedHashMap<>();
        public final List<Collection> collections = new ArrayList<>();
        // Issue ids in the order they were last opened, latest first.
        public final List<Long> readIssues = new ArrayList<>();
        // The titles (cids) the account follows: its My Newspapers.
        public final Set<String> myNewspapers = new LinkedHashSet<>();
        public String homeFeedToken;
        // Set once the account has started its trial; the stand-in starts none itself.
        public boolean trialUsed;
        // The service the account is on: a sign-in's lookup names it, and the device registers there.
        public String service = SERVICE_NAME;

        Account(long id, String userName, String password, boolean anonymous) {
            this.id = id;
            this.userName = userName;
            this.password = password;
            this.anonymous = anonymous;
            this.nickname = userName;
        }
    }

    public static final class Collection {
        public final String id;
        public String name;
        public final long createdAt;
        public final List<Bookmark> items = new ArrayList<>();

        Collection(String id, String name, long createdAt) {
            this.id = id;
            this.name = name;
            this.createdAt = createdAt;
        }
    }

    public static final class Bookmark {
        public final String id;
        public final long articleId;
        public final long addedAt;

        Bookmark(String id, long articleId, long addedAt) {
            this.id = id;
            this.articleId = articleId;
            this.addedAt = addedAt;
        }
    }

    public static final class Comment {
        public final long id;
        public final long articleId;
        public final long accountId;
        public final String author;
        public final String text;
        public final long createdAt;
        // Readers who reported it; a comment three readers reported is no longer listed.
        public final java.util.Set<Long> reportedBy = new java.util.HashSet<>();

        Comment(long id, long articleId, long accountId, String author, String text, long createdAt) {
            this.id = id;
            this.articleId = articleId;
            this.accountId = accountId;
            this.author = author;
            this.text = text;
            this.createdAt = createdAt;
        }
    }

    /** A token the server issued: which account and which device it stands for. */
    public static final class Session {
        public final String token;
        public final Account account;
        public final String clientNumber;

        Session(String token, Account account, String clientNumber) {
            this.token = token;
            this.account = account;
            this.clientNumber = clientNumber;
        }
    }

    public final Map<String, Publication> publications = new LinkedHashMap<>();
    public final Map<Long, Issue> issues = new LinkedHashMap<>();
    public final Map<Long, Article> articles = new LinkedHashMap<>();
    // Registered accounts by lower-cased user name; anonymous (device) accounts by client number.
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> deviceAccounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, String> tickets = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final Map<String, String> config = new LinkedHashMap<>();
    // News monitors (TopNewsFeed) by id: a monitor follows the articles whose title names its keyword.
    public final Map<Long, String> monitors = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public Store() {
        this(LocalDate.now(ZoneOffset.UTC));
    }

    /** Issues are dated back from today, so the newest issue is today's. */
    public Store(LocalDate today) {
        addPublication(1, "lt01", "The Loopback Times", "News", "us", "en", false, today, 4);
        addPublication(2, "cl02", "Le Courrier Local", "News", "ca", "fr", false, today, 3);
        addPublication(3, "hw03", "Harbour Weekly", "Magazines", "gb", "en", true, today.minusDays(2), 2);

        config.put("catalog-update-interval", "86400");
        config.put("home-feed-enabled", "1");
        config.put("comments-enabled", "1");
        config.put("device-limit", String.valueOf(DEVICE_LIMIT));

        monitors.put(1L, "Harbour");
        monitors.put(2L, "Council");
        monitors.put(3L, "Market");

        Account demo = new Account(nextId(), "reader@example.com", "secret", false);
        demo.nickname = "Demo Reader";
        accounts.put(demo.userName, demo);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The ids of services other than the default one, given as each is first named. */
    private final Map<String, Long> serviceIds = new HashMap<>();

    public synchronized long serviceId(String serviceName) {
        if (SERVICE_NAME.equals(serviceName)) {
            return SERVICE_ID;
        }
        Long id = serviceIds.get(serviceName);
        if (id == null) {
            id = SERVICE_ID + 1 + serviceIds.size();
            serviceIds.put(serviceName, id);
        }
        return id;
    }

    /** A reader's account on another service: signing in to it registers that service beside the default one. */
    public Account addAccount(String userName, String password, String serviceName) {
        Account account = new Account(nextId(), userName, password, false);
        account.service = serviceName;
        accounts.put(userName, account);
        return account;
    }

    private static final String[] SECTIONS = {"Front Page", "World", "Business", "Sports"};
    private static final String[] SUBJECTS = {"Council", "Harbour", "Market", "School board", "Team", "Library", "Bridge", "Festival"};
    private static final String[] EVENTS = {"approves new plan", "opens to the public", "reports record year", "faces delay",
            "wins final", "gets new director", "closes for repairs", "draws big crowd"};

    private void addPublication(int id, String cid, String name, String category, String country, String language,
                                boolean free, LocalDate newest, int issueCount) {
        Publication publication = new Publication(id, cid, name, category, country, language, free);
        publications.put(cid, publication);
        for (int i = 0; i < issueCount; i++) {
            addIssue(publication, i, newest.minusDays(i * ("Magazines".equals(category) ? 7L : 1L)));
        }
    }

    /** A new issue of the title, dated date, published now: the title's newest (a test's own call). */
    public Issue publish(String cid, LocalDate date) {
        Publication publication = publications.get(cid);
        Issue issue = addIssue(publication, publication.issues.size(), date);
        publication.issues.remove(issue);
        publication.issues.add(0, issue);
        return issue;
    }

    /** The i-th issue of the publication with its pages and articles, last in its list. */
    private Issue addIssue(Publication publication, int i, LocalDate date) {
        int id = publication.id;
        String name = publication.name;
        Issue issue = new Issue(nextId(), publication, date);
        publication.issues.add(issue);
        issues.put(issue.id, issue);
        for (int p = 0; p < SECTIONS.length; p++) {
            Page page = new Page(p + 1, SECTIONS[p]);
            issue.pages.add(page);
            for (int a = 0; a < 2; a++) {
                int n = (id * 7 + i * 3 + p * 2 + a) % SUBJECTS.length;
                String title = SUBJECTS[n] + " " + EVENTS[(n + p + a) % EVENTS.length];
                List<String> paragraphs = List.of(
                        title + ", " + name + " reported on " + issue.date + ".",
                        "The " + SECTIONS[p].toLowerCase(Locale.ROOT) + " desk follows the story on page " + page.number + ".");
                Article article = new Article(nextId(), issue, page, title, SECTIONS[p] + " — " + issue.date,
                        "By Staff Writer " + (a + 1), paragraphs);
                page.articles.add(article);
                articles.put(article.id, article);
            }
        }
        return issue;
    }

    /** Every article of every issue, newest issue first, in page order: the home feed's order. */
    public List<Article> feedOrder() {
        List<Article> result = new ArrayList<>();
        List<Issue> sorted = new ArrayList<>(issues.values());
        sorted.sort((x, y) -> y.date.compareTo(x.date) != 0 ? y.date.compareTo(x.date) : Long.compare(x.id, y.id));
        for (Issue issue : sorted) {
            for (Page page : issue.pages) {
                result.addAll(page.articles);
            }
        }
        return result;
    }

    public Session newSession(Account account, String clientNumber) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session(token, account, clientNumber);
        sessions.put(token, session);
        return session;
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Ends every session of the device on the account, e.g. when its activation is removed. */
    public void dropSessions(Account account, String clientNumber) {
        sessions.values().removeIf(s -> s.account == account && s.clientNumber.equals(clientNumber));
    }

    public Collection collection(Account account, String id) {
        if (READ_LATER.equals(id)) return readLater(account);
        // "all" (the native bookmarks list starts on it): every bookmark of the account's collections.
        if ("all".equals(id)) {
            Collection all = new Collection("all", "All", 0);
            account.collections.forEach(collection -> all.items.addAll(collection.items));
            return all;
        }
        for (Collection collection : account.collections) {
            if (collection.id.equals(id)) {
                return collection;
            }
        }
        return null;
    }

    /** The section's slug, the id of its category feed: "Front Page" is "front-page". */
    public static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** An article's comments, oldest first, less those reported by three readers. */
    public List<Comment> commentsOf(long articleId) {
        List<Comment> result = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.articleId == articleId && comment.reportedBy.size() < 3) {
                result.add(comment);
            }
        }
        return result;
    }

    // Subscriptions: what accounts hold and may cancel. The stand-in sells nothing by
    // itself; a subscription comes from subscribe (a test's own call). Cancelling at once removes
    // it; cancelling at the period's end keeps it listed until then, marked cancelled.

    public static final class Subscription {
        public final long id;
        public final Account account;
        public final Publication publication;
        public final String plan;
        public final long startedAt;
        public boolean cancelled;
        public boolean refunded;

        Subscription(long id, Account account, Publication publication, String plan, long startedAt) {
            this.id = id;
            this.account = account;
            this.publication = publication;
            this.plan = plan;
            this.startedAt = startedAt;
        }
    }

    public final List<Subscription> subscriptions = new ArrayList<>();
    private final AtomicLong nextSubscriptionId = new AtomicLong(7001);

    public Subscription subscribe(Account account, Publication publication, String plan, long now) {
        Subscription subscription = new Subscription(nextSubscriptionId.getAndIncrement(), account, publication, plan, now);
        subscriptions.add(subscription);
        return subscription;
    }

    public List<Subscription> subscriptionsOf(Account account) {
        List<Subscription> result = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.account == account) {
                result.add(subscription);
            }
        }
        return result;
    }

    // Store purchases the app reported, one per purchase token; recorded, not trusted.

    public static final class ReportedPurchase {
        public final Account account;
        public final String productId;
        public final String token;
        public final long purchaseTime;

        ReportedPurchase(Account account, String productId, String token, long purchaseTime) {
            this.account = account;
            this.productId = productId;
            this.token = token;
            this.purchaseTime = purchaseTime;
        }
    }

    public final List<ReportedPurchase> reportedPurchases = new ArrayList<>();

    public ReportedPurchase reportedPurchase(String token) {
        for (ReportedPurchase purchase : reportedPurchases) {
            if (purchase.token.equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public void reportPurchase(Account account, String productId, String token, long purchaseTime) {
        reportedPurchases.add(new ReportedPurchase(account, productId, token, purchaseTime));
    }

    // --- Translations (TranslationApi) ---

    /** Per language code, the words the translation stand-in knows (lower case, English → word). */
    public final Map<String, Map<String, String>> glossaries = new LinkedHashMap<>();

    {
        glossary("fr", "the", "le", "desk", "rédaction", "follows", "suit", "story", "histoire", "on", "à",
                "page", "page", "reported", "a rapporté", "new", "nouveau", "plan", "plan", "opens", "ouvre",
                "public", "public", "wins", "gagne", "final", "finale", "draws", "attire", "big", "grande", "crowd", "foule");
        glossary("de", "the", "die", "desk", "Redaktion", "follows", "verfolgt", "story", "Geschichte", "on", "auf",
                "page", "Seite", "reported", "berichtete", "new", "neuen", "plan", "Plan", "opens", "öffnet",
                "public", "Öffentlichkeit", "wins", "gewinnt", "final", "Finale", "draws", "zieht", "big", "große", "crowd", "Menge");
    }

    private void glossary(String language, String... pairs) {
        Map<String, String> words = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            words.put(pairs[i], pairs[i + 1]);
        }
        glossaries.put(language, words);
    }

    /** The text word by word in the language; words it has no entry for stay as they are. */
    public String translate(String text, String language) {
        Map<String, String> words = glossaries.get(language);
        if (text == null || words == null) {
            return text;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\p{L}+").matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String word = matcher.group();
            String translated = words.get(word.toLowerCase(Locale.ROOT));
            if (translated != null && Character.isUpperCase(word.charAt(0))) {
                translated = Character.toUpperCase(translated.charAt(0)) + translated.substring(1);
            }
            matcher.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(translated == null ? word : translated));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    // ---- Orders: which issues each account has been granted, and what a paid one costs.

    /** The price of one issue of a paid publication, in the store's currency (US dollars). */
    public static final String ISSUE_PRICE = "2.99";

    /** Issue ids granted to each account id by an order, in the order they were granted. */
    public final Map<Long, List<Long>> orders = new LinkedHashMap<>();

    /** The issue of publication cid dated date, or null when the catalogue has none. */
    public Issue issue(String cid, LocalDate date) {
        Publication publication = publications.get(cid);
        if (publication == null) {
            return null;
        }
        for (Issue issue : publication.issues) {
            if (issue.date.equals(date)) {
                return issue;
            }
        }
        return null;
    }

    /** Whether account holds issue by an earlier order. */
    public boolean owns(Account account, Issue issue) {
        List<Long> owned = orders.get(account.id);
        return owned != null && owned.contains(issue.id);
    }

    // ---- Hot spots (location-sponsored access; HotSpotApi) ----

    /** A place where a sponsor opens the service to devices inside radius meters of its center. */
    public static final class HotSpot {
        public final String id;
        public final String name;
        public final String industry;
        public final double latitude;
        public final double longitude;
        public final double radius;

        HotSpot(String id, String name, String industry, double latitude, double longitude, double radius) {
            this.id = id;
            this.name = name;
            this.industry = industry;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }
    }

    public final Map<String, HotSpot> hotSpots = new LinkedHashMap<>();
    // Access tokens granted, with the hot spot each opens; devices (client numbers) that opted out.
    public final Map<String, String> hotSpotGrants = new LinkedHashMap<>();
    public final java.util.Set<String> hotSpotOptOuts = new java.util.HashSet<>();
    // Hot spot id -> its sponsor (hotspots/{id}/configuration and /theme).
    public final Map<String, Sponsor> hotSpotSponsors = new LinkedHashMap<>();

    {
        hotSpots.put("hs-harbour", new HotSpot("hs-harbour", "Harbour Hotel", "hotel", 47.6062, -122.3321, 200));
        hotSpots.put("hs-airport", new HotSpot("hs-airport", "Airport Lounge", "airport", 47.4502, -122.3088, 500));
        hotSpotSponsors.put("hs-harbour", new Sponsor("Harbour Hotel Group", java.util.Arrays.asList("#0b3d91", "#1e88e5"), 90,
                "#ffffff", "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 10 10\"><circle cx=\"5\" cy=\"5\" r=\"4\"/></svg>",
                "Enjoy your stay", null));
        hotSpotSponsors.put("hs-airport", new Sponsor("SkyLounge", java.util.Arrays.asList("#263238"), null,
                null, "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 10 10\"><rect width=\"10\" height=\"10\"/></svg>",
                "Have a good flight", "Read before you fly"));
    }

    /** Who sponsors a hot spot, and the co-branding the app shows while a device is inside it. */
    public static final class Sponsor {
        public final String name;
        public final List<String> colors;
        public final Integer colorAngle;
        public final String textColor;
        public final String logoSvg;
        public final String banner;
        // The carousel title; a sponsor may have none.
        public final String title;

        Sponsor(String name, List<String> colors, Integer colorAngle, String textColor, String logoSvg, String banner, String title) {
            this.name = name;
            this.colors = colors;
            this.colorAngle = colorAngle;
            this.textColor = textColor;
            this.logoSvg = logoSvg;
            this.banner = banner;
            this.title = title;
        }
    }

    // Accounts, sign-in and devices: the user names password recovery was asked for, oldest
    // first; the stand-in sends no mail, it keeps the request.
    public final List<String> passwordRecoveries = new ArrayList<>();
    // Each activation (a device on an account) has its own number, keyed "accountId/clientNumber":
    // the device list names a row by it, and an unregister may quote it instead of the password.
    public final Map<String, String> activationNumbers = new LinkedHashMap<>();

    public String activationNumber(Account account, String clientNumber) {
        return activationNumbers.getOrDefault(account.id + "/" + clientNumber, "");
    }

    // Search: each signed-in account's article queries, latest first.
    public final Map<Long, List<String>> searchHistory = new LinkedHashMap<>();

    // ---- Reading: premium articles, whose text goes only to a reader holding a
    // subscription to their publication or an order of their issue; others get the article's
    // heading without its text.
    public final java.util.Set<Long> premiumArticles = new java.util.HashSet<>();

    // Paid posts: an author who sells access to his posts names the publications whose
    // subscriptions open them, by account id; a post of such an author goes whole only to a reader
    // subscribed to one of them. Published posts lead the home feed's first window.
    public final Map<Long, List<String>> authorCids = new LinkedHashMap<>();

    public boolean mayRead(Session session, Post post) {
        List<String> cids = authorCids.getOrDefault(post.accountId, List.of());
        if (cids.isEmpty()) {
            return true;
        }
        for (Subscription subscription : session == null ? List.<Subscription>of() : subscriptionsOf(session.account)) {
            if (cids.contains(subscription.publication.cid) && !subscription.cancelled) {
                return true;
            }
        }
        return false;
    }

    public boolean mayRead(Session session, Article article) {
        return !premiumArticles.contains(article.id) || mayRead(session, article.issue);
    }

    /** Whether the session's account subscribes to the issue's publication or holds the issue by an order. */
    public boolean mayRead(Session session, Issue issue) {
        if (session == null) {
            return false;
        }
        for (Subscription subscription : subscriptionsOf(session.account)) {
            if (subscription.publication == issue.publication && !subscription.cancelled) {
                return true;
            }
        }
        return owns(session.account, issue);
    }

    /** A new empty collection of the account's bookmarks. */
    public Collection addCollection(Account account, String name) {
        Collection collection = new Collection(String.valueOf(nextId()), name, System.currentTimeMillis());
        account.collections.add(collection);
        return collection;
    }


    // ---- Books (BooksApi): the books server's catalogue and the licences accounts hold.
    // Free books are open to every account; another needs a licence, which the stand-in never sells:
    // only a test's own call (grantBook) gives one. Reading licences issued for content are kept.

    public static final class Book {
        public final String id;
        public final String cid;
        public final String prn;
        public final String title;
        public final String author;
        public final String contentId;
        public final boolean free;
        /** The list the book is on: featured, justadded or newreleases. */
        public final String fetchKind;

        public Book(String id, String title, String author, boolean free, String fetchKind) {
            this.id = id;
            this.cid = id;
            this.prn = "prn-" + id;
            this.title = title;
            this.author = author;
            this.contentId = "content-" + id;
            this.free = free;
            this.fetchKind = fetchKind;
        }
    }

    public final Map<String, Book> books = new LinkedHashMap<>();
    /** Book ids each account holds a licence for, by account id. */
    public final Map<Long, List<String>> bookLicences = new LinkedHashMap<>();
    /** Reading licences issued, as "licenceId:accountId:bookId". */
    public final List<String> issuedBookLicences = new ArrayList<>();

    {
        for (Book book : new Book[] {
                new Book("301", "The Harbour Light", "Ann Mercer", true, "featured"),
                new Book("302", "Winter Roads", "Tom Kell", false, "featured"),
                new Book("303", "A Field Guide to Rivers", "Ruth Oyelaran", false, "featured"),
                new Book("304", "Small Engines", "Dev Patel", true, "justadded"),
                new Book("305", "Letters Home", "Ann Mercer", false, "newreleases")}) {
            books.put(book.id, book);
        }
    }

    public void grantBook(Account account, String bookId) {
        bookLicences.computeIfAbsent(account.id, id -> new ArrayList<>()).add(bookId);
    }

    public List<Book> booksOf(Account account) {
        List<Book> result = new ArrayList<>();
        for (String id : bookLicences.getOrDefault(account.id, new ArrayList<>())) {
            if (books.containsKey(id)) {
                result.add(books.get(id));
            }
        }
        return result;
    }

    public boolean mayRead(Account account, Book book) {
        return book.free || bookLicences.getOrDefault(account.id, new ArrayList<>()).contains(book.id);
    }

    public String issueBookLicence(Account account, Book book) {
        String id = "L" + (issuedBookLicences.size() + 1);
        issuedBookLicences.add(id + ":" + account.id + ":" + book.id);
        return id;
    }

    // External sign-in systems the client configuration lists (ui.signIn / ui.manageAccount), by
    // name, with whether each is the primary way to sign in.
    public final Map<String, Boolean> signInSystems = new LinkedHashMap<>(Map.of("email", true));

    // Usage pings: each ingest ping received, its form fields by name, oldest first.
    public final List<Map<String, String>> pings = new java.util.concurrent.CopyOnWriteArrayList<>();

    // Publication details: titles set to download new issues, keyed "accountId/cid" (or
    // "device/cid" without a session).
    public final java.util.Set<String> autoDeliveries = new java.util.LinkedHashSet<>();

    // Issue reads: each issue-reads pixel load received, its query by name, oldest first.
    public final List<Map<String, String>> issueReads = new java.util.concurrent.CopyOnWriteArrayList<>();

    // Gift campaigns: the publication cid each campaign id gives (CampaignApi); none unless a test adds one.
    public final Map<String, String> campaigns = new LinkedHashMap<>();

    // External sign-in: keys an external provider (a social network) issued, each with the
    // user name of the account it signs in; universal-register takes one as the user name.
    public final Map<String, String> providerKeys = new LinkedHashMap<>();

    // My library: every account's built-in "readlater" collection, made on first use; the
    // library tab shows its bookmarks.
    public static final String READ_LATER = "readlater";

    public Collection readLater(Account account) {
        for (Collection collection : account.collections) {
            if (collection.id.equals(READ_LATER)) {
                return collection;
            }
        }
        Collection collection = new Collection(READ_LATER, "Read later", System.currentTimeMillis());
        account.collections.add(collection);
        return collection;
    }

    /** Files an article under the account's read-later bookmarks. */
    public void readLater(Account account, Article article) {
        readLater(account).items.add(0, new Bookmark(String.valueOf(nextId()), article.id, System.currentTimeMillis()));
    }

    // Accounts' own profiles (AccountsApi): e-mail and names as the account forms set them,
    // by account id; the e-mail starts as the user name.
    public static final class Profile {
        public String email;
        public String firstName = "";
        public String lastName = "";
    }

    public final Map<Long, Profile> profiles = new LinkedHashMap<>();

    public Profile profileOf(Account account) {
        return profiles.computeIfAbsent(account.id, id -> {
            Profile profile = new Profile();
            profile.email = account.userName;
            return profile;
        });
    }

    // ---- Products for sale (PurchasesApi): what get-bundles lists and purchase-bundle
    // buys. A subscription product grants a subscription to its title; a bundle grants the title's
    // latest issue. Paying goes through each account's billing, which declines until a test's own
    // call marks the account paid; a subscription with trial days may instead start as the
    // account's one free trial with the promo code the eligibility answer gave.

    public static final class Product {
        public final String id;
        public final String name;
        public final String price;
        public final Publication publication;
        public final boolean subscription;
        public final int trialDays;

        Product(String id, String name, String price, Publication publication, boolean subscription, int trialDays) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.publication = publication;
            this.subscription = subscription;
            this.trialDays = trialDays;
        }
    }

    /** The promo code that starts an eligible account's free trial. */
    public static final String TRIAL_PROMO_CODE = "TRIAL7";

    /** Account ids offered a free trial (none unless a test's own call offers one). */
    private final java.util.Set<Long> trialOffers = new java.util.HashSet<>();

    public void offerTrial(Account account) {
        trialOffers.add(account.id);
    }

    /** Whether the account may start its one free trial: offered one, signed in, not had it. */
    public boolean trialEligible(Account account) {
        return trialOffers.contains(account.id) && !account.anonymous && !account.trialUsed;
    }

    private final Map<String, Product> products = new LinkedHashMap<>();

    /**
     * The products by id: for The Loopback Times (lt01) a monthly subscription with a 7-day trial
     * and its latest issue as a bundle. Made on first use, after the catalogue.
     */
    public synchronized Map<String, Product> products() {
        Publication publication = publications.get("lt01");
        if (products.isEmpty() && publication != null) {
            products.put("lt01-monthly", new Product("lt01-monthly", publication.name + " Monthly", "9.99", publication, true, 7));
            products.put("lt01-latest", new Product("lt01-latest", publication.name + " latest issue", ISSUE_PRICE, publication, false, 0));
        }
        return products;
    }

    /** Account ids whose billing accepts a charge (none unless a test says so). */
    public final java.util.Set<Long> paidBilling = new java.util.HashSet<>();

    /** What each account bought, "accountId:productId:price" (or ":trial"), oldest first. */
    public final List<String> receipts = new ArrayList<>();

    // Legal pages (LegalApi): the client configuration's config.legalUrls name them by the app's
    // keys; legal/<page> serves each one's title and text.
    public final Map<String, String[]> legalPages = new LinkedHashMap<>();
    {
        legalPages.put("terms-of-use", new String[] {"termsOfUseUrl", "Terms of Use", "Reading on this service is for your own use."});
        legalPages.put("privacy", new String[] {"privacyPolicyUrl", "Privacy Policy", "We keep your account and reading history to serve you."});
        legalPages.put("cookie-policy", new String[] {"cookiePolicyUrl", "Cookie Policy", "This service keeps one sign-in cookie."});
        legalPages.put("fair-usage", new String[] {"fairUsageUrl", "Fair Usage", "One account reads on up to " + DEVICE_LIMIT + " devices."});
    }

    // Page reader: a reader's comment on an article, as posting one leaves it; the count
    // articles/GetItems gives for it is what the reader's bubble shows.
    public Comment addComment(long articleId, String author, String text) {
        Comment comment = new Comment(nextId(), articleId, 0L, author, text, System.currentTimeMillis());
        comments.add(comment);
        return comment;
    }

    // ---- Payment windows (BillingApi): each account's saved billing details
    // (field name -> value, the full card number, no CVV), and products looked up by id or by the
    // number get-bundles gives them (their place in the list, from 1).
    public final Map<Long, Map<String, String>> billingDetails = new java.util.concurrent.ConcurrentHashMap<>();

    public synchronized int productNumber(Product product) {
        return new ArrayList<>(products().values()).indexOf(product) + 1;
    }

    /** The number of the product that sells this issue alone (its title's latest), or null. */
    public synchronized String issueProductNumber(Issue issue) {
        for (Product product : products().values()) {
            if (!product.subscription && product.publication == issue.publication && issue == issue.publication.latest()) {
                return String.valueOf(productNumber(product));
            }
        }
        return null;
    }

    public synchronized Product product(String idOrNumber) {
        Product byId = products().get(idOrNumber);
        if (byId != null || idOrNumber == null || !idOrNumber.matches("\\d+")) {
            return byId;
        }
        int number = Integer.parseInt(idOrNumber);
        List<Product> all = new ArrayList<>(products().values());
        return number >= 1 && number <= all.size() ? all.get(number - 1) : null;
    }

    // Feed cards (FeedCardsApi): the gift campaigns offered at the top of every reader's
    // home feed (none unless a test offers one).
    public final List<String> feedGifts = new ArrayList<>();

    /** Pages of a publication's newest issue that a reader (owner) shared to every reader's feed. */
    public static final class SharedPages {
        public final String owner;
        public final String cid;
        public final int[] pages;

        public SharedPages(String owner, String cid, int... pages) {
            this.owner = owner;
            this.cid = cid;
            this.pages = pages;
        }
    }

    public final List<SharedPages> feedPageSets = new ArrayList<>();

    // Home-feed sections (RestApi.inSection): when on, each home-feed block names the section
    // it runs in, a monitor's or its page's category, and the feed shows section headers.
    public boolean feedSections;

    // Card layouts of a category's first page (RestApi.inSection): by the category's name, the
    // portrait pattern its section sends (a composite card's view type takes that many articles).
    public final Map<String, List<Integer>> sectionLayouts = new LinkedHashMap<>();

    // Publications offered to follow at the top of the home feed (FeedCardsApi): cids.
    public final List<String> feedPublications = new ArrayList<>();

    // Comment attachments (CommentsApi): pictures uploaded for comments by artifact id, the
    // comment each posted comment answers, and the pictures and videos (CommentVideo) each carries.
    public static final class CommentImage {
        public final long artifactId;
        public final String fileId;
        public final long accountId;
        public final int size;

        CommentImage(long artifactId, long accountId, int size) {
            this.artifactId = artifactId;
            this.fileId = "F" + artifactId;
            this.accountId = accountId;
            this.size = size;
        }
    }

    public final Map<Long, CommentImage> commentImages = new LinkedHashMap<>();
    public final Map<Long, Long> commentParents = new LinkedHashMap<>();
    public final Map<Long, List<Object>> commentAttachments = new LinkedHashMap<>();

    // Gift sharing (GiftsApi): the gift campaigns whose feed card offers to share the gift;
    // their direct link is the campaign's address on this server.
    public final java.util.Set<String> shareableGifts = new java.util.LinkedHashSet<>();

    // Opinions and posts (OpinionsApi): published posts by article id, each account's one
    // draft, and the account each uploaded post picture belongs to.
    public static final class Post {
        public final long articleId;
        public final long accountId;
        public final JsonObject json;

        public Post(long articleId, long accountId, JsonObject json) {
            this.articleId = articleId;
            this.accountId = accountId;
            this.json = json;
        }
    }

    public final Map<Long, Post> posts = new LinkedHashMap<>();
    public final Map<Long, JsonObject> postDrafts = new LinkedHashMap<>();
    public final Map<Long, Long> postImages = new LinkedHashMap<>();
    // Partner sign-in: the external system that made each account, by user name; the
    // account's profile names it as its authProvider (AccountsApi).
    public final Map<String, String> accountProviders = new LinkedHashMap<>();

    // RSS channels: a collection that follows a catalogue title as a channel, by collection
    // id; the collections list names the title's cid (RestApi).
    public final Map<String, String> channelCids = new LinkedHashMap<>();
    // Comment videos (VideoCommentsApi): the video links readers added to comments they write.
    public static final class CommentVideo {
        public final long artifactId;
        public final String fileId;
        public final long accountId;
        public final String url;
        public final String videoId;
        public final String metaType;
        public final String previewUrl;

        CommentVideo(long artifactId, long accountId, String url, String videoId, String metaType, String previewUrl) {
            this.artifactId = artifactId;
            this.fileId = "F" + artifactId;
            this.accountId = accountId;
            this.url = url;
            this.videoId = videoId;
            this.metaType = metaType;
            this.previewUrl = previewUrl;
        }
    }

    public final List<CommentVideo> commentVideos = new ArrayList<>();
}
