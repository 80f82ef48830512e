/*
 * Parses one article-search JSON response into articles as the map step of the view model's
 * loadArticles. Along the way it stores the continuation token and query tokens on the view model,
 * and a missing token keeps the earlier value. It reads searchArticleParams, which must be set
 * before a response arrives.
 */
package app.publications2

import app.blocks.ContentBlockParser
import logging.Logger2
import lq.Article
import com.google.gson.JsonElement

internal class SearchResponseParser(private val owner: PublicationsSearchViewModel) :
    (JsonElement) -> ArrayList<Article> {

    override fun invoke(response: JsonElement): ArrayList<Article> {
        val jsonObject = response.asJsonObject
        val articles = ArrayList<Article>()
        if (jsonObject.has("continuationToken")) {
            owner.continuationToken = jsonObject["continuationToken"].asInt
        }
        // The typed text comes first, then the server's tokens, so text tax with tokens [taxes]
        // gives the search term "tax taxes".
        val queryTokens =
            arrayListOf(owner.searchArticleParams.searchQuery.text)
        if (jsonObject.has("queryTokens")) {
            val tokens = jsonObject["queryTokens"]
            if (tokens != null && tokens.isJsonArray) {
                queryTokens.addAll(tokens.asJsonArray.map { it.asString })
            }
        }
        owner.queryTokens = queryTokens
        if (jsonObject.has("items")) {
            val items = jsonObject["items"]
            if (items.isJsonArray && items.asJsonArray.size() > 0) {
                for (item in items.asJsonArray) {
                    // A failing item is logged and skipped, so one bad block does not drop the
                    // rest of the page.
                    try {
                        val block =
                            ContentBlockParser.parseBlock(item.asJsonObject, true)
                        if (block != null) {
                            // A story opened from the results highlights the query and the server's tokens.
                            (block as? lq.ArticleItem)?.article?.searchTerm = queryTokens.joinToString(" ")
                            articles.add(block)
                        }
                    } catch (ex: Throwable) {
                        // Catch exception to process the rest items
                        Logger2.with("SearchRepository").logException(ex)
                    }
                }
            }
        }
        return articles
    }
}
