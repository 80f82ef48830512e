/*
 * Builds and holds one issue's page layout: its pages, the articles on them and its page sets. The
 * static load() wires SAX listeners over layout.xml in the issue archive, and those listeners fill
 * pages and articles. It then loads each article's text from preloaded data or from the archive,
 * and drops articles that are too short or have no HTML. If no pages came from the layout, it
 * builds them from page database rows, and then it attaches expunges. The flat article list and
 * key list are built lazily from the pages on the first loadArticles call and cached afterwards,
 * so pages should be final before articles are read.
 */
package app.issue

import android.sax.RootElement
import android.text.TextUtils
import android.util.Xml
import app.api.ResponseParser
import app.catalog.DownloadedArticlesReader
import app.common.MutableRef
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import app.issue.article.ArticleEndListener
import app.issue.article.ArticleStartListener
import app.issue.article.ArticleState
import app.issue.article.FromArticleRectEndListener
import app.issue.article.FromArticleStartListener
import app.issue.article.RectEndListener
import app.issue.article.TextStartListener
import app.issue.article.ToArticleRectEndListener
import app.issue.article.ToArticleStartListener
import app.issue.article.ToPageRectEndListener
import app.issue.article.ToPageStartListener
import app.issue.page.PageEndListener
import app.issue.page.PageSource
import app.issue.page.PageStartListener
import app.catalog.IssueSource
import app.issue.parse.MyLibraryItem
import app.issues.ViewPostRunnable
import logging.Logger2
import app.issues.ThrowableLogConsumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import files.FileUtils
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeDao
import com.evsanor.pressreader.android.core.net.ApiRequest
import kotlin.jvm.internal.Ref
import pagedb.PageDatabase
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.zip.ZipFile

/**
 * Built either empty or around an issue; load() is what fills pages, direction and article text.
 */
open class IssueLayout() {
    @JvmField
    var pageSets: List<IssueSource>? = null
    @JvmField
    var pages: ArrayList<Page>? = null
    @JvmField
    var rightToLeft = false
    @JvmField
    val articlesByUuid: HashMap<String, Article> = HashMap()
    @JvmField
    var articles: ArrayList<Article>? = null
    @JvmField
    var articleLongKeys: ArrayList<String?>? = null
    @JvmField
    var issue: MyLibraryItem? = null
    @JvmField
    val config: AppConfiguration = AppContainer.getInstance().appConfiguration
    @JvmField
    val extraLoader: DownloadedArticlesReader = AppContainer.getInstance().articlesReaderProvider.get()

    constructor(issue: MyLibraryItem?) : this() {
        this.issue = issue
    }

    open fun hasArticles(): Boolean {
        return articlesByUuid.isNotEmpty()
    }

    @Deprecated("Use hasArticles()")
    open val hasArticlesLegacy: Boolean
        get() = hasArticles()

    // The Java callers (tips helper, layout consumer) ask under this name.
    fun hasArticlesLegacy(): Boolean = hasArticles()

    /**
     * Returns every article, in page order, whose key, uuid or id equals id; a null or empty id
     * gives an empty list without loading articles.
     */
    fun findArticles(id: String?): LinkedList<Article> {
        val articles: LinkedList<Article> = LinkedList()
        if (!TextUtils.isEmpty(id)) {
            for (article in loadArticles()) {
                if (id == article.key || id == article.uuid || id == article.id) {
                    articles.add(article)
                }
            }
        }
        return articles
    }

    /**
     * Same matching as findArticles, but stops at the first article in page order and returns null
     * when none matches.
     */
    fun findArticle(id: String?): Article? {
        if (TextUtils.isEmpty(id)) {
            return null
        }
        for (article in loadArticles()) {
            if (article.key == id ||
                article.uuid == id ||
                id == article.id
            ) {
                return article
            }
        }
        return null
    }

    open val articleCount: Int
        get() = articlesByUuid.size

    /**
     * Builds the article cache first if it is missing, so it returns null only if loadArticles
     * never ran to completion.
     */
    open fun getArticleLongKeys(): ArrayList<String?>? {
        if (articleLongKeys == null) {
            loadArticles()
        }
        return articleLongKeys
    }

    open fun getArticles(): List<Article> {
        return loadArticles()
    }

