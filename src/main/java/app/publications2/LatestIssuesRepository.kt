/*
 * Caches newspaper issue lists per key and publishes each list's loading state through a
 * BehaviorSubject, so screens can read the current value and also receive later ones. Issue keys
 * pair a Service with a title id string that may hold several comma-separated ids; a separate map
 * keyed by Service and Section holds section results. A load runs on RxJava as a skip check, then
 * a catalog query, then an issue-date lookup, and on the main thread each returned date becomes
 * one cloned Newspaper. Subscription and article events drop entries whose service is no longer
 * listed, and clearAll wipes every map and disposes all subscriptions.
 */
package app.publications2

import app.common.Resource
import app.common.ResourceUtils
import app.di2.AppContainer
import kj.NewspaperProvider
import app.rx.observeOnMain
import app.session3.ArticleResult
import app.session3.SubscriptionEvent
import app.util.EventBus
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import timber.log.Timber

/**
 * A maxInitialIssues of zero or less turns isLimited off. The value is also compared with list
 * sizes to decide whether another load is worthwhile.
 */
class LatestIssuesRepository(val maxInitialIssues: Int = 31) {
    // The hub and search screens also pass how many pages of results they show at once; issue
    // lists here are fetched whole, so only the limit matters.
    constructor(maxInitialIssues: Int, visiblePages: Int) : this(maxInitialIssues)

    /**
     * Caps how many dates become issues when isLimited is true; for example, 1500 returned dates
     * yield 1000 issues.
     */
    private val pageSize = 1000

    /**
     * Holds the event listeners from init and every load subscription, so clearAll also stops the
     * listeners and pruning no longer runs afterwards.
     */
    private val disposables = CompositeDisposable()

    /**
     * The lazy delegate first reads AppContainer on the load path, not at construction, so the
     * container only has to be ready before the first load.
     */
    internal val issueFetcher: NewspaperProvider by lazy {
        AppContainer.instance.accountProvider
    }

    /**
     * Start date for the next non-initial date fetch, written after each successful load; for a
     * single title it is one day before the last returned date.
     */
    private val lastIssueDates = HashMap<Pair<Service, String>, Date>()
    /**
     * One subject per key, created on first use with Loading as its default, so its value is never
     * null.
     */
    private val issueSubjects = HashMap<Pair<Service, String>, BehaviorSubject<Resource<List<Newspaper>>>>()
    /**
     * Marks keys whose subject held Empty when getLatestIssues was called; once the next load for
     * that key finishes, a fresh initial fetch runs and the flag is removed.
     */
    private val pendingReloads = HashMap<Pair<Service, String>, Boolean>()

    /**
     * Section results are stored as plain resources rather than subjects; the section load passes
     * this repository to its loader and handlers.
     */
    internal val sectionIssues = HashMap<Pair<Service, Section>, Resource<List<Newspaper>>>()
    internal val pendingSectionReloads = HashMap<Pair<Service, Section>, Boolean>()

    private val isLimited = maxInitialIssues > 0

    /**
     * Both listeners observe on the main thread, the same thread that load results are delivered
     * on, so pruning and result handling write these maps from one thread.
     */
    init {
        EventBus.of(SubscriptionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pruneStaleEntries() }
            .also { disposables.add(it) }

        EventBus.of(ArticleResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pruneStaleEntries() }
            .also { disposables.add(it) }
    }

    /**
     * Drops cached entries whose Service is missing from the app's current services.
     * Pending-reload flags are cleared for every visited key, whether the entry is kept or not,
     * and lastIssueDates is left as is.
     */
    private fun pruneStaleEntries() {
        val validIds = AppContainer.instance.appProvider.services

        // Iterator.remove lets entries be dropped while walking the map without a
        // ConcurrentModificationException.
        val iterator = issueSubjects.entries.iterator()
        while (iterator.hasNext()) {
            val (key, _) = iterator.next()
            if (!validIds.contains(key.first)) {
                iterator.remove()
            }
            pendingReloads.remove(key)
        }

        val sectionIterator = sectionIssues.entries.iterator()
        while (sectionIterator.hasNext()) {
            val (key, _) = sectionIterator.next()
            if (!validIds.contains(key.first)) {
                sectionIterator.remove()
            }
            pendingSectionReloads.remove(key)
        }
    }

