package app.issue.parse

import adapters.DownloadedArticlesDbAdapter
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.JsonArray

/** The library's stores that the downloader fills beside the item's files. */
class LibraryService(@JvmField val articleStore: IssueArticleStore)

/**
 * Article texts of downloaded issues, one row per article in issue_articles (cid, article_id,
 * article_json); DownloadedArticlesReader reads them back when the issue's layout loads.
 */
class IssueArticleStore(private val adapter: DownloadedArticlesDbAdapter) {

    /** A page's articles; an article stored before under the same id is replaced. */
    fun saveArticles(item: MyLibraryItem, articles: JsonArray) {
        val database = adapter.storage.getDatabase() ?: return
        database.beginTransaction()
        try {
            for (element in articles) {
                if (!element.isJsonObject) continue
                val article = element.asJsonObject
                val id = (article.get("Id") ?: article.get("id"))?.takeIf { !it.isJsonNull }?.asString ?: continue
                database.delete("issue_articles", "cid=? AND article_id=?", arrayOf(item.cid, id))
                val values = ContentValues()
                values.put("cid", item.cid)
                values.put("article_id", id)
                values.put("article_json", article.toString())
                database.insertWithOnConflict("issue_articles", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