    /**
     * Flattens the pages' article lists in page order (ignoring right-to-left) into the cached
     * lists on the first call. If pages is still null at that point, an empty list is cached and
     * kept from then on.
     */
    open fun loadArticles(): List<Article> {
        if (articles == null) {
            // articleCount only sizes the lists up front; the real length comes from the pages.
            val arrayList = ArrayList<Article>(articleCount)
            val arrayList2 = ArrayList<String?>(articleCount)
            // The cache fields are assigned before filling, so they already point at the lists
            // being built.
            articles = arrayList

            articleLongKeys = arrayList2
            val pages = getPagesOrdered(false)
            if (pages != null) {
                for (page in pages) {
                    val articles = page.articles
                    if (articles != null) {
                        for (article in articles) {
                            arrayList.add(article)
                            arrayList2.add(article.key)
                        }
                    }
                }
            }
        }
        return articles!!
    }

    /**
     * Returns a window of up to 40 keys starting at index i. For example, with 100 keys, i = 80
     * gives keys 80 to 99. i must not exceed the key count, or subList throws.
     */
    open fun getArticleKeysPage(i: Int): List<String?> {
        if (articleLongKeys == null) {
            loadArticles()
        }
        var i2 = 40 + i
        val mArticleLongKeys = articleLongKeys
        if (i2 > mArticleLongKeys!!.size) {
            i2 = mArticleLongKeys.size
        }
        return mArticleLongKeys.subList(i, i2)
    }

    open fun getIssue(): MyLibraryItem? {
        return issue
    }

    /**
     * Takes a 1-based page number: getPage(1) returns pages[0], and 0, negatives or numbers past
     * the last page return null. pages must already be set.
     */
    fun getPage(i: Int): Page? {
        val pages = pages!!
        return if (i <= pages.size && i > 0) {
            pages[i - 1]
        } else null
    }

    /**
     * Returns the first page set whose matches accepts the given numbers, or null when none does
     * or pageSets is unset.
     */
    open fun findPageSet(set: Set<Int>): IssueSource? {
        val list = pageSets ?: return null
        for (pageSet in list) {
            if (pageSet.matches(set)) {
                return pageSet
            }
        }
        return null
    }

    open fun getPageSets(): List<IssueSource>? {
        return pageSets
    }

    /**
     * Returns the stored list itself unless respectRtl is true and the issue is right-to-left, in
     * which case it returns a reversed copy. For example, pages 1, 2, 3 come back as 3, 2, 1.
     */
    fun getPagesOrdered(respectRtl: Boolean): List<Page>? {
        val pages = this.pages
        if (pages == null || !respectRtl || !isRightToLeft || pages.isEmpty()) {
            return pages
        }
        val arrayList = ArrayList<Page>()
        for (i in pages.size - 1 downTo 0) {
            arrayList.add(pages[i])
        }
        return arrayList
    }

    val uniquePages: LinkedList<Page>
        get() {
            val linkedList = LinkedList<Page>()
            // Starts as empty text, so the first page with a section never counts as a repeat.
            var section: String? = ""
            for (page in getPagesOrdered(false)!!) {
                if (!page.section.isNullOrEmpty()) {
                    if (section == page.section) {
                        continue
                    }
                    section = page.section
                    if (isRightToLeft) linkedList.add(0, page) else linkedList
                        .add(page)
                } else {
                    if (isRightToLeft) linkedList.add(0, page) else linkedList
                        .add(page)
                }
            }
            return linkedList
        }

    open val isRightToLeft: Boolean
        get() = rightToLeft

    final override fun toString(): String {
        // Reports sizes and keys only, so the output stays short and never walks page contents.
        return "IssueLayout{mPages=" + (pages?.size ?: "null") +
                ", mIsRightToLeft=" + rightToLeft +
                ", mArticlesUUIDMap=" + articlesByUuid.keys +
                ", mArticles=" + (articles?.size ?: "null") +
                ", mArticleLongKeys=" + articleLongKeys +
                ", mPageSets=" + (pageSets?.size ?: "null") + '}'
    }

    /**
     * Fetches v1/issues/{id}/pagesets from the issue's service, parses the response and maps it
     * into page sets for ListConsumer, and logs any error. The issue must be set. The returned
     * observer lets the caller dispose the request.
     */
    fun requestPageSets(listener: ViewPostRunnable?): ConsumerSingleObserver<*> {
        val provider = AppContainer.getInstance().appProvider
        val service =
            provider.getService(getIssue()!!.serviceName)
        val id = getIssue()!!.getIssueId()
        val single = ApiRequest(service, "v1/issues/$id/pagesets")
            .execute()
            .flatMap(ResponseParser())
            .map(PageSetsMapper(0, service))
        val observer = ConsumerSingleObserver<Any?>(ListConsumer(this, listener), ThrowableLogConsumer())
        single.subscribe(observer)
        return observer
    }