    /**
     * With the subjects gone, the next getLatestIssues finds no entry and starts a fresh initial
     * load.
     */
    fun clearAll() {
        pendingReloads.clear()
        issueSubjects.clear()
        lastIssueDates.clear()

        pendingSectionReloads.clear()
        sectionIssues.clear()

        disposables.clear()
    }

    /**
     * Returns whether a fetch was started. Loading gives false and any non-success gives true; a
     * success gives true only if its size equals maxInitialIssues. With the default of 31, a list
     * of 31 triggers a load and a list of 12 does not.
     */
    fun loadAllIssuesIfNeeded(key: Pair<Service, String>): Boolean {
        val subject = getOrCreateSubject(key)
        val previousResource = subject.value
        val previousSize = ResourceUtils.data(previousResource)?.size ?: 0

        val needToLoad = when {
            ResourceUtils.isLoading(previousResource) -> false
            !ResourceUtils.isSuccess(previousResource) -> true
            previousSize != maxInitialIssues -> false
            else -> true
        }

        if (needToLoad) {
            Timber.tag("LatestIssuesRepository").d("Loading all issues")
            // A non-initial fetch starts from lastIssueDates and appends to the current list.
            fetchIssues(key, {}, false)
        }

        return needToLoad
    }

    /**
     * The default Loading value counts as non-Empty, so a new key starts an initial fetch here.
     * The callback subscription is kept in disposables and first receives the subject's current
     * value.
     */
    fun loadFirstPage(key: Pair<Service, String>, callback: ((Resource<List<Newspaper>>) -> Unit)?) {
        val subject = getOrCreateSubject(key)
        val state = subject.value

        if (state != null && state !is Resource.Empty) {
            Timber.tag("LatestIssuesRepository").d("Loading first page of issues")
            fetchIssues(key, {}, true)
        }

        callback?.let {
            subject.observeOnMain(disposables, it)
        }
    }

    private fun fetchIssues(key: Pair<Service, String>, loadCallback: (Resource<List<Newspaper>>) -> Unit, isInitialLoad: Boolean) {
        val subject = getOrCreateSubject(key)
        val previousResource = subject.value

        // The subject shows a loading state before any work starts, so loadAllIssuesIfNeeded
        // declines to start a second fetch for this key.
        subject.onNext(ResourceUtils.toLoading(previousResource))

        val (serviceId, idsOrTitleId) = key

        // For example, "12,34" becomes ["12","34"] and fills titleIds, while "12" becomes ["12"]
        // and fills titleId.
        val titleIds = when {
            idsOrTitleId.contains(',') -> idsOrTitleId.split(',')
            else -> listOf(idsOrTitleId)
        }

        val filter = NewspaperFilter(
            filter = NewspaperFilter.FilterMode.All,
            filterString = "",
            sort = NewspaperFilter.SortType.Date,
            keyword = null,
            titleId = if (titleIds.size > 1) null else titleIds.firstOrNull(),
            showFavoritesOnly = false,
            showAll = true,
            titleIds = if (titleIds.size > 1) titleIds else emptyList(),
            serviceIds = Collections.singletonList(serviceId.id)
        )

        // Stands in for the newspapers when loading is skipped
        val moreEntryList: List<Newspaper> = ArrayList<Newspaper>()
        // moreEntryList is matched by identity (===) further down, so an empty list that really
        // came from the catalog is never mistaken for a skipped load.
        Single.fromCallable(SkipLoadCallable(serviceId))
            .flatMap { skip: Boolean -> if (skip) Single.just<List<Newspaper>>(moreEntryList) else issueFetcher.load(filter) }
            .flatMap { newspapers: List<Newspaper> ->
                if (newspapers === moreEntryList) {
                    // Skipped loads and empty catalog results both carry null dates, which the
                    // subscriber handles as "no dates".
                    Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>>(null, moreEntryList))
                } else if (newspapers.size == 0) {
                    Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>>(null, emptyList()))
                } else if (previousResource != null) {
                    // fromDate stays null on an initial load, so the date lookup is given no start
                    // date.
                    val fromDate = Ref.ObjectRef<Date?>()
                    if (!isInitialLoad) {
                        val date = lastIssueDates[key]
                        if (date != null) {
                            fromDate.element = date
                        }
                    }

                    // sameDateCount counts loaded issues dated like the last one; with loaded
                    // dates [d1, d2, d2] it is 2.
                    val issueDatesSource = if (titleIds.size > 1) {
                        // Number of already loaded issues sharing the last loaded date
                        var sameDateCount = 0
                        val loadedIssues = previousResource.data
                        if (loadedIssues != null && loadedIssues.isNotEmpty()) {
                            val lastDate = loadedIssues.last().date
                            sameDateCount = loadedIssues.asReversed().count { it.date == lastDate }
                        }
                        Single.fromCallable(IssueDatesFetcher(titleIds, fromDate, isInitialLoad, this, sameDateCount, key))
                    } else {
                        Single.fromCallable(IssueDatesTask(titleIds, key, isInitialLoad, this, fromDate))
                    }

                    // The date lookup runs on the io scheduler, and its result is paired with the
                    // catalog newspapers.
                    issueDatesSource
                        .subscribeOn(Schedulers.io())
                        .map(IssueDatesPairMapper(newspapers))
                } else {
                    // This goes to the error handler, which publishes nothing and skips
                    // loadCallback when previousResource is null.
                    Single.error(NullPointerException("The mapper function returned a null SingleSource"))
                }
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (issueDates, issueEntries): Pair<List<IssueDateInfo>?, List<Newspaper>> ->
                val hasPendingReload = pendingReloads[key] ?: false

