package app.issue.parse;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.di2.AppContainer;
import com.evsanor.pressreader.android.core.ServiceManager;
import library.LibraryBookItem;

/**
 * The user's library on this device: every item (issues, books, documents) with its download
 * state, kept in memory and stored in the offline database.
 */
public final class ReadingEvents
{
    /**
     * Posted when the state of library items changed (downloads, removals).
     */
    public static final class ReadingStateEvent
    {
        public ReadingStateEvent()
        {
        }
    }

    /**
     * Posted when the library's catalog of items was reloaded.
     */
    public static final class CatalogUpdateEvent
    {
        public CatalogUpdateEvent()
        {
        }
    }

    /**
     * Asks library screens to reload their items.
     */
    public static final class Refresh
    {
        public Refresh()
        {
        }
    }

    // One lock for the item list of every instance: the providers build a new store per request,
    // but all of them share the table.
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static final String TABLE = "my_library_items";
    private static final String KIND_BOOK = "book";
    private static final String KIND_ISSUE = "issue";

    private final ArrayList<MyLibraryItem> items = new ArrayList<>();
    private volatile boolean loaded;

    // Null when built without one (the app graph); items then keep the service they came with.
    private final ServiceManager serviceManager;

    public ReadingEvents()
    {
        this(null);
    }

    public ReadingEvents(ServiceManager serviceManager)
    {
        this.serviceManager = serviceManager;
    }

    // Queries