    companion object {
        @JvmStatic
        fun load(issue: MyLibraryItem): IssueLayout? {
            var `is`: InputStream? = null
            var xmlFile: ZipFile? = null
            var issueTextFile: ZipFile? = null
            val layout = IssueLayout(issue)
            layout.rightToLeft = issue.isRightToLeft()
            // The layout archive is parsed only when flag bit 8 is set
            if (issue.flags.get() and 8 != 0 && issue.hasLayout()) {
                // The listener tree is attached to the element paths issue, page, article and link
                // before parsing, and each listener fills layout during the single Xml.parse pass.
                val root = RootElement("issue")
                val resourceDir = issue.getResourceDir(true)
                val mediaDir = File(resourceDir, "media_content")
                // When the media_content directory already exists, media regions are not read from
                // layout.xml, and that flag goes to both page listeners.
                val lazyMediaExist = mediaDir.exists()
                val page = root.getChild("page")
                val pageSource = PageSource()
                val link = page.getChild("link")
                val linkBuilder = Link.LinkBuilder(link)
                val contentForRegion: MutableRef<MediaRegion.ParseState?> = MutableRef<MediaRegion.ParseState?>()
                // A failure to prepare region parsing is only logged, which leaves
                // contentForRegion empty.
                if (!lazyMediaExist) {
                    try {
                        val layoutFile = issue.getArchiveFile()
                        val regionElement = page.getChild("mediaRegions").getChild("mediaRegion")
                        contentForRegion.value = (MediaRegion.ParseState(layoutFile, regionElement))
                    } catch (e: Exception) {
                        Logger2.error(e)
                    }
                }
                var articleElement = page.getChild("article")
                // One mutable article state is shared by every article, text, rect and cross-link
                // listener below, so they all act on the article that is currently open.
                val contentForArticle = ArticleState()
                val title = articleElement.getChild("title")
                val titleListener = TextBlock.ElementBinder(title)
                val sub = articleElement.getChild("subtitle")
                val subListener = TextBlock.ElementBinder(sub)
                val copyright = articleElement.getChild("copyright")
                val copyrightListener = TextBlock.ElementBinder(copyright)
                val by = articleElement.getChild("byline")
                val byListener = TextBlock.ElementBinder(by)
                val s = articleElement.getChild("subsection")
                val subsectionListener = TextBlock.ElementBinder(s)
                val annotation = articleElement.getChild("annotation")
                val annotationListener = TextBlock.ElementBinder(annotation)
                val pictureElement = articleElement.getChild("image")
                val pictureBuilder = Picture.PictureBuilder(pictureElement)
                articleElement.setStartElementListener(
                    ArticleStartListener(
                        contentForArticle,
                        layout,
                        pictureBuilder
                    )
                )
                articleElement.getChild("text").setStartElementListener(TextStartListener(contentForArticle))
                articleElement.getChild("rect").setEndTextElementListener(RectEndListener(contentForArticle))
                val toArticle = articleElement.getChild("toCrossLinkArticle")
                toArticle.setStartElementListener(ToArticleStartListener(contentForArticle))
                toArticle.getChild("rect").setEndTextElementListener(ToArticleRectEndListener(contentForArticle))
                val fromArticle = articleElement.getChild("fromCrossLinkArticle")
                fromArticle.setStartElementListener(FromArticleStartListener(contentForArticle))
                fromArticle.getChild("rect").setEndTextElementListener(FromArticleRectEndListener(contentForArticle))
                val crossLinkPage = articleElement.getChild("toCrossLinkPage")
                crossLinkPage.setStartElementListener(ToPageStartListener(contentForArticle))
                crossLinkPage.getChild("rect").setEndTextElementListener(ToPageRectEndListener(contentForArticle))
                articleElement.setEndElementListener(
                    ArticleEndListener(
                        contentForArticle,
                        titleListener,
                        subListener,
                        copyrightListener,
                        byListener,
                        subsectionListener,
                        annotationListener,
                        pictureBuilder,
                        layout
                    )
                )
                // Holders for the current link's type and target, which LinkAttributesListener
                // writes at the link's start and LinkEndListener reads at its end.
                val linkType = Ref.ObjectRef<String>()
                linkType.element = ""
                val linkTarget = Ref.ObjectRef<String>()
                linkTarget.element = ""
                // Rects of the current link, added by TextCollectorListener in role 0 and copied
                // then cleared by LinkEndListener for each link.
                val block: MutableList<LayoutRect> = ArrayList()
                val attributesListener = LinkAttributesListener(linkType, linkTarget)
                // The variable is reused here to hold the link element from the builder, not an
                // article.
                articleElement = linkBuilder.element
                articleElement.setStartElementListener(attributesListener)
                articleElement.getChild("rect").setEndTextElementListener(TextCollectorListener(block as MutableList<Any?>, 0))
                articleElement.setEndElementListener(LinkEndListener(linkBuilder, linkType, linkTarget, block))
                // The page listeners share pageSource and the article state with each other and
                // with the root's end listener.
                val pageStartListener = PageStartListener(pageSource, layout, contentForArticle)
                page.setStartElementListener(pageStartListener)
                page.setEndElementListener(
                    PageEndListener(
                        pageSource,
                        linkBuilder,
                        lazyMediaExist,
                        contentForRegion,
                        contentForArticle
                    )
                )
                // The root end listener receives the layout, page source, media flag and media
                // directory once the whole document has been parsed.
                root.setStartElementListener(IssueStartListener(layout))
                root.setEndElementListener(
                    PageDataSaver(
                        layout,
                        pageSource,
                        lazyMediaExist,
                        mediaDir
                    )
                )
                try {
                    val assetLayoutFile = issue.getArchiveFile()
                    xmlFile = ZipFile(assetLayoutFile)
                    val entry = xmlFile.getEntry("layout.xml")
                    // If the archive has no layout.xml, nothing is parsed, pages stay null, and
                    // the page database fallback below is used.
                    if (entry != null) {
                        `is` = xmlFile.getInputStream(entry)
                        Xml.parse(
                            InputStreamReader(
                                `is`,
                                StandardCharsets.UTF_8
                            ),
                            root.contentHandler
                        )
                    }
                } catch (e: Exception) {
                    Logger2.error(e)
                } finally {
                    if (`is` != null) {
                        try {
                            `is`.close()
                        } catch (e: IOException) {
                            Logger2.error(e)
                        }
                    }
                    if (xmlFile != null) {
                        try {
                            xmlFile.close()
                        } catch (e: IOException) {
                            Logger2.error(e)
                        }
                    }
                }
                val provider = layout.config
                val metaData = issue
                // Article text is loaded only when the parse produced pages.
                if (layout.getPagesOrdered(false) != null) {
                    try {
                        val assetContentFile = metaData.getArchiveFile()
                        issueTextFile = ZipFile(assetContentFile)
                        // With preloaded articles enabled, the JSON found under an article's
                        // longKey is applied, and articles without JSON read their text from the
                        // archive.
                        if (provider.features.preloadedArticlesEnabled) {
                            val loadedArticles = layout.extraLoader.loadArticles(metaData)
                            for (page2 in layout.getPagesOrdered(false)!!) {
                                val list2 = page2.articles
                                if (list2 == null || list2.isEmpty()) continue
                                for (arti in list2) {
                                    try {
                                        val data = loadedArticles[arti.longKey]
                                        if (data != null) {
                                            arti.applyJson(data)
                                        } else {
                                            arti.loadFromZip(issueTextFile)
                                        }
                                    } catch (e: Exception) {
                                        Logger2.error(e)
                                    }
                                }
                            }
                        } else {
                            for (page2 in layout.getPagesOrdered(false)!!) {
                                val articles = page2.articles
                                if (articles == null || articles.isEmpty()) continue
                                for (article in articles) {
                                    try {
                                        article.loadFromZip(issueTextFile)
                                    } catch (e: Exception) {
                                        Logger2.error(e)
                                    }
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        // A failure outside a single article stops loading. It is only logged, and
                        // the zip is still closed below.
                        try {
                            Logger2.error(t)
                        } catch (throwable: Throwable) {
                            FileUtils.closeQuietly(issueTextFile)
                            throw throwable
                        }
                    }
                    // The archive is closed here on both the normal path and the logged-failure
                    // path.
                    FileUtils.closeQuietly(issueTextFile)
                    // Keep only articles whose text is longer than the configured minimum
                    for (page2 in layout.getPagesOrdered(false)!!) {
                        val articles = page2.articles
                        val workArticles: MutableList<Article> = ArrayList()
                        if (articles != null && !articles.isEmpty()) {
                            for (article in articles) {
                                // Adds up the lengths of non-empty lines and keeps the article
                                // once the sum exceeds minTextLength. With a minimum of 100, lines
                                // of 60 and 50 characters keep it at the second line, and an
                                // article with no lines is dropped.
                                var counter = 0
                                for (line in article.getTextLines(
                                    true,
                                    true,
                                    false
                                )) {
                                    if (!TextUtils.isEmpty(line)) {
                                        counter += line.length
                                    }
                                    if (counter > provider.articleFilter.minTextLength) {
                                        workArticles.add(article)
                                        break
                                    }
                                }
                            }
                            // A page's list is replaced only when something was dropped, so pages
                            // that lost nothing keep their original list instance.
                            if (workArticles.size != articles.size) {
                                page2.articles!!.clear()
                                page2.articles = workArticles
                            }
                        }
                    }
                }
                // Second pass, run after the length filter: keep only articles for which
                // findHtml(true) finds HTML.
                if (layout.getPagesOrdered(false) != null) {
                    for (page2 in layout.getPagesOrdered(false)!!) {
                        val articles = page2.articles
                        val workArticles: MutableList<Article> = ArrayList()
                        if (articles != null && !articles.isEmpty()) {
                            for (arti in articles) {
                                val html = arti.findHtml(true)
                                if (html != null) {
                                    workArticles.add(arti)
                                }
                            }
                            if (workArticles.size != articles.size) {
                                page2.articles!!.clear()
                                page2.articles = workArticles
                            }
                        }
                    }
                }
            }
            // Fallback that builds pages from page database rows when the layout produced none. An
            // empty or missing result still leaves an empty, non-null list.
            if (layout.pages == null) {
                val pages = ArrayList<Page>()
                // use closes the cursor once the rows have been read.
                PageDatabase.queryPages(issue)?.use { cursor ->
                    val pageNumberIndex = cursor.getColumnIndex("page_number")
                    val pageNameIndex = cursor.getColumnIndex("page_name")
                    val sectionIndex = cursor.getColumnIndex("section_name")
                    val widthIndex = cursor.getColumnIndex("width")
                    val heightIndex = cursor.getColumnIndex("height")
                    val zoomIndex = cursor.getColumnIndex("zoom_scales")
                    while (cursor.moveToNext()) {
                        val page = Page()
                        page.layout = layout
                        page.number = cursor.getInt(pageNumberIndex)
                        page.title = cursor.getString(pageNameIndex)
                        page.section = cursor.getString(sectionIndex)
                        // Bounds are built as the text "0 0 width height" and parsed like layout
                        // rects.
                        page.bounds = LayoutRect.parse(
                            "0 0 " + cursor.getInt(
                                widthIndex
                            ) + " " + cursor.getInt(heightIndex)
                        )
                        // zoom_scales holds integers separated by commas, so "100,200" gives
                        // ranges [100, 200]. A non-integer entry throws out of load.
                        val zoom: String = cursor.getString(zoomIndex)
                        val sub: List<String> = zoom.split(",")
                        page.ranges = IntArray(sub.size)
                        var i = 0
                        val isub = sub.size
                        while (i < isub) {
                            val f = sub[i]
                            page.ranges!![i] = f.toInt()
                            i++
                        }
                        pages.add(page)
                    }
                }
                layout.pages = pages
            }
            // A single section spread over several pages: use page names as sections
            if (layout.uniquePages.size == 1 && layout.getPagesOrdered(false)!!.size > 1) {
                for (page in layout.pages!!) {
                    page.section = page.title
                }
            }
            // Each expunge is attached to its page through its 1-based pageNumber, so page 1 maps
            // to index 0. The page's expunge list is created on first use.
            val expunges = ExpungeDao.loadExpunges(layout)
            if (expunges != null && !expunges.isEmpty()) {
                for (expunge in expunges) {
                    val pageNumber = expunge.pageNumber
                    val page = layout.pages!![pageNumber - 1]
                    if (page.expunges == null) {
                        page.expunges = ArrayList()
                    }
                    page.expunges!!.add(expunge)
                }
            }
            return if (layout.pages != null) layout else null
        }
    }
}
