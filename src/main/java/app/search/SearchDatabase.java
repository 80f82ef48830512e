/*
 * Owns the full-text search tables in the app database. The constructor creates any missing FTS4
 * table, indexIssue and indexArticle write article text, and removeIssue deletes an issue's rows.
 * query turns a raw SELECT into row maps for the constructor and the loaders. Each article row in
 * full_text_search gets a suggestions row with the same docid, and removeIssue relies on that link
 * to find which suggestions rows to delete. removeIssue, indexIssue and indexArticle log and
 * swallow errors instead of throwing.
 */
package app.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import app.common.DatabaseHelper;
import app.issue.Article;
import app.issue.IssueLayout;
import app.issue.Issue;
import app.issue.Page;
import app.issue.TextBlock;
import app.issue.parse.MyLibraryItem;
import logging.Logger2;

public final class SearchDatabase {
    public final SQLiteDatabase database;

    /**
     * Table names are read from sqlite_master, so a table is created only when it does not exist
     * yet, and repeated construction keeps existing data.
     */
    public SearchDatabase(DatabaseHelper storageFramework) {
        this.database = storageFramework.getDatabase();
        HashSet<String> tableNames = new HashSet<>();
        // A limit of -1 makes query return every row.
        Iterator it = query(-1, "SELECT name FROM sqlite_master WHERE type = 'table'").iterator();
        while (it.hasNext()) {
            tableNames.add((String) ((HashMap) it.next()).get("name"));
        }

        SQLiteDatabase sQLiteDatabase;
        StringBuilder stringBuilder;
        if (!tableNames.contains("full_text_search")) {
            sQLiteDatabase = this.database;
            stringBuilder = new StringBuilder();
            // Article rows use the porter tokenizer, so words match by stem, for example "running"
            // matches "run".
            stringBuilder.append("CREATE VIRTUAL TABLE full_text_search USING FTS4 (");
            stringBuilder.append("issue_id TEXT NOT NULL,");
            stringBuilder.append("issue_title TEXT NOT NULL,");
            stringBuilder.append("issue_publish_date TEXT NOT NULL,");
            stringBuilder.append("language_code TEXT,");
            stringBuilder.append("article_id TEXT NOT NULL,");
            stringBuilder.append("article_title TEXT,");
            stringBuilder.append("article_subtitle TEXT,");
            stringBuilder.append("article_annotation TEXT,");
            stringBuilder.append("article_text TEXT,");
            stringBuilder.append(" ");
            stringBuilder.append("tokenize=porter");
            stringBuilder.append(");");
            sQLiteDatabase.execSQL(stringBuilder.toString());
        }

        if (!tableNames.contains("suggestions")) {
            sQLiteDatabase = this.database;
            stringBuilder = new StringBuilder();
            // Suggestion text uses the simple tokenizer: words are lowercased but not stemmed, so
            // SuggestionLoader's prefix matches apply to whole words as written.
            stringBuilder.append("CREATE VIRTUAL TABLE suggestions USING FTS4 (");
            stringBuilder.append("article_title TEXT,");
            stringBuilder.append("article_text TEXT,");
            stringBuilder.append(" ");
            stringBuilder.append("tokenize=simple");
            stringBuilder.append(");");
            sQLiteDatabase.execSQL(stringBuilder.toString());
        }

        if (!tableNames.contains("full_text_search_history")) {
            sQLiteDatabase = this.database;
            stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE VIRTUAL TABLE full_text_search_history USING FTS4 (");
            stringBuilder.append("history_text TEXT, ");
            stringBuilder.append("history_time LONG");
            stringBuilder.append(");");
            sQLiteDatabase.execSQL(stringBuilder.toString());
        }

        if (!tableNames.contains("full_text_search_index")) {
            sQLiteDatabase = this.database;
            stringBuilder = new StringBuilder();
            // fts4aux exposes a read-only view of the terms and their counts indexed in
            // suggestions.
            stringBuilder.append("CREATE VIRTUAL TABLE full_text_search_index USING FTS4AUX (");
            stringBuilder.append("suggestions");
            stringBuilder.append(");");
            sQLiteDatabase.execSQL(stringBuilder.toString());
        }
    }

    /** A deleted library item's text leaves the search tables (the library's name for removeIssue). */
    public void delete(MyLibraryItem issue) {
        removeIssue(issue);
    }

    /** The item's cached text leaves the search tables (CacheCleanTask's name for removeIssue). */
    public void clean(MyLibraryItem issue) {
        removeIssue(issue);
    }

    /**
     * Removes an issue's article rows and the suggestions rows linked to them by docid.
     */
    public void removeIssue(MyLibraryItem issue) {
        SQLiteDatabase searchDatabase = this.database;
        try {
            int docid;
            // LIKE without wildcards matches the whole value, and in SQLite it ignores ASCII case.
            String issueId = String.valueOf(issue.getIssueId());
            // Docids are collected before anything is deleted, because suggestions rows can be
            // found only through the full_text_search docids they share; deleting the article rows
            // first would leave their suggestions behind.
            Cursor cursor = searchDatabase.rawQuery(
                    "SELECT docid from full_text_search WHERE issue_id LIKE ?",
                    new String[] {issueId});
            while (cursor.moveToNext()) {
                docid = cursor.getInt(0);
                searchDatabase.execSQL("DELETE FROM suggestions WHERE docid = ?",
                        new Object[] {docid});
            }
            cursor.close();
            searchDatabase.execSQL("DELETE FROM full_text_search WHERE issue_id LIKE ?",
                    new Object[] {issueId});
        } catch (Throwable th) {
            Logger2.log(th);
        }
    }

    /**
     * Indexes each article of an issue once, walking the pages in order.
     */
    public void indexIssue(MyLibraryItem issue) {
        try {
            IssueLayout issueLayout = IssueLayout.load(issue);
            // Long keys already covered; contains scans the list on each lookup.
            ArrayList<String> indexedArticles = new ArrayList();
            int pageCount = issueLayout.getPagesOrdered(false).size();
            for (int i = 0; i < pageCount; i++) {
                // getPage is called with i + 1, so pages are numbered from 1.
                Page page = issueLayout.getPage(i + 1);
                if (!(page == null || page.articles == null)) {
                    int j;
                    Article article;
                    int articleCount = page.articles.size();
                    for (j = 0; j < articleCount; j++) {
                        article = (Article) page.articles.get(j);
                        // The sub-article keys of an article are recorded before it is indexed, so
                        // those sub-articles are skipped when they turn up on later pages.
                        if (!(article == null || indexedArticles.contains(article.getLongKey()))) {
                            Iterator it = article.getSubArticles(true, true).iterator();
                            while (it.hasNext()) {
                                String articleLongKey = ((Article) it.next()).getLongKey();
                                if (!indexedArticles.contains(articleLongKey)) {
                                    indexedArticles.add(articleLongKey);
                                }
                            }
                            indexArticle(article);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // A failure stops indexing of the remaining pages, and articles already written stay
            // in the tables.
            Logger2.log(e);
        }
    }

    /**
     * Writes one article row and its suggestions row; if the article's text lines cannot be read,
     * nothing is written.
     */
    public void indexArticle(Article article) {
        SQLiteDatabase sQLiteDatabase = this.database;
        StringBuilder sb = new StringBuilder();
        ArrayList<String> textParts;
        try {
            textParts = article.getTextLines(true, true, false);
        } catch (Throwable th) {
            Logger2.log(th);
            return;
        }
        // Lines are concatenated as they are, with nothing inserted between them.
        for (String textPart : textParts) {
            sb.append(textPart);
        }
        Issue issue = article.issue;
        String issueId = issue.getId();
        TextBlock title = article.getTitle(true);
        TextBlock subtitle = article.subtitle;
        TextBlock annotation = article.getAnnotation();

        // Locale.US keeps the date digits ASCII whatever the device locale, giving a four-digit
        // year, then month and day, joined by dashes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            // A missing title, subtitle or annotation is stored as an empty string.
            String titleText = title != null ? title.text : "";
            String subtitleText = subtitle != null ? subtitle.text : "";
            String annotationText = annotation != null ? annotation.text : "";
            String articleText = sb.toString();

            String sqlString =
                    "REPLACE INTO full_text_search" +
                            "(issue_id, issue_title, issue_publish_date, language_code, " +
                            "article_id, article_title, article_subtitle, article_annotation, article_text) " +
                            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);";

            sQLiteDatabase.execSQL(sqlString, new Object[] {
                    String.valueOf(issueId),
                    issue.getCid(),
                    dateFormat.format(issue.getDate()),
                    String.valueOf(issue.language),
                    String.valueOf(article.id),
                    titleText,
                    subtitleText,
                    annotationText,
                    articleText
            });

            // last_insert_rowid() is the docid of the article row just inserted on this
            // connection, so this statement must follow that insert directly. It gives the
            // suggestions row the same docid that removeIssue later looks up.
            sQLiteDatabase.execSQL("REPLACE INTO suggestions(docid, article_title, article_text) " +
                    "VALUES(last_insert_rowid(), ?, ?);", new Object[] {titleText, articleText});
        } catch (Throwable th) {
            Logger2.log(th);
        }
    }

    public static String escape(String str) {
        // Doubles each single quote for use inside a quoted SQL literal: it's becomes it''s.
        return str.replace("'", "''");
    }

    // Reads up to i rows (all rows when i <= 0) as column name to string value maps.
    public ArrayList<HashMap<String, String>> query(int i, String sqlQuery) {
        Cursor cursor = database.rawQuery(sqlQuery, null);
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        String[] columnNames = cursor.getColumnNames();
        // Example: with i = 5 the loop stops once five maps are collected, even if the cursor has
        // more rows.
        while ((i <= 0 || i > arrayList.size())
                && cursor.moveToNext()) {

            HashMap<String, String> hashMap = new HashMap<>(columnNames.length);
            for (int j = 0; j < columnNames.length; j++) {
                String str;
                String columnName = columnNames[j];
                // The codes are Cursor's FIELD_TYPE values: 0 null, 1 integer, 2 float, 3 string.
                // Any other code, which is a blob, throws.
                switch (cursor.getType(j)) {
                    case 0:
                        // SQL NULL becomes the four-letter string "null", not a Java null.
                        str = "null";
                        break;
                    case 1:
                        // Integers are read with getInt, which returns a 32-bit int.
                        str = String.valueOf(cursor.getInt(j));
                        break;
                    case 2:
                        str = String.valueOf(cursor.getFloat(j));
                        break;
                    case 3:
                        str = cursor.getString(j);
                        break;
                    default:
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Conversion not supported (");
                        stringBuilder.append(cursor.getType(j));
                        stringBuilder.append(")");
                        throw new RuntimeException(stringBuilder.toString());
                }
                hashMap.put(columnName, str);
            }
            arrayList.add(hashMap);
        }
        cursor.close();
        return arrayList;
    }
}
