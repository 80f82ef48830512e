/*
 * Loads the downloaded articles stored for one library item, mapping article_id to its parsed JSON
 * object in cursor order.
 */
package app.catalog

import db.Database
import adapters.DownloadedArticlesDbAdapter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.issue.parse.MyLibraryItem

class DownloadedArticlesReader(
    val downloadedArticlesDbAdapter: DownloadedArticlesDbAdapter,
) {
    fun loadArticles(myLibraryItem: MyLibraryItem): LinkedHashMap<String, JsonObject> {
        val articles = LinkedHashMap<String, JsonObject>()

        // Single quotes are doubled so the cid stays inside the quoted SQL literal.
        val cursor = Database.query(
            downloadedArticlesDbAdapter.storage.getDatabase(),
            "issue_articles",
            null,
            "cid='${myLibraryItem.cid?.replace("'", "''")}'",
            null,
            null
        )

        // A null cursor yields an empty map; use closes the cursor.
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                val articleIdColumnIndex = cursor.getColumnIndex("article_id")
                val articleJsonColumnIndex = cursor.getColumnIndex("article_json")

                val articleId: String = cursor.getString(articleIdColumnIndex)
                // Stored JSON that is not an object makes asJsonObject throw out of loadArticles.
                val articleJson = JsonParser.parseString(
                    cursor.getString(articleJsonColumnIndex)
                ).asJsonObject
                // A repeated article_id overwrites the earlier value but keeps its first position.
                articles[articleId] = articleJson
            }
        }

        return articles
    }
}
