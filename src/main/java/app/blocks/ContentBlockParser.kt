/*
 * Converts feed JSON blocks into typed block models, and also acts as a Glide transcoder from GIF
 * drawables to byte arrays and as an ad result transformer. parseBlock reads the numeric block
 * type and dispatches on it. Type 1, or a block with no type, builds an ArticleItem. Type 18
 * builds an issue model while the network is connected; type 26, and type 18 offline, become an
 * onboarding block if onboarding is enabled. Type 22 wraps article info, type 16 builds an ad
 * block of catalog entries, and any other type throws. The branchless companion helpers form a
 * Base64 character selector in which each flag helper yields 0 or 1 and selectBits turns that flag
 * into a mask.
 */
package app.blocks

import android.text.TextUtils
import com.bumptech.glide.load.Options
import com.google.android.gms.internal.ads.AdCallback
import com.google.android.gms.internal.ads.AdResponse
import com.google.android.gms.internal.ads.AdResult
import com.google.android.gms.internal.ads.JsonUtils
import com.google.android.gms.internal.ads.ResultTransformer
import com.google.android.gms.internal.ads.WrappedAdResult
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.bumptech.glide.load.engine.Resource
import logging.Logger2 as Logger
import java.nio.Buffer
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.LinkedHashSet
import java.util.Locale
import app.common.NetworkUtils
import app.issue.Issue
import articles.ArticleFactory
import lq.AdBlock
import lq.ArticleItem
import lq.ArticleItemModel
import lq.ArticleWrapperBlock
import lq.OnboardingBlock
import lq.RawBlock
import com.bumptech.glide.load.resource.bytes.BytesResource
import com.bumptech.glide.load.resource.gif.GifDrawable
import session.CurrentSession
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import tq.ArticleInfo
import tq.Comment
import app.issue.IssueInfo
import app.issue.PageInfo
import tq.SocialInfo
import app.di2.AppContainer
import app.sync.ArticleQuery
import yj.DateUtils2
import app.common.DatabaseHelper

class ContentBlockParser : ResourceTranscoder<GifDrawable, ByteArray>, ResultTransformer, AdCallback {
    /**
     * Unwraps the response from a WrappedAdResult and returns it unchanged; any other AdResult
     * type makes the cast throw ClassCastException.
     */
    override fun transform(result: AdResult): AdResponse {
        val response = (result as WrappedAdResult).response

        response.status.ordinal
        return response
    }

    // A buffer's backing array with its bounds; Glide keeps its own (SafeArray) package-private.
    private class ArrayView(val array: ByteArray, val offset: Int, val limit: Int)

