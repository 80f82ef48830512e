/*
 * Keeps one service's stored catalogue current. checkUpdates chooses between a full catalogue load
 * and a refresh of latest-item data. load chains titles, sections, categories and purchases or
 * item updates into one Rx pipeline, and saveItems writes item dates back in batches. The flags
 * updating and loading mark a running load and a running item refresh so that neither starts
 * twice, pending holds a reset asked for during a load, and deferred stops offline retries after a
 * reset. Subscriptions are kept in disposables, which resetCatalog clears before it deletes the
 * service's rows.
 */
package app.catalog

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import api.LatestItemsCallable
import api.ParseFunction
import api.ResponseParsers
import events.EventBus
import categories.CategorySource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.common.DatabaseHelper
import dao.LinkedDataDao
import dao.NewspapersDao
import events.CatalogItemsUpdated
import handlers.ErrorConsumer
import app.catalog.ResultConsumer
import issues.IssueDataDao
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import app.di2.AppContainer
import mappers.LatestReadIssuesMapper
import app.common.NetworkUtils
import app.threading.HandlerHolder
import io.reactivex.functions.Function
import zippers.ListsZipper

@Suppress("UNCHECKED_CAST")
class CatalogManager(@JvmField val service: Service, delayed: Boolean) {

    /**
     * Result of hasNewspapers' query, where null means not yet computed; onLoaded clears it so the
     * next call queries again, and a successful resetCatalog sets it to true without a query.
     */
    var cached: Boolean? = null

    /**
     * Set while an item refresh from fetchCatalogList runs, and cleared by saveItems or by
     * ActionConsumer kind 0 on error; volatile because callbacks on io and computation threads
     * read and write it.
     */
    @Volatile
    var loading = false

    /**
     * Set while load's pipeline runs; while it is set, load returns at once, retryLoad polls and
     * resetCatalog only records pending.
     */
    @Volatile
    var updating = false

    /** The last check started a catalogue load or an items refresh that has not ended yet. */
    val wasUpdated: Boolean
        get() = updating || loading

    /**
     * A reset asked for during a load; onLoaded runs resetCatalog when this is set.
     */
    @Volatile
    var pending = false

    /**
     * Set by resetCatalog; once set, load no longer schedules its one-minute retry when offline,
     * and retryLoad does nothing.
     */
    var deferred = false

    val disposables = io.reactivex.disposables.CompositeDisposable()

    /** The running catalogue load; its end handlers (accountdetails.CatalogConsumer) release it. */
    var request: io.reactivex.disposables.Disposable? = null

    /**
     * Construction itself runs the update check with delayed as the force flag, so a new manager
     * may start network work at once.
     */
    init {
        checkUpdates(delayed)
    }

    /**
     * Deletes the service's newspapers, country links, service data, groups, countries, linked
     * data and categories in the given database without opening a transaction, so the caller
     * decides whether they commit together; unlike resetCatalog it leaves bundles, latest dates
     * and issue data alone and changes no flags.
     */
    fun deleteServiceData(db: SQLiteDatabase) {
        val serviceIds = arrayOfNulls<String>(1)
        val service = service
        db.delete("newspapers_to_countries", "newspaper_service_id=" + service.id, null)
        AppContainer.instance().serviceDataDao.get().deleteForService(service.id, db)
        db.delete("newspapers", "service_id=" + service.id, null)
        db.delete("newspaper_group", "service_id=" + service.id, null)
        db.delete("countries", "service_id=" + service.id, null)
        LinkedDataDao.deleteForService(service.id, db)
        serviceIds[0] = service.id.toString()
        db.delete("categories", "service_id=?", serviceIds)
    }

    /**
     * A reset during a running load is only recorded in pending and carried out later by onLoaded.
     */
    fun resetCatalog() {
        if (updating) {
            this.pending = true
            return
        }
        // Disposes running load and item subscriptions first, so none of their callbacks arrive
        // after the rows are gone.
        disposables.clear()
        this.deferred = true
        this.pending = false
        val database = AppContainer.instance().database.writable()
        if (database != null) {
            try {
                database.beginTransaction()
                database.delete("newspapers", "service_id=" + this.service.id, null)
                database.delete("newspapers_to_countries", "newspaper_service_id=" + this.service.id, null)
                database.delete("countries", "service_id=" + this.service.id, null)
                LinkedDataDao.deleteForService(this.service.id, database)
                database.delete("categories", "service_id=?", arrayOf(this.service.id.toString()))
                database.delete("bundles", "service_id=?", arrayOf(this.service.id.toString()))
                database.delete("newspapers_to_bundles", "service_id=" + this.service.id, null)
                database.delete("newspaper_group", "service_id=" + this.service.id, null)
                AppContainer.instance().serviceDataDao.get().deleteForService(this.service.id, database)
                val serviceId = this.service.id
                // Its own try block lets a failure on this one table be logged while the other
                // deletes still commit.
                try {
                    database.delete("newspapers_latest_date", "service_id=?", arrayOf(serviceId.toString()))
                } catch (f: Exception) {
                    timber.log.Timber.e(f)
                }

                IssueDataDao.deleteForService(this.service.id, database)
                database.setTransactionSuccessful()
                AppContainer.instance().database.notifyChanged()
                this.cached = true
            } catch (exc: Exception) {
                val logger = timber.log.Timber.asTree()
                timber.log.Timber.tag("Catalog")
                logger.d(exc)
            } finally {
                database.endTransaction()
            }
        }
        // Removed whether or not the delete succeeded, so the next checkUpdates reads an update
        // date of 0, fails the interval test and starts a full load.
        AppContainer.instance().preferences().prefs.edit().remove("CatalogUpdateDate_" + this.service.id).apply()
    }