                val resource: Resource.ResourceSuccess<List<Newspaper>>? =
                    if (issueDates == null || issueEntries === moreEntryList) {
                        if (isInitialLoad) {
                            loadCallback(Resource.Loading(false))
                        } else {
                            previousResource?.also { subject.onNext(it) }
                        }
                        null
                    } else {
                        // When limited, at most pageSize (1000) are shown. When unlimited, every
                        // returned date is shown.
                        var maxShownIssues = if (isLimited) pageSize.coerceAtMost(issueDates.size) else issueDates.size
                        // With a single title, the first newspaper serves as the template for
                        // every date.
                        val issuesEntry = issueEntries.firstOrNull()

                        if (maxShownIssues > 0 && issuesEntry != null) {
                            val isSelectedMultiple = idsOrTitleId.contains(',')
                            val lastPublishedDate = issueDates.lastOrNull()?.date
                            if (lastPublishedDate != null) {
                                var previousPublishedDate: Date = lastPublishedDate
                                if (!isSelectedMultiple) {
                                    // If the last returned date is the 10th, a single title stores
                                    // the 9th; with multiple titles the 10th itself is stored.
                                    previousPublishedDate = DateTime(previousPublishedDate).minusDays(1).toDate()
                                }

                                lastIssueDates[key] = previousPublishedDate
                            }

                            val issueCopies = ArrayList<Newspaper>()

                            // Each date becomes a clone carrying that date's version and revision.
                            // With multiple titles, the matching newspaper is found by cid, and
                            // dates without a match are skipped.
                            for (index in 0 until maxShownIssues) {
                                val issueDate = issueDates[index]

                                val issueEntry =
                                    if (isSelectedMultiple) {
                                        issueEntries.firstOrNull { it.cid == issueDate.cid }
                                    } else {
                                        issuesEntry
                                    }

                                if (issueEntry != null) {
                                    val articlesEntry = issueEntry.headerNewspaper
                                    // The header copy goes in front of the first issue, and it is
                                    // then cleared on the source object so a later load does not
                                    // add it again.
                                    if (articlesEntry != null && index == 0) {
                                        issueCopies.add(articlesEntry.clone() as Newspaper)
                                        issueEntry.headerNewspaper = null
                                    }

                                    val issueCopy = issueEntry.clone() as Newspaper
                                    issueCopies.add(issueCopy.apply {
                                        date = issueDate.date
                                        version = issueDate.version
                                        revision = issueDate.revision
                                    })
                                }
                            }

                            Resource.ResourceSuccess(issueCopies, false)
                        } else {
                            Resource.ResourceSuccess(emptyList(), false)
                        }
                    }