    companion object {
        // Maps a 6-bit value to its URL-safe Base64 character without branching
        @JvmStatic
        fun selectByte(value: Int): Byte {
            // For a value in 0..63 exactly one flag is 1: lessFlag for 0..25, lowerFlag for
            // 26..51, digitFlag for 52..61, and the equality flags for 62 and 63. Every other
            // selectBits term gives 0, so the OR keeps only the chosen character. For example, 0
            // gives 0 + 65 = 'A', 30 gives 30 + 71 = 'e', 55 gives 55 - 4 = '3', 62 gives '-' and
            // 63 gives '_'. A value above 63 sets no flag, so the result is 0.
            val lessFlag: Int = lessFlag(value, 26)
            val lowerFlag: Int = greaterFlag(value, 25) and lessFlag(value, 52)
            val digitFlag: Int = greaterFlag(value, 51) and lessFlag(value, 62)
            val equalsFlag: Int = equalsFlag(value, 62)
            return (selectBits(lowerFlag, value + 71, 0) or selectBits(
                lessFlag,
                value + 65,
                0
            ) or selectBits(digitFlag, value - 4, 0) or selectBits(
                equalsFlag,
                45,
                0
            ) or selectBits(equalsFlag(value, 63), 95, 0)).toByte()
        }

        /**
         * Returns whenSet when flag is 1 and whenClear when flag is 0. Flag 1 makes flag - 1 zero,
         * leaving 0 xor whenSet. Flag 0 makes it all ones, leaving (whenClear xor whenSet) xor
         * whenSet = whenClear. Any other flag value mixes bits of both, so callers pass only 0 or
         * 1.
         */
        @JvmStatic
        fun selectBits(flag: Int, whenSet: Int, whenClear: Int): Int {
            return ((flag - 1) and (whenClear xor whenSet)) xor whenSet
        }

        /**
         * Gives 1 when first equals second and 0 otherwise, without branching. A difference of 0
         * makes both inv() and difference - 1 all ones, so the sign bit is set. Any nonzero
         * difference clears the sign bit in at least one operand. On an Int, Kotlin takes the
         * shift count 63 modulo 32, so ushr(63) moves the sign bit down to bit 0.
         */
        @JvmStatic
        fun equalsFlag(first: Int, second: Int): Int {
            val difference: Int = first xor second
            return ((difference.inv() and (difference - 1)).ushr(63))
        }

        /**
         * Returns 1 when value > bound, read from the sign of bound - value. Widening to Long
         * keeps the subtraction from overflowing; for example, bound 25 and value 30 give -5,
         * whose top bit is 1.
         */
        @JvmStatic
        fun greaterFlag(value: Int, bound: Int): Int {
            return (bound.toLong() - value.toLong()).ushr(63).toInt()
        }

        /**
         * Returns 1 when value < bound by the same sign test on value - bound; for example, value
         * 3 and bound 26 give -23 and so 1.
         */
        @JvmStatic
        fun lessFlag(value: Int, bound: Int): Int {
            return ((value.toLong() - bound.toLong()).ushr(63)).toInt()
        }

        /**
         * Returns null only on the fromIssue path, when the issue, its newspaper or the title is
         * missing. Unsupported types and invalid ad or onboarding data throw RuntimeException.
         * fromIssue also lets the whole object serve as the article data and pulls the article
         * text from it.
         */
        @JvmStatic
        fun parseBlock(jsonObject: JsonObject, fromIssue: Boolean): lq.Article? {
            // The lowercase key wins over the capitalized one, and a block with neither key is
            // treated as type 1.
            val type = if (jsonObject.has("type")) jsonObject.get("type")
                .asInt else if (jsonObject.has("Type")) jsonObject.get("Type")
                .asInt else 1
            when (type) {
                1 -> {
                    // parsed as an article item below
                }

                18, 26 -> {
                    // Type 18 is parsed as an issue only while online; type 26, and type 18
                    // offline, go on to the onboarding check below.
                    if (type == 18 && NetworkUtils.isNetworkConnected()) {
                        JsonUtils.checkNotNull(jsonObject)
                        val tokenElement = jsonObject["token"]
                        var token: String? = null
                        if (tokenElement != null && tokenElement.isJsonPrimitive) {
                            token =
                                tokenElement.asString
                        }
                        // Without a data object the block comes back as a RawBlock holding the
                        // untouched JSON.
                        val data =
                            JsonUtils.getObject(
                                "Data".lowercase(),
                                jsonObject
                            ) ?: return RawBlock(
                                jsonObject
                            )
                        val id = JsonUtils.getString(
                            jsonObject,
                            "Id".lowercase(),
                            ""
                        )
                        val articleItemModel =
                            ArticleItemModel()
                        val simpleDateFormat =
                            SimpleDateFormat("yyyyMMdd", Locale.US)
                        articleItemModel.token = token
                        val issueInfo = IssueInfo()
                        // The bookmark id falls back to the block id, which itself defaults to an
                        // empty string.
                        issueInfo.bookmarkId = JsonUtils.getString(
                            data,
                            "BookmarkId".lowercase(),
                            id
                        )
                        issueInfo.id = id
                        val pagesJson = JsonUtils.getElement(
                            "Pages".lowercase(),
                            data
                        ).asJsonArray
                        val size = pagesJson.size()
                        // An empty pages array leaves pages, pageNumbers, maxPageHeight and cid as
                        // IssueInfo() created them.
                        if (size > 0) {
                            val list = ArrayList<PageInfo>(size)
                            issueInfo.pages = list
                            // A LinkedHashSet keeps page numbers in page order and stores a
                            // repeated number only once.
                            issueInfo.pageNumbers = LinkedHashSet<Any?>(size)
                            var index = 0
                            while (index < size) {
                                val pageJson =
                                    pagesJson[index].asJsonObject
                                val pageInfo =
                                    PageInfo(0)
                                pageInfo.pageNumber = 1
                                pageInfo.pageWidth = JsonUtils.getInt(
                                    pageJson,
                                    "PageWidth".lowercase(),
                                    0
                                )
                                pageInfo.pageHeight = JsonUtils.getInt(
                                    pageJson,
                                    "PageHeight".lowercase(),
                                    0
                                )
                                pageInfo.pageNumber = JsonUtils.getInt(
                                    pageJson,
                                    "PageNumber".lowercase(),
                                    0
                                )
                                pageInfo.cid = JsonUtils.getString(
                                    pageJson,
                                    "CID".lowercase(),
                                    ""
                                )
                                pageInfo.publicationName = JsonUtils.getString(
                                    pageJson,
                                    "PublicationName".lowercase(),
                                    ""
                                )
                                // A missing or unparsable issue date is logged and leaves the date
                                // key and text unset, but the page is still added.
                                try {
                                    val issueDate =
                                        PageInfo.sourceDateFormat.parse(
                                            JsonUtils.getString(
                                                pageJson,
                                                "IssueDate".lowercase(),
                                                ""
                                            )
                                        )
                                    pageInfo.issueDateKey =
                                        PageInfo.keyDateFormat.format(issueDate)
                                    pageInfo.issueDateText =
                                        PageInfo.textDateFormat.format(issueDate)
                                } catch (e: Exception) {
                                    Logger.log(e)
                                }
                                pageInfo.issueVersion = JsonUtils.getInt(
                                    pageJson,
                                    "IssueVersion".lowercase(),
                                    0
                                )
                                pageInfo.ticket = JsonUtils.getString(
                                    pageJson,
                                    "Ticket".lowercase(),
                                    ""
                                )
                                // Pages other than number 1 are sized against a width of 480, and
                                // page 1 against its own width; the divisor is DateUtils2.scale of
                                // that width.
                                val divisor = DateUtils2.scale(
                                    if (pageInfo.pageNumber != 1) 480 else pageInfo.pageWidth
                                )
                                pageInfo.divisor = divisor
                                val widthRatio = pageInfo.pageWidth * 1.0f / divisor
                                var height = pageInfo.pageHeight
                                // For pages other than 1, the height is first rescaled to a 480
                                // width with the aspect ratio kept. A 960 x 1200 page becomes 600
                                // high, and that height is then multiplied by pageWidth / divisor.
                                if (pageInfo.pageNumber != 1) {
                                    val targetWidth = if (pageInfo.pageNumber == 1) pageInfo.pageWidth else 480
                                    height = (targetWidth * 1.0f / pageInfo.pageWidth * height).toInt()
                                }
                                pageInfo.scaledHeight = (widthRatio * height).toInt()
                                val pages = issueInfo.pages
                                pages.add(pageInfo)
                                val pageNumbers =
                                    issueInfo.pageNumbers
                                pageNumbers.add(pageInfo.pageNumber)
                                index++
                            }
                            // maxPageHeight is the largest scaledHeight across the pages, starting
                            // from 0, and the issue's cid comes from the first page only.
                            issueInfo.maxPageHeight = 0
                            for (page in issueInfo.pages) {
                                if (page.scaledHeight > issueInfo.maxPageHeight) {
                                    issueInfo.maxPageHeight = page.scaledHeight
                                }
                            }
                            issueInfo.cid = issueInfo.pages[0].cid
                        }
                        val ownerJson =
                            JsonUtils.getElement(
                                "Owner".lowercase(),
                                data
                            ).asJsonObject
                        issueInfo.nickname =
                            JsonUtils.getElement("Nickname".lowercase(), ownerJson).asString
                        issueInfo.photoUrl =
                            JsonUtils.getElement("PhotoUrl".lowercase(), ownerJson).asString
                        issueInfo.enAccountNumber =
                            JsonUtils.getElement("EnAccountNumber".lowercase(), ownerJson).asString
                        articleItemModel.issueInfo = issueInfo
                        return articleItemModel
                    }
                    // When onboarding is disabled, type 26 and offline type 18 end in the
                    // RuntimeException below.
                    if (AppContainer.getInstance().onboardingConfig.isEnabled()) {
                        val onboardingBlock = OnboardingBlock()
                        onboardingBlock.status = OnboardingBlock.Status.NotCompleted
                        onboardingBlock.token = JsonUtils.getString(jsonObject, "token", "")
                        val status = JsonUtils.getInt(jsonObject, "data.onboardingStatus", 0)
                        // Out-of-range values fall back to the first status
                        val statusIndex = if (status >= 0 && status <= 2) status else 0
                        // statusIndex can reach 2, so Status must declare at least three
                        // constants; a status of 5, for example, selects index 0.
                        onboardingBlock.status = OnboardingBlock.Status.values()[statusIndex]
                        return onboardingBlock
                    }
                    throw RuntimeException("Not supported block: $jsonObject")
                }

                22 -> {
                    // The data and token keys are read as a matching pair: lowercase 'data' with
                    // 'token', or capitalized 'Data' with 'Token'. 'data' wins when both are
                    // present, and a token that is absent or not a primitive stays null.
                    var data: JsonObject? = null
                    var token: String? = null

                    if (jsonObject.has("data")
                    ) {
                        data = jsonObject["data"].asJsonObject

                        val tokenElement = jsonObject["token"]
                        if (tokenElement != null && tokenElement.isJsonPrimitive) {
                            token =
                                tokenElement.asString
                        }
                    } else if (jsonObject.has("Data")
                    ) {
                        data = jsonObject["Data"].asJsonObject

                        val tokenElement = jsonObject["Token"]
                        if (tokenElement != null && tokenElement.isJsonPrimitive) {
                            token =
                                tokenElement.asString
                        }
                    }
                    JsonUtils.checkNotNull(data)
                    val articleInfo =
                        ArticleInfo(data)
                    // The wrapper carries the parsed ArticleInfo together with the token, which
                    // may be null.
                    return ArticleWrapperBlock(articleInfo, token)
                }

                16 -> {
                    val adBlock = AdBlock()
                    adBlock.items = ArrayList()
                    // Gson returns null for a missing 'id', so asLong throws here; the id is
                    // required.
                    adBlock.id = jsonObject["id"].asLong
                    adBlock.token =
                        JsonUtils.getString(jsonObject, "token", "")
                    val data = JsonUtils.getObject(
                        "data",
                        jsonObject
                    )
                    // Only adBlockType 1 is accepted; any other value, including a missing one
                    // read as 0, throws.
                    if (JsonUtils.getInt(data, "adBlockType", 0) != 1) {
                        throw RuntimeException("Not supported adblock block")
                    }
                    val issue =
                        JsonUtils.getString(data, "issue", "")
                    if (TextUtils.isEmpty(issue)) {
                        throw RuntimeException("Invalid adblock data")
                    }
                    // The first four characters of the issue string become the year, cid and id of
                    // the entry; a string shorter than four characters makes substring throw.
                    val year =
                        if (!TextUtils.isEmpty(issue)) issue.substring(0, 4) else null
                    val date = Issue.parseDate(issue)
                    // The main entry takes its service from CurrentSession, while back issues
                    // below use the app provider's current service. Without a parsed date or a
                    // service the entry is null and the block is rejected.
                    var service: Service? = null
                    if (date != null) {
                        service = CurrentSession.getService()
                    }
                    val entry = if (date != null && service != null) CatalogEntry().apply {
                        this.year = year
                        // The issue id starts with its publication's cid, which the card loads and follows by.
                        this.cid = year
                        this.id = year
                        this.serviceId = service.id
                        this.date = date
                    } else null
                    adBlock.issue = entry
                    if (entry == null) {
                        throw RuntimeException("Invalid adblock data")
                    }
                    adBlock.items.add(entry)
                    // Back issues are optional, and each string becomes an entry in the same way.
                    // Entries whose date does not parse or that have no service are skipped. Any
                    // error stops the loop and is logged, while entries already added stay in
                    // items.
                    if (data.has("backIssues")) {
                        try {
                            val backIssues = data.getAsJsonArray("backIssues")
                            if (backIssues != null && !backIssues.isJsonNull) {
                                for (index in 0..<backIssues.size()) {
                                    val asString = backIssues.get(index).asString
                                    val year2 =
                                        if (!TextUtils.isEmpty(asString)) asString.substring(
                                            0,
                                            4
                                        ) else null
                                    val date2 = Issue.parseDate(asString)
                                    var service2: Service? = null
                                    if (date2 != null) {
                                        service2 =
                                            AppContainer.getInstance().appProvider.currentService
                                    }
                                    val entry2 =
                                        if (date2 != null && service2 != null) CatalogEntry().apply {
                                            this.year = year2
                                            this.cid = year2
                                            this.id = year2
                                            this.serviceId = service2.id
                                            this.date = date2
                                        } else null
                                    if (entry2 != null) {
                                        adBlock.items.add(entry2)
                                    }
                                }
                            }
                        } catch (th: Throwable) {
                            Logger.log(th)
                        }
                    }
                    return adBlock
                }

                else -> throw RuntimeException("Not supported block: $jsonObject")
            }
            // From here the block is an article: either type 1 or a block without a type.
            var data: JsonObject? = null
            val tokenElement = jsonObject.get("token")
            val token = if (tokenElement != null && tokenElement.isJsonPrimitive) {
                tokenElement.asString
            } else null
            // getAsJsonObject yields null for a missing 'section', and the item then has no
            // section.
            val sectionJson = jsonObject.getAsJsonObject("section")
            val enriches = jsonObject.get("enriches")
            val section = if (sectionJson != null && sectionJson.isJsonObject) {
                HomeFeedSection(sectionJson)
            } else null
            // The article data comes from 'data', then 'Data', then the block itself when it has
            // 'Blocks' or fromIssue is set; otherwise it stays null.
            if (jsonObject.has("data")) {
                data = jsonObject["data"].asJsonObject
            } else if (jsonObject.has("Data")) {
                data = jsonObject["Data"].asJsonObject
            } else if (jsonObject.has("Blocks") || fromIssue) {
                data = jsonObject
            }
            // For issue articles the input JSON is edited in place into the shape ArticleFactory
            // reads. The publication is copied into the issue as 'newspaper', commentsCount
            // becomes comments.count, similarArticlesCount becomes similars.count and tags become
            // classification.tags, each only when the target key is missing. A missing issue, a
            // null newspaper, or a missing or null title returns null.
            if (fromIssue) {
                if (jsonObject.has("issue")) {
                    val issueJson = jsonObject["issue"].asJsonObject
                    if (jsonObject.has("publication")) {
                        issueJson.add("newspaper", jsonObject["publication"])
                    }
                    if (issueJson.has("newspaper") && !issueJson["newspaper"].isJsonNull) {
                        if (!jsonObject.has("comments") && jsonObject.has("commentsCount")) {
                            val comments = JsonObject()
                            comments.add("count", jsonObject["commentsCount"])
                            jsonObject.asJsonObject.add("comments", comments)
                        }
                        if (!jsonObject.has("similars") && jsonObject.has("similarArticlesCount")) {
                            val similars = JsonObject()
                            similars.add("count", jsonObject["similarArticlesCount"])
                            jsonObject.asJsonObject.add("similars", similars)
                        }
                        if (!jsonObject.has("title") || jsonObject["title"].isJsonNull) {
                            return null
                        }
                        if (!jsonObject.has("classification") && jsonObject.has("tags")) {
                            val classification = JsonObject()
                            classification.add("tags", jsonObject["tags"])
                            jsonObject.asJsonObject.add("classification", classification)
                        }
                    } else {
                        return null
                    }
                } else {
                    return null
                }
            }
            var socialInfo: SocialInfo? = null
            // contextMeta takes priority over any SocialInfo in the data, and its first comment is
            // used when the comments array is non-empty. Otherwise a nonzero vote yields a
            // SocialInfo marked as voted, and with neither, socialInfo stays null.
            if (jsonObject.has("contextMeta") && !jsonObject["contextMeta"].isJsonNull) {
                val contextMetaElement = jsonObject["contextMeta"]
                val sectionNickname = section?.nickname
                val contextMeta =
                    contextMetaElement.asJsonObject
                val commentsElement = contextMeta["comments"]
                val voteElement = contextMeta["vote"]
                if (commentsElement == null || commentsElement.isJsonNull || commentsElement.asJsonArray.size() <= 0) {
                    if (voteElement != null && voteElement.asInt != 0) {
                        val votedInfo = SocialInfo()
                        votedInfo.voted = true
                        socialInfo = votedInfo
                    }
                } else {
                    val commentInfo = SocialInfo()
                    val comment =
                        Comment(
                            commentsElement.asJsonArray[0].asJsonObject
                        )
                    val author = comment.author
                    val name = if (author == null) "" else author.nickname
                    // The comment counts as the reader's own when its author's nickname equals the
                    // section's nickname; a missing author is compared as an empty string.
                    if (name.equals(sectionNickname)) {
                        commentInfo.ownComment = comment
                    } else {
                        commentInfo.otherComment = comment
                    }
                    socialInfo = commentInfo
                }
            } else if (data != null && data.has("SocialInfo") && !data["SocialInfo"].isJsonNull) {
                val socialInfoElement = data["SocialInfo"]
                try {
                    socialInfo = SocialInfo(socialInfoElement)
                } catch (e: Exception) {
                    val tree = Logger.tree
                    tree.tag("SocialInfo Parse")
                    tree.error(e)
                }
            } else if (data != null && data.has("socialInfo") && !data["socialInfo"].isJsonNull) {
                val socialInfoElement = data["socialInfo"]
                try {
                    socialInfo = SocialInfo(socialInfoElement)
                } catch (e: Exception) {
                    val tree = Logger.tree
                    tree.tag("SocialInfo Parse")
                    tree.error(e)
                }
            }
            val article = ArticleFactory.fromJson(data)
            article.enriches = enriches
            if (fromIssue) {
                // data is never null when fromIssue is set, since the block itself serves as data
                // at worst; issue articles take their body from its 'text'.
                article.text = data!!["text"].asString
            }
            // Offline, a vote saved locally for this article replaces the user's vote in the
            // counts: the current vote is taken out and the stored one added. A stored value other
            // than 1 counts as a down vote. For example, 10 up and 3 down, with current vote 1 and
            // stored -1, give 9 up and 4 down.
            if (!NetworkUtils.isNetworkConnected()) {
                val service = CurrentSession.getService()
                val queryId = article.queryId()
                val cursor = DatabaseHelper.query(service, ArticleQuery(queryId, 0))
                if (cursor != null && cursor.moveToFirst()) {
                    val storedVote = ArticleQuery(cursor)
                    // The cursor is closed right after its row is read, and the else branch closes
                    // it when it has no row.
                    cursor.close()
                    var upVotes = article.upVotes
                    var downVotes = article.downVotes
                    val currentVoteValue = article.userVote

                    if (currentVoteValue == 1) {
                        upVotes--
                    } else if (currentVoteValue == -1) {
                        downVotes--
                    }
                    if (storedVote.payload["vote"].asInt == 1) {
                        upVotes++
                    } else {
                        downVotes++
                    }
                    article.updateVotes(storedVote.payload["vote"].asInt, upVotes, downVotes)
                } else {
                    cursor?.close()
                }
            }
            val articleItem =
                ArticleItem()
            // The article path always ends in an ArticleItem of type 1 carrying the article,
            // section, token and social info.
            articleItem.type = 1
            articleItem.article = article
            articleItem.section = section
            articleItem.token = token
            articleItem.socialInfo = socialInfo
            return articleItem
        }
    }