    /**
     * Drops the catalogue even while an update runs (a subscription change): the running update's
     * subscriptions are disposed by resetCatalog, so it is no longer counted as running.
     */
    fun forceResetCatalog() {
        updating = false
        resetCatalog()
    }

    /** The service's catalogue entries as the catalogue store holds them, in catalogue order. */
    val catalogs: List<com.evsanor.pressreader.android.core.catalog.CatalogEntry>
        get() = AppContainer.getInstance().getNewspaperProvider().entries(service)

    /**
     * The EXISTS query runs only while cached is null; a null cursor or an empty result leaves the
     * stored value false.
     */
    fun hasNewspapers(): Boolean {
        if (this.cached == null) {
            val serviceIds = arrayOf<Long>(service.id)
            val cursor = DatabaseHelper.rawQuery(StringBuilder("SELECT EXISTS(SELECT 1 FROM newspapers WHERE ")
                    .append(NewspapersDao.inCondition(serviceIds, "service_id")).append(" LIMIT 1)").toString(), null)
            var empty = false
            if (cursor != null) {
                try {
                    // EXISTS yields 1 when a row matches and 0 otherwise; only a value other than
                    // 1 sets empty.
                    if (cursor.moveToNext() && cursor.getLong(0) != 1L) {
                        empty = true
                    }
                } finally {
                    cursor.close()
                }
            }
            this.cached = empty
        }
        return this.cached!!
    }

    /**
     * While a load runs, this polls every 100 ms until the load ends and then starts a new one;
     * after a reset it does nothing.
     */
    fun retryLoad() {
        if (!this.deferred) {
            if (this.updating) {
                HandlerHolder.init()
                HandlerHolder.handler.postDelayed({ retryLoad() }, 100L)
            } else {
                load()
            }
        }
    }