    public List<MyLibraryItem> getItems()
    {
        ensureLoaded();
        lock.readLock().lock();
        try
        {
            return new ArrayList<>(items);
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    /** The library's items, read off the caller's thread (the feed's local source). */
    public io.reactivex.Single<List<MyLibraryItem>> load()
    {
        return io.reactivex.Single.fromCallable(this::getItems);
    }

    // The store's library rows: the issues held to read, and the samples it advises to buy.
    public List<MyLibraryItem> getDownloadedItems()
    {
        ArrayList<MyLibraryItem> result = new ArrayList<>();
        for (MyLibraryItem item : getItems())
        {
            if (!item.sample && !item.deleted && !item.removed)
            {
                result.add(item);
            }
        }
        return result;
    }

    public List<MyLibraryItem> getPurchaseAdviceItems()
    {
        ArrayList<MyLibraryItem> result = new ArrayList<>();
        for (MyLibraryItem item : getItems())
        {
            if (item.sample && !item.deleted && !item.removed)
            {
                result.add(item);
            }
        }
        return result;
    }

    public List<MyLibraryItem> libraryItems()
    {
        ArrayList<MyLibraryItem> result = new ArrayList<>();
        for (MyLibraryItem item : getItems())
        {
            if (!item.deleted && !item.removed)
            {
                result.add(item);
            }
        }
        return result;
    }

    public ArrayList<LibraryIssue> getArticleList()
    {
        ArrayList<LibraryIssue> result = new ArrayList<>();
        for (MyLibraryItem item : getItems())
        {
            if (item instanceof LibraryIssue && !item.deleted)
            {
                result.add((LibraryIssue) item);
            }
        }
        return result;
    }

    public LibraryIssue getArticle(long itemId)
    {
        MyLibraryItem item = findItem(itemId);
        return item instanceof LibraryIssue ? (LibraryIssue) item : null;
    }

    public MyLibraryItem findItem(long id)
    {
        for (MyLibraryItem item : getItems())
        {
            if (item.id == id)
            {
                return item;
            }
        }
        return null;
    }

    public MyLibraryItem findByKey(String key)
    {
        if (TextUtils.isEmpty(key))
        {
            return null;
        }
        for (MyLibraryItem item : getItems())
        {
            if (key.equals(item.getKey()))
            {
                return item;
            }
        }
        return null;
    }

    /** Every item stored for the publication (or book) with this cid. */
    public List<MyLibraryItem> findItemsByCid(String cid)
    {
        List<MyLibraryItem> found = new ArrayList<>();
        for (MyLibraryItem item : getItems())
        {
            if (cid != null && cid.equals(item.getCid()))
            {
                found.add(item);
            }
        }
        return found;
    }

    public MyLibraryItem findIssue(String issueId)
    {
        if (TextUtils.isEmpty(issueId))
        {
            return null;
        }
        for (MyLibraryItem item : getItems())
        {
            if (issueId.equals(item.issueId) && !item.deleted)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Issues are matched by calendar day, since dates come with different times of day from the
     * catalog and from the library XML.
     */
    public MyLibraryItem findIssue(String cid, Date date)
    {
        if (TextUtils.isEmpty(cid) || date == null)
        {
            return null;
        }
        for (MyLibraryItem item : getItems())
        {
            if (!item.deleted && cid.equalsIgnoreCase(item.getCid()) && sameDay(date, item.getIssueDate()))
            {
                return item;
            }
        }
        return null;
    }

    private static boolean sameDay(Date a, Date b)
    {
        if (a == null || b == null)
        {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Issues whose download was asked for and has not finished, or null when there are none.
     */
    public ArrayList<LibraryIssue> pendingItems()
    {
        ArrayList<LibraryIssue> result = new ArrayList<>();
        for (LibraryIssue item : getArticleList())
        {
            if (!item.isCompleted() && (item.pending || item.downloadStarted || item.isPaused()))
            {
                result.add(item);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Issues holding a loaded layout in memory.
     */
    public ArrayList<LibraryIssue> activeItems()
    {
        ArrayList<LibraryIssue> result = new ArrayList<>();
        for (LibraryIssue item : getArticleList())
        {
            if (item.issueLayout != null || item.layout != null)
            {
                result.add(item);
            }
        }
        return result;
    }

    // Changes

    /**
     * Adds an item not yet in the library; with replace, an item of the same key is replaced,
     * otherwise the stored one is kept.
     */
    public void add(MyLibraryItem item, boolean replace)
    {
        // An item added without a service belongs to the one signed in now.
        if (TextUtils.isEmpty(item.serviceName) && serviceManager != null && serviceManager.getCurrentService() != null)
        {
            item.serviceName = serviceManager.getCurrentService().getName();
        }
        // Books keep their cid in the book: the field the library's readers use follows it, as
        // it does for an item read back from its row.
        if (item.cid == null)
        {
            item.cid = item.getCid();
        }
        ensureLoaded();
        lock.writeLock().lock();
        try
        {
            int index = indexOfKey(item.getKey());
            if (index >= 0)
            {
                if (!replace)
                {
                    return;
                }
                item.id = items.get(index).id;
                items.set(index, item);
            }
            else
            {
                items.add(item);
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }
        write(item);
    }

    /**
     * Stores the item's current state; an item not yet in the library is added. With
     * onlyIfPresent, an unknown item is ignored.
     */
    public void save(MyLibraryItem item, boolean onlyIfPresent)
    {
        ensureLoaded();
        lock.writeLock().lock();
        try
        {
            if (!items.contains(item))
            {
                if (onlyIfPresent)
                {
                    return;
                }
                items.add(item);
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }
        write(item);
    }

    /**
     * Deletes the items' files and takes them out of the library, off the calling thread's
     * subscriber; emits the items deleted.
     */
    public io.reactivex.Single<List<MyLibraryItem>> delete(java.util.Collection<MyLibraryItem> toDelete)
    {
        // Copied first: the caller's collection is the live selection, which changes afterwards.
        final ArrayList<MyLibraryItem> deleted = new ArrayList<>(toDelete);
        return io.reactivex.Single.fromCallable(() -> {
            for (MyLibraryItem item : deleted)
            {
                item.delete();
                updateBookState(item, true);
            }
            return (List<MyLibraryItem>) deleted;
        });
    }

    /**
     * My library came to the front: the clean-up runs; notify also tells the pages at once that
     * the library may have changed (else only once issues were deleted).
     */
    public void update(boolean notify)
    {
        if (notify)
        {
            events.EventBus.post(new ReadingStateEvent());
        }
        refresh();
    }

    /**
     * My library's clean-up: of each title's downloaded issues the newest stays, with as many back
     * issues as the reader keeps (AppSettings keepBackIssues; -1 keeps all); the older ones, but
     * those locked in edit mode, are deleted off the main thread. Books are not issues and stay. Emits the items deleted.
     */
    public io.reactivex.Single<List<MyLibraryItem>> refresh()
    {
        int keep = AppContainer.getInstance().getSubscriptionProvider().getKeepBackIssues();
        ArrayList<MyLibraryItem> old = new ArrayList<>();
        if (keep >= 0)
        {
            java.util.Map<String, List<MyLibraryItem>> byTitle = new java.util.HashMap<>();
            for (MyLibraryItem item : getItems())
            {
                if (!(item instanceof LibraryBookItem) && item.getIssueDate() != null && item.getCid() != null)
                {
                    List<MyLibraryItem> issues = byTitle.get(item.getCid());
                    if (issues == null)
                    {
                        byTitle.put(item.getCid(), issues = new ArrayList<>());
                    }
                    issues.add(item);
                }
            }
            for (List<MyLibraryItem> issues : byTitle.values())
            {
                java.util.Collections.sort(issues, (a, b) -> b.getIssueDate().compareTo(a.getIssueDate()));
                for (int i = keep + 1; i < issues.size(); i++)
                {
                    // An issue locked in My library's edit mode stays.
                    if (!AppContainer.getInstance().getSubscriptionProvider().isKeptFromCleanup(issues.get(i).getKey()))
                    {
                        old.add(issues.get(i));
                    }
                }
            }
        }
        io.reactivex.Single<List<MyLibraryItem>> deleted = delete(old)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess(items -> events.EventBus.post(new ReadingStateEvent()))
                .cache();
        deleted.subscribe(items -> { }, error -> Log.e("ReadingEvents", "clean-up", error));
        return deleted;
    }

    /**
     * A removed book leaves the list and its row; otherwise its state is stored.
     */
    public void updateBookState(MyLibraryItem item, boolean removed)
    {
        if (!removed)
        {
            save(item, true);
            return;
        }
        ensureLoaded();
        lock.writeLock().lock();
        try
        {
            items.remove(item);
        }
        finally
        {
            lock.writeLock().unlock();
        }
        SQLiteDatabase database = database();
        if (database == null)
        {
            return;
        }
        try
        {
            database.delete(TABLE, "id = ?", new String[]{String.valueOf(item.id)});
        }
        catch (SQLiteException e)
        {
            Log.e("ReadingEvents", "library store", e);
        }
    }

    private int indexOfKey(String key)
    {
        if (key == null)
        {
            return -1;
        }
        for (int i = 0; i < items.size(); i++)
        {
            if (key.equals(items.get(i).getKey()))
            {
                return i;
            }
        }
        return -1;
    }

    // Storage

    /**
     * Stores the given items in one transaction.
     */
    public static void storeEvents(List<? extends MyLibraryItem> events)
    {
        SQLiteDatabase database = database();
        if (database == null || events == null)
        {
            return;
        }
        database.beginTransaction();
        try
        {
            for (MyLibraryItem item : events)
            {
                insertOrReplace(database, item);
            }
            database.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            Log.e("ReadingEvents", "library store", e);
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Stores every item of the store, so the state changed in memory survives a restart.
     */
    public static void commit(ReadingEvents manager)
    {
        storeEvents(manager.getItems());
    }

    private static void write(MyLibraryItem item)
    {
        ArrayList<MyLibraryItem> one = new ArrayList<>();
        one.add(item);
        storeEvents(one);
    }

    private static SQLiteDatabase database()
    {
        SQLiteDatabase database = AppContainer.getInstance().offlineStorage.getDatabase();
        if (database != null)
        {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "kind TEXT, item_key TEXT, cid TEXT, issue_id TEXT, issue_version INTEGER, issue_date INTEGER, "
                    + "title TEXT, service_name TEXT, language TEXT, page_count INTEGER, page_number INTEGER, "
                    + "flags INTEGER, progress INTEGER, deleted INTEGER, json TEXT)");
        }
        return database;
    }

    private static void insertOrReplace(SQLiteDatabase database, MyLibraryItem item)
    {
        ContentValues values = new ContentValues();
        if (item.id != 0L)
        {
            values.put("id", item.id);
        }
        values.put("kind", item instanceof LibraryBookItem ? KIND_BOOK : KIND_ISSUE);
        values.put("item_key", item.getKey());
        values.put("cid", item.getCid());
        values.put("issue_id", item.issueId);
        values.put("issue_version", item.getIssueVersion());
        values.put("issue_date", item.getIssueDate() != null ? item.getIssueDate().getTime() : null);
        values.put("title", item.getTitle());
        values.put("service_name", item.getServiceName());
        values.put("language", item.language);
        values.put("page_count", item.pageCount);
        values.put("page_number", item.pageNumber);
        values.put("flags", item.flags.get());
        values.put("progress", item.progress);
        values.put("deleted", item.deleted ? 1 : 0);
        values.put("json", item.json);
        long rowId = database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // A new item takes its id from the row, so the pages and expunges rows can point at it.
        if (item.id == 0L && rowId > 0)
        {
            item.id = rowId;
        }
    }

    /**
     * Reads the table once per store; later changes go through the store itself.
     */
    private void ensureLoaded()
    {
        if (loaded)
        {
            return;
        }
        ArrayList<MyLibraryItem> stored = new ArrayList<>();
        SQLiteDatabase database = database();
        if (database != null)
        {
            try (Cursor cursor = database.query(TABLE, null, "deleted = 0", null, null, null, "id"))
            {
                while (cursor.moveToNext())
                {
                    stored.add(fromCursor(cursor));
                }
            }
            catch (SQLiteException e)
            {
                Log.e("ReadingEvents", "library store", e);
            }
        }
        lock.writeLock().lock();
        try
        {
            if (!loaded)
            {
                items.addAll(stored);
                loaded = true;
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    private static MyLibraryItem fromCursor(Cursor cursor)
    {
        String kind = cursor.getString(cursor.getColumnIndexOrThrow("kind"));
        MyLibraryItem item;
        if (KIND_BOOK.equals(kind))
        {
            // Books keep their book and licence in json.
            item = new LibraryBookItem(cursor.getString(cursor.getColumnIndexOrThrow("json")));
        }
        else
        {
            item = new LibraryIssue();
            item.json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
        }
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        item.key = cursor.getString(cursor.getColumnIndexOrThrow("item_key"));
        item.cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
        item.issueId = cursor.getString(cursor.getColumnIndexOrThrow("issue_id"));
        item.issueVersion = cursor.getInt(cursor.getColumnIndexOrThrow("issue_version"));
        int dateColumn = cursor.getColumnIndexOrThrow("issue_date");
        item.issueDate = cursor.isNull(dateColumn) ? null : new Date(cursor.getLong(dateColumn));
        item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        item.serviceName = cursor.getString(cursor.getColumnIndexOrThrow("service_name"));
        item.language = cursor.getString(cursor.getColumnIndexOrThrow("language"));
        item.pageCount = cursor.getInt(cursor.getColumnIndexOrThrow("page_count"));
        item.pageNumber = cursor.getInt(cursor.getColumnIndexOrThrow("page_number"));
        item.flags.set(cursor.getInt(cursor.getColumnIndexOrThrow("flags")));
        // No download survives a restart: an unfinished one comes back paused, to be resumed.
        item.progress = cursor.getInt(cursor.getColumnIndexOrThrow("progress"));
        item.status = item.progress >= 100 ? MyLibraryItem.STATUS_COMPLETED
                : item.progress > 0 ? MyLibraryItem.STATUS_PAUSED : MyLibraryItem.STATUS_NONE;
        return item;
    }
}