                resource?.also { res ->
                    if (isInitialLoad) {
                        subject.onNext(res)
                    } else {
                        val currentData = ResourceUtils.data(subject.value) ?: emptyList()
                        val mergedData = mutableListOf<Newspaper>().apply {
                            addAll(currentData)
                            addAll(res.data)
                        }

                        // With a limit of 31, exactly 31 new issues give hasMore true, while 20
                        // give false.
                        val hasMore =
                            if (isInitialLoad) {
                                true
                            } else if (res.data.size == maxInitialIssues) {
                                res.data?.isNotEmpty() ?: false
                            } else false

                        subject.onNext(Resource.ResourceSuccess(mergedData, hasMore))
                    }

                    loadCallback(res)
                }

                // The rerun is an initial fetch, so it replaces the list and reuses the same
                // callback.
                if (hasPendingReload) {
                    pendingReloads.remove(key)
                    fetchIssues(key, loadCallback, true)
                }
            }, { error ->
                Timber.tag("LatestIssuesRepository").e(error, "Loading issues failed")
                // When there is no data, the error state is published; otherwise the old list
                // stays on screen, but the callback still receives the error.
                previousResource?.also {
                    val errorResource = Resource.error(it, "", true)

                    if (it.data == null) {
                        subject.onNext(errorResource)
                    } else {
                        subject.onNext(it)
                    }

                    loadCallback(errorResource)
                }
            }).also(disposables::add)
    }

    /**
     * Gets latest issues resource
     * @param key Service and title id pair; the title id part may hold several comma-separated ids
     * @param loadCallback Callback for issues load
     */
    fun getLatestIssues(key: Pair<Service, String>, loadCallback: (Resource<List<Newspaper>>) -> Unit): Resource<List<Newspaper>>? {
        // A new key's subject defaults to Loading, so the first call fetches and returns the
        // loading state set by fetchIssues.
        val subject = getOrCreateSubject(key)
        var resource = subject.value

        when (resource) {
            is Resource.Empty -> {
                pendingReloads[key] = true
            }
            null, is Resource.Loading -> {
                fetchIssues(key, loadCallback, true)
                resource = subject.value
            }
            else -> {
                // Already loaded
            }
        }

        return resource
    }

    /**
     * Mirrors getLatestIssues for sections without a subject; the copied resource is stored before
     * the async load starts, so the return value reflects it.
     */
    fun getSectionIssues(key: Pair<Service, Section>, loadCompletion: (Resource<List<Newspaper>>) -> Unit): Resource<List<Newspaper>>? {
        val storeKey = key

        var resource = sectionIssues[storeKey]
        when (resource) {
            is Resource.Empty -> {
                pendingSectionReloads[storeKey] = true
            }
            null, is Resource.Loading -> {
                val currentResource = sectionIssues[storeKey] ?: Resource.Loading(false)
                val service = key.first
                sectionIssues[storeKey] = Resource.copyResource(currentResource, false)

                val section = key.second
                val filter = NewspaperFilter(
                    filter = NewspaperFilter.FilterMode.All,
                    filterString = "",
                    sort = section.sort.toNewspaperFilterSortType(),
                    keyword = null,
                    titleId = null,
                    showFavoritesOnly = section.cidFilter !is CidFilter.All,
                    showAll = false,
                    titleIds = null,
                    serviceIds = Collections.singletonList(key.first.id)
                )

                val moreEntryList: List<Newspaper> = ArrayList<Newspaper>()
                Single.fromCallable(SkipLoadCallable(service))
                    .flatMap(SectionNewspapersLoader(moreEntryList, this, filter))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        SectionIssuesResultHandler(this, key, moreEntryList, currentResource, loadCompletion),
                        SectionIssuesErrorHandler(currentResource, this, key, loadCompletion)
                    )
                    .also(disposables::add)

                resource = sectionIssues[storeKey]
            }
            else -> {
                // Already loaded
            }
        }

        return resource
    }

    /**
     * A missing entry gets a subject starting at Loading, which callers treat as needing a fetch.
     */
    private fun getOrCreateSubject(key: Pair<Service, String>): BehaviorSubject<Resource<List<Newspaper>>> {
        val subject = issueSubjects[key]
        if (subject != null) {
            return subject
        }

        val newSubject = BehaviorSubject.createDefault<Resource<List<Newspaper>>>(Resource.Loading())
        issueSubjects[key] = newSubject
        return newSubject
    }
}