    fun load() {
        // The debug skip flag clears all three state flags and returns before any network work.
        if (AppContainer.instance().config().debug.skipCatalogLoading) {
            Log.v("Catalog", "Skip Catalog loading")
            updating = false
            cached = false
            loading = false
            return
        }
        // Only one load runs at a time; a call made while updating is ignored.
        if (updating) {
            return
        }
        if (NetworkUtils.isNetworkConnected()) {
            // updating is set before the pipeline is built; onLoaded clears it at the end, and
            // forceResetCatalog can clear it early.
            updating = true
            val loader = CategoryTreeBuilder(this)
            val catalog: io.reactivex.Single<*>
            if (AppContainer.instance().config().debug.skipCatalogLoading) {
                Log.v("CatalogXmlLoader", "Skip Catalog loading")
                catalog = io.reactivex.Single.just(ArrayList<Any?>())
            } else {
                val list = LinkedList<Any?>()
                val map = HashMap<Any?, Any?>()
                val map1 = HashMap<Any?, Any?>()
                val map2 = HashMap<Any?, Any?>()
                val map3 = HashMap<Any?, Any?>(20)
                val list1 = ArrayList<Any?>()
                val callable = TitlesLoader(0, loader)
                // Titles are fetched on an io thread and parsed by SectionMapper on the
                // computation scheduler, which fills the maps and lists created just above for
                // this load only.
                val source = io.reactivex.internal.operators.single.SingleFromCallable(callable).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation())
                val parser = SectionMapper(loader, map3, map1, list1, map, map2, list)
                catalog = io.reactivex.internal.operators.single.SingleFlatMap(source, parser as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>)
            }
            // The parsed catalogue and the category source must both succeed; ListMerger combines
            // them, and CategoryMapper then adds custom categories.
            val zipped = io.reactivex.Single.zip(catalog, CategorySource.load(), ListMerger())
            val mapped = io.reactivex.internal.operators.single.SingleFlatMap(zipped, CategoryMapper(this) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>).observeOn(io.reactivex.schedulers.Schedulers.computation())
            val result: io.reactivex.Single<*>
            // Frequently updated services go on through CatalogSource; the others zip with an item
            // refresh, where PurchaseQuery saves the items and passes the catalogue list on.
            if (service.isFrequentlyUpdated) {
                result = io.reactivex.internal.operators.single.SingleFlatMap(mapped, CatalogSource(this) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>)
            } else {
                result = io.reactivex.Single.zip(mapped, fetchCatalogList(), PurchaseQuery(this))
            }
            // Success goes to ResultConsumer kind 4 and failure to ErrorConsumer kind 3; the
            // observer is kept in disposables so resetCatalog can cancel it, and in request as the
            // running load.
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(ResultConsumer(4, this), ErrorConsumer(3, this))
            result.subscribe(observer)
            disposables.add(observer)
            request = observer
        } else if (!deferred) {
            HandlerHolder.init()
            HandlerHolder.handler.postDelayed({ load() }, 60000L)
        }
    }

    /**
     * Does anything only when forced, when accounts are off, or when the account is inactive or
     * its subscription has expired (expiration in seconds against now/1000). Inside the update
     * interval, and only for a frequently updated service or when hasNewspapers is false, it
     * refreshes item data once that is at least an hour old; otherwise it loads everything.
     * Example: catalogue loaded 60 s ago (under 120 000 ms) and items 2 h ago means only
     * fetchCatalogList runs.
     */
    fun checkUpdates(force: Boolean) {
        var forceToUse = force
        val prefs = AppContainer.instance().preferences().prefs
        val str = "CatalogUpdateDate_" + service.id
        val str2 = "ItemsUpdateDate_" + service.id
        val str3 = "ITEMS_UPDATE_DATE_LANGUAGE_" + service.id
        val str4 = currentLanguage()
        // A current language that differs from the stored one forces the update, the same as the
        // force flag.
        if (str4 != prefs.getString(str3, "")) {
            forceToUse = true
        }
        if (forceToUse) {
            // The second edit writes the language back after the first removed it;
            // SharedPreferences applies edits in memory at once, so the reads below see date 0,
            // the interval test fails and load runs.
            prefs.edit().remove(str).remove(str2).remove(str3).apply()
            AppContainer.instance().preferences().prefs.edit().putString(str3, str4).apply()
        }
        val lastUpdate = prefs.getLong(str, 0L)
        var interval = AppContainer.instance().config().catalog.updateInterval
        if (service.isFrequentlyUpdated) {
            // Frequently updated services use a fixed two-minute interval.
            interval = 120000L
        }
        val accountsEnabled = AppContainer.instance().config().userAccounts.enabled
        val account = AppContainer.instance().userAccount()
        if (forceToUse || !accountsEnabled || !account.isActive ||
                account.subscription.expirationTime <= System.currentTimeMillis() / 1000L) {
            if (Math.abs(System.currentTimeMillis() - lastUpdate) < interval && (service.isFrequentlyUpdated || !hasNewspapers())) {
                val itemsUpdate = prefs.getLong(str2, 0L)
                if (Math.abs(System.currentTimeMillis() - itemsUpdate) >= 3600000L) {
                    val disposables = this.disposables
                    val items = fetchCatalogList().observeOn(io.reactivex.schedulers.Schedulers.computation())
                    // The error handler only clears loading, so a failed refresh does not block
                    // later ones.
                    val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(ResultConsumer(0, this), ActionConsumer(0, this))
                    items.subscribe(observer)
                    disposables.add(observer)
                }
            } else {
                load()
            }
        }
    }

    /**
     * While a refresh runs, this returns an empty list instead of starting a second one.
     * Frequently updated services first load a filtered catalogue on the computation scheduler and
     * ask for latest data on those items; the others ask with an empty list.
     */
    fun fetchCatalogList(): io.reactivex.Single<List<Newspaper>> {
        if (loading) {
            return io.reactivex.Single.just(ArrayList())
        }
        loading = true
        if (service.isFrequentlyUpdated) {
            val source: io.reactivex.Single<List<Newspaper>> = io.reactivex.internal.operators.single.SingleFromCallable(FilteredCatalogLoader(this) as java.util.concurrent.Callable<List<Newspaper>>)
            val scheduler = io.reactivex.schedulers.Schedulers.computation()
            val scheduled = source.subscribeOn(scheduler).observeOn(scheduler)
            val function = Function<List<Newspaper>, io.reactivex.Single<List<Newspaper>>> { loadLatestItems(it) }
            return io.reactivex.internal.operators.single.SingleFlatMap(scheduled, function)
        }
        return loadLatestItems(ArrayList())
    }

    fun saveItems(list: List<Newspaper>) {
        // loading is cleared first, so a new refresh can start even if the write fails; an empty
        // list changes nothing else, with no date, no write and no event.
        loading = false
        if (list.isNotEmpty()) {
            AppContainer.instance().preferences().prefs.edit().putLong("ItemsUpdateDate_" + service.id, Date().time).apply()
            val serviceId = service.id
            if (list.isNotEmpty()) {
                val database = AppContainer.instance().database.writable()
                if (database != null) {
                    try {
                        database.beginTransaction()
                        val contentValues = ContentValues()
                        var size = 0
                        for (item in list) {
                            val dateLatest = item.dateLatest
                            // Items lacking either date are skipped and do not count toward a
                            // batch; the single ContentValues is reused because every key is put
                            // again for each item.
                            if (dateLatest != null && item.dateActivated != null) {
                                contentValues.put("date_latest", dateLatest.time)
                                contentValues.put("date_activated", item.dateActivated.time)
                                contentValues.put("expunge_version", item.expungeVersion)
                                contentValues.put("layout_version", item.layoutVersion)
                                contentValues.put("radio_disabled", item.radioDisabled)
                                contentValues.put("issue_version", item.issueVersion)
                                contentValues.put("preview_width", item.previewWidth)
                                contentValues.put("preview_height", item.previewHeight)
                                database.update("newspapers", contentValues, "cid=? AND service_id=?",
                                        arrayOf(item.cid, serviceId.toString()))
                                // Commit in batches so the database is not locked for the whole update
                                if (++size >= 500) {
                                    // Example: 1 200 dated items commit after 500 and 1 000, and
                                    // the last 200 at the end; an exception later leaves the
                                    // earlier batches committed.
                                    database.setTransactionSuccessful()
                                    database.endTransaction()
                                    Thread.sleep(100L)
                                    database.beginTransaction()
                                    size = 0
                                }
                            }
                        }
                        database.setTransactionSuccessful()
                    } catch (p2: Exception) {
                        timber.log.Timber.e(p2)
                    } finally {
                        database.endTransaction()
                    }
                }
            }
            // Posted for any non-empty list, even when no database was open or the write failed.
            EventBus.instance.post(CatalogItemsUpdated(this, list))
        }
    }

    // Names the item-update steps (CatalogSource, ResultConsumer) call these by.
    fun loadUpdates(list: List<*>): io.reactivex.Single<List<Newspaper>> = loadLatestItems(list.filterIsInstance<Newspaper>())

    fun applyUpdates(list: List<*>) = saveItems(list.filterIsInstance<Newspaper>())

    /**
     * End of a catalogue load: the stored catalogue changed, so emptiness is recomputed, the
     * update date is stamped, and a reset asked for meanwhile runs now.
     */
    fun onLoaded(list: List<*>) {
        updating = false
        cached = null
        AppContainer.instance().preferences().prefs.edit().putLong("CatalogUpdateDate_" + service.id, Date().time).apply()
        EventBus.instance.post(app.session3.CatalogEvent(this, list))
        if (pending) {
            resetCatalog()
        }
    }

    /**
     * Two requests run side by side: the latest-items call on io, whose result ItemMapper kind 0
     * turns into issue parsing, and the latest-read-issues API call, parsed and mapped by
     * LatestReadIssuesMapper. zip waits for both and joins them with ListsZipper, and an error in
     * either fails the result.
     */
    fun loadLatestItems(list: List<Newspaper>): io.reactivex.Single<List<Newspaper>> {
        val service = service
        val callable = LatestItemsCallable(service, list)
        val source = io.reactivex.internal.operators.single.SingleFromCallable(callable).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val scheduler = io.reactivex.schedulers.Schedulers.computation()
        val observed = source.observeOn(scheduler)
        val items = io.reactivex.internal.operators.single.SingleFlatMap(observed, ItemMapper(0) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>)
        val readIssues = ApiRequest(service, "user/getlatestreadissues").execute().observeOn(scheduler)
        val parsed = io.reactivex.internal.operators.single.SingleMap(readIssues, ParseFunction(0, ResponseParsers.latestReadIssues))
        val mapper = LatestReadIssuesMapper(2, this)
        return io.reactivex.Single.zip(items, io.reactivex.internal.operators.single.SingleMap(parsed, mapper), ListsZipper())
    }

    companion object {

        @JvmStatic
        fun currentLanguage(): String {
            var iso3Language: String
            try {
                iso3Language = Locale.getDefault().getISO3Language()
            } catch (e: Throwable) {
                timber.log.Timber.e(e)
                iso3Language = ""
            }
            if (TextUtils.isEmpty(iso3Language)) {
                iso3Language = Locale.getDefault().language
            }
            return if (TextUtils.isEmpty(iso3Language)) Locale.getDefault().toString() else iso3Language
        }
    }
}