    /**
     * Copies the drawable buffer's bytes from index 0 up to its limit, whatever its current
     * position, into a BytesResource. Working on a read-only duplicate leaves the drawable's own
     * buffer position untouched.
     */
    override fun transcode(rawResponse: Resource<GifDrawable>, requestContext: Options): Resource<ByteArray> {
        val asReadOnlyBuffer: ByteBuffer =
            rawResponse.get().buffer.asReadOnlyBuffer()
        val arrayView =
            if (asReadOnlyBuffer.isReadOnly || !asReadOnlyBuffer.hasArray()) null else ArrayView(
                asReadOnlyBuffer.array(),
                asReadOnlyBuffer.arrayOffset(),
                asReadOnlyBuffer.limit()
            )
        // When the view spans its whole backing array, that array is returned as is and stays
        // shared with the buffer; otherwise the bytes go into a new array.
        val bytes =
            if (arrayView != null && arrayView.offset == 0 && arrayView.limit == arrayView.array.size) asReadOnlyBuffer.array() else {
                val copyBuffer =
                    asReadOnlyBuffer.asReadOnlyBuffer()
                val copyBytes = ByteArray(copyBuffer.limit())
                (copyBuffer as Buffer).position(0)
                // The cast above calls Buffer.position rather than the ByteBuffer override added
                // in later JDKs, which older Android runtimes lack. Resetting the position lets
                // get fill copyBytes from the start.
                copyBuffer.get(copyBytes)
                copyBytes
            }
        return BytesResource(bytes)
    }
}
