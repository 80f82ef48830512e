/*
 * Holds the per-page overlay state of the newspaper view: the bound page, the tappable regions
 * built from its regions, articles and hotspots, a queue of article bubbles, and a cached page
 * bitmap. bindPage clears old state and binds a page. buildHotspots and buildPendingQueue then
 * derive the region list and bubble queue from that page, and drawItems, drawMenuIcon and the
 * subclass's drawOverlay paint them. clear releases everything and runs inside bindPage before a
 * new page is set. Subclasses supply the activity, the hasPages flag, drawing and tile-request
 * wiring.
 */
package com.evsanor.pressreader.android.newspaperview

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.evsanor.arkansas.android.R

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

import utils.AccountUtils
import app.issues.BaseActivity
import bitmaps.BitmapLoader
import cards.ArticleCardBinder
import app.common.NetworkUtils
import app.issue.LayoutRect
import app.issue.Page
import regions.RestrictedRegion
import app.di2.AppContainer

abstract class PageOverlay {
    /**
     * The page every list is derived from; bindPage sets it and clear nulls it.
     */
    @JvmField
    var page: Page? = null
    /**
     * Built lazily by buildHotspots and kept, possibly empty, until clear; buildHotspots only
     * builds when this is null.
     */
    var highlights: ArrayList<RegionItem>? = null
    /**
     * Replaced by a fresh, possibly empty queue on every buildPendingQueue call.
     */
    var queue: ConcurrentLinkedQueue<ArticleBubble>? = null
    @JvmField
    val entries: ArrayList<RectF>
    /**
     * Volatile so a write on one thread is seen by others. clear recycles the bitmap before
     * dropping it, and bindPage treats null as a reason to rebind.
     */
    @Volatile
    var cachedBitmap: Bitmap?
    @Volatile
    var scale = 1f
    var loadTask: PageLoadTask? = null
    /**
     * Set by bindPage from the issue's service and read by isVisibleFor; clear does not reset it.
     */
    var serviceActive = false

    abstract val user: BaseActivity

    /**
     * Rewritten on each drawMenuIcon call to the on-screen area of the corner triangle.
     */
    private val menuBounds: RectF
    /**
     * Read once from configuration; when false, drawMenuIcon draws nothing and menuBounds keeps
     * its last value.
     */
    private val showMenu: Boolean
    private val menuIcon: Drawable
    /**
     * A translucent right triangle filling the top-left half of a HOTSPOT_SIZE square; the rotated
     * copy turns it 90 degrees into the top-right corner for right-handed layout.
     */
    private val cornerBitmap: Bitmap
    private val rotatedCornerBitmap: Bitmap

    abstract val hasPages: Boolean

    var selected: PageRegion?

    init {
        val context = AppContainer.getInstance().context
        val resources = context.resources

        showMenu = AppContainer.getInstance().appConfiguration.pageMenu.enabled
        selected = null
        cachedBitmap = null
        menuBounds = RectF()
        entries = ArrayList()
        val iconColor = resources.getColor(R.color.colorOnSecondary)
        menuIcon = resources.getDrawable(R.drawable.ic_more_vert_24dp)

        val ph = Paint()
        ph.isAntiAlias = true
        ph.color = iconColor
        // Alpha 60 out of 255 makes the corner marker faint.
        ph.alpha = 60
        cornerBitmap = Bitmap.createBitmap(HOTSPOT_SIZE, HOTSPOT_SIZE, Bitmap.Config.ARGB_8888)
        val mPath = Path()
        mPath.moveTo(0f, 0f)
        mPath.lineTo(0f, HOTSPOT_SIZE.toFloat())
        mPath.lineTo(HOTSPOT_SIZE.toFloat(), 0f)
        val cornerCanvas = Canvas(cornerBitmap)
        cornerCanvas.drawPath(mPath, ph)

        val matrix = Matrix()
        matrix.postRotate(90f)
        rotatedCornerBitmap = Bitmap.createBitmap(
                cornerBitmap,
                0, 0,
                cornerBitmap.width,
                cornerBitmap.height,
                matrix,
                true
        )

    }

    fun buildPendingQueue() {
        val result = ConcurrentLinkedQueue<ArticleBubble>()
        queue = result
        // The new queue is stored before any checks, so a locked issue, disabled bubbles or a page
        // without articles leave an empty queue rather than the previous one.
        page?.run {

            if (layout?.issue?.isLocked == true) return@run

            if (!AppContainer.getInstance().appConfiguration.pageFeatures.articleBubbles) return@run

            val pageArticles = articles ?: return@run

            if (pageArticles.size > 0) {
                for (article in pageArticles) {
                    val textBlock = article.textBlock(false)
                    // Only articles with a positive index whose text block starts with a non-null
                    // element get a bubble.
                    if (article.index > 0 && textBlock != null && textBlock.elements != null && textBlock.elements.isNotEmpty() && textBlock.elements[0] != null) {
                        result.add(ArticleBubble(article))
                    }
                }
            }
        }
    }

    fun buildHotspots() {
        val page = page
        // highlights is set before the early return, so a page with no content keeps an empty list
        // and is not scanned again.
        if (highlights == null && page != null) {
            val appService = AppContainer.getInstance()
            // Phone, email and url regions are dropped when the private-internet flag is on or
            // contact links are off in configuration.
            val skipContactRegions = appService.cacheController.isPrvtInternetEnable
                    || !appService.appConfiguration.pageFeatures.contactLinks
            val result = ArrayList<RegionItem>()
            highlights = result

            val pageArticles = page.articles
            val pageRegions = page.regions
            val pageHotspots = page.hotspots
            if (pageArticles.isNullOrEmpty() && pageRegions.isNullOrEmpty() && pageHotspots.isNullOrEmpty()
            ) {
                return
            }

            if (pageRegions != null && pageRegions.size > 0) {
                for (region in pageRegions) {
                    if (skipContactRegions && (region.type.equals("Phone", ignoreCase = true) || region.type.equals("Email", ignoreCase = true) || region.type.equals("Url", ignoreCase = true))) {
                        continue
                    }
                    if (region.type.equals("Phone", ignoreCase = true)) {
                        val context = appService.context
                        try {
                            val pm = context.packageManager
                            // Phone regions also need telephony hardware; if the package manager
                            // query fails, the error is logged and the region is skipped.
                            if (!pm.hasSystemFeature("android.hardware.telephony")) {
                                continue
                            }
                        } catch (e: Exception) {
                            timber.log.Timber.d(e)
                            continue
                        }
                    }
                    val regionRects = region.rects
                    if (regionRects != null && regionRects.size > 0) {
                        // Rects sharing a bottom edge are merged into one rect per line
                        var lastRect: Rect? = null
                        for (r in regionRects) {
                            val currentRect = lastRect
                            lastRect = if (currentRect == null) {
                                r.toRect()
                            } else if (currentRect.bottom == r.top + r.height) {
                                currentRect.right = Math.max(currentRect.right, r.left + r.width)
                                currentRect.left = Math.min(currentRect.left, r.left)
                                continue
                            } else {
                                // A new bottom edge closes the running rect as a type 1 item and
                                // starts again from r.
                                result.add(
                                        RegionItem(
                                                RectF(currentRect),
                                                1,
                                                region
                                        )
                                )
                                r.toRect()
                            }
                        }
                        // The last running rect is added after the loop, because the loop only
                        // emits a rect when the next one changes line.
                        if (lastRect != null) {
                            result.add(
                                    RegionItem(
                                            RectF(lastRect),
                                            1,
                                            region
                                    )
                            )
                        }
                    }
                }
            }
            // Article slots become type 1 items and each text element becomes a type 0 item tied
            // to its article. Among the items built here, type 0 is the only one isBlocked can
            // hide and the only one drawItems pulses.
            if (pageArticles != null) {
                for (article in pageArticles) {
                    val pageSlot = article.pageSlot
                    if (pageSlot != null && pageSlot.rect != null) {
                        result.add(
                                RegionItem(
                                        pageSlot.rect.toRectF(1f),
                                        1,
                                        pageSlot
                                )
                        )
                    }
                    val slotA = article.slotA
                    if (slotA != null && slotA.rect != null) {
                        result.add(
                                RegionItem(
                                        slotA.rect.toRectF(1f),
                                        1,
                                        slotA
                                )
                        )
                    }
                    val slotB = article.slotB
                    if (slotB != null && slotB.rect != null) {
                        result.add(
                                RegionItem(
                                        slotB.rect.toRectF(1f),
                                        1,
                                        slotB
                                )
                        )
                    }
                    val textBlock = article.textBlock(false)
                    if (textBlock != null && textBlock.elements != null && textBlock.elements.size > 0) {
                        for (textElement in textBlock.elements) {
                            result.add(
                                    RegionItem(
                                            RectF((textElement as LayoutRect).toRect()),
                                            0, article
                                    )
                            )
                        }
                    }
                }
            }
            // Hotspots become type 3 items only if the network is connected at build time. Since
            // the list is not rebuilt, they stay absent until clear.
            if (NetworkUtils.isNetworkConnected()) {
                if (pageHotspots != null) {
                    for (hotspot in pageHotspots) {
                        result.add(
                                RegionItem(
                                        RectF(hotspot.layout.toRect()),
                                        3,
                                        hotspot
                                )
                        )
                    }
                }
            }
        }
    }

    fun drawItems(
            items: Collection<PageRegion>?,
            canvas: Canvas,
            offsetX: Float,
            offsetY: Float,
            scaleValue: Float,
            zoom: Float,
            snapshot: ArrayList<RectF>?
    ) {
        // The snapshot is cleared first, so it never keeps rects from an earlier frame, even when
        // nothing is drawn.
        snapshot?.clear()

        if (items.isNullOrEmpty()) {
            return
        }

        val page = page ?: return

        val pageBounds = page.bounds
        // pageLeft and pageTop place the page origin on the canvas; for example, bounds.left 10,
        // scaleValue 2 and offsetX 5 give 25. Shifting the canvas rect by their negatives gives
        // the visible area relative to that origin.
        val pageLeft = pageBounds.left * scaleValue + offsetX
        val pageTop = pageBounds.top * scaleValue + offsetY
        val mask = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        mask.offset(-pageLeft, -pageTop)

        var index = 0

        for (item in items) {
            // isBlocked returns true for items that may be drawn, so the items it rejects are
            // skipped.
            if (!isBlocked(user, item)) {
                continue
            }
            if (item.isVisible(mask, scaleValue)) {
                val pulseValues = pulseAnimators
                // Only pulsing items advance the animator index
                val pulseIndex = if (item is RegionItem && item.type != 1
                        && item.type != 3
                ) {
                    // With five animators, counter values 0 to 4 use animator 0 and 5 to 9 use
                    // animator 1; at 25 it wraps back to animator 0.
                    val value = index / pulseValues.size % pulseValues.size
                    index++
                    value
                } else {
                    0
                }
                // The animator's value, from 0 to 60, becomes a pulse factor from 0 to 1, so 30
                // gives 0.5.
                val pulse = (pulseValues[pulseIndex].animatedValue as Int).toFloat() * 1f / 60
                val rect = item.draw(
                        canvas, pageLeft, pageTop,
                        scaleValue,
                        zoom,
                        item == selected,
                        pulse
                )
                // Rects returned by draw are collected so the caller knows what was painted this
                // frame.
                if (snapshot != null && rect != null) {
                    snapshot.add(rect)
                }
            }
        }
    }

    fun drawMenuIcon(
            canvas: Canvas, offsetX: Float, offsetY: Float, width: Int,
            heightValue: Int, isRightHanded: Boolean
    ) {
        if (!showMenu) {
            return
        }

        val left: Int
        val iconSizeValue = ICON_SIZE
        val iconMargin = ICON_MARGIN
        // Right-handed placement counts from offsetX plus heightValue and leaves ICON_MARGIN to
        // the icon's right; left-handed placement puts the icon ICON_MARGIN from offsetX.
        left = if (isRightHanded) {
            offsetX.toInt() + heightValue - iconSizeValue - iconMargin
        } else {
            offsetX.toInt() + iconMargin
        }

        val top: Int = offsetY.toInt() + iconMargin
        val right = left + iconSizeValue
        val bottom = top + iconSizeValue

        menuIcon.setBounds(left, top, right, bottom)
        menuIcon.draw(canvas)

        val bitmap = if (isRightHanded) {
            rotatedCornerBitmap
        } else
            cornerBitmap

        bitmap?.let {
            canvas.drawBitmap(
                    it, if (isRightHanded) {
                heightValue + offsetX - it.width
            } else {
                offsetX
            },
                    offsetY, null
            )
        }

        // menuBounds covers the whole corner bitmap in canvas coordinates, not only the icon.
        val refX = if (isRightHanded) {
            (heightValue + offsetX - bitmap.width).toInt()
        } else {
            offsetX.toInt()
        }

        menuBounds.set(
                refX.toFloat(), offsetY,
                (bitmap.width + refX).toFloat(),
                bitmap.height.toFloat() + offsetY
        )
    }

    /**
     * The load is cancelled before state is dropped, the cached bitmap is recycled, and both lists
     * are emptied so the next build starts fresh. page is nulled last, and serviceActive keeps its
     * value.
     */
    open fun clear() {
        loadTask?.cancel()
        loadTask = null
        selected = null
        cachedBitmap?.run {
            recycle()
            cachedBitmap = null
        }
        highlights?.run {
            clear()
            highlights = null
        }
        queue?.run {
            clear()
            queue = null
        }

        page = null
    }

    open fun bindPage(pageObj: Page?) {
        // Rebinds for a different page object or when no bitmap is cached; binding the same page
        // again while a bitmap exists does nothing.
        if (page !== pageObj || cachedBitmap == null) {
            clear()

            page = pageObj
            if (pageObj != null && pageObj.layout?.issue != null) {
                val service = AppContainer.getInstance().appProvider.getService(
                        pageObj.layout.issue!!.serviceName
                )
                // True only when the issue's service is found and active; a page without layout or
                // issue gets false.
                serviceActive = service != null && service.isActive
            } else {
                serviceActive = false
            }
        }
    }

    fun isVisibleFor(paneManager: ArticleCardBinder?): Boolean {
        val curPage = page
        // With no page bound, or when hasPages is false, the overlay counts as visible. Otherwise
        // the service must be active, and the pane manager must exist and not already hold this
        // page number.
        if (curPage != null && hasPages) {
            return serviceActive && paneManager != null && !paneManager.containsPage(
                    curPage.number
            )
        }
        return true
    }


    /**
     * Ticks every 100 ms; the predicate and the consumer both hold only a weak
     * reference to the overlay.
     */
    fun startPeriodicRefresh(ref: WeakReference<*>): io.reactivex.internal.observers.LambdaObserver<*> {
        val unit = TimeUnit.MILLISECONDS
        val scheduler = io.reactivex.schedulers.Schedulers.computation()
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null")
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null")
        // Ticks start at once and repeat every 100 ms on the computation scheduler, then move to
        // the main thread, where the predicate and the consumer run.
        val ticks = io.reactivex.internal.operators.observable.ObservableInterval(Math.max(0L, 0L), Math.max(0L, 100L), unit, scheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // takeWhile ends the stream, and with it the refreshes, the first time
        // ViewValidityPredicate returns false.
        val source = io.reactivex.plugins.RxJavaPlugins.onAssembly(
                io.reactivex.internal.operators.observable.ObservableTakeWhile(
                        ticks,
                        ViewValidityPredicate(
                                this,
                                ref
                        )
                )
        )
        // Errors go to the default error consumer and completion does nothing. The observer is
        // returned so the caller can dispose it.
        val observer = io.reactivex.internal.observers.LambdaObserver(RefreshConsumer(this, ref), io.reactivex.internal.functions.Functions.ERROR_CONSUMER, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        source.subscribe(observer)
        return observer
    }

    abstract fun drawOverlay(
            canvas: Canvas,
            translateX: Float,
            translateY: Float,
            scale: Float,
            isRightHandedMode: Boolean
    )

    abstract fun attachListener(listener: BaseRenderView.TileRequest?)


    companion object {
        // Sizes are pixels converted from dp, and HOTSPOT_SIZE is 2.1 times the icon, so a 72 px
        // icon gives 151 px.
        val ICON_SIZE = AccountUtils.dpToPx(24)
        val HOTSPOT_SIZE = (ICON_SIZE * 2.1).toInt()
        val ICON_MARGIN = AccountUtils.dpToPx(2)

        // Shared by every overlay; each counts from 0 to 60, and drawItems spreads pulsing items
        // across them.
        val pulseAnimators = arrayOf(
                ValueAnimator.ofInt(0, 60),
                ValueAnimator.ofInt(0, 60),
                ValueAnimator.ofInt(0, 60),
                ValueAnimator.ofInt(0, 60),
                ValueAnimator.ofInt(0, 60)
        )

        /**
         * Returns true when the item may be drawn for the current access state.
         */
        fun isBlocked(activity: BaseActivity?, item: PageRegion): Boolean {
            // Full access or a granted access state lets every item be drawn. Otherwise restricted
            // regions are hidden, other non-RegionItem items are shown, and RegionItems are shown
            // unless their type is 0. A null activity makes the !! throw; this is logged and the
            // item is treated as not drawable.
            return try {
                if (AppContainer.getInstance().subscriptionProvider.hasFullAccess()
                        || activity!!.accessState().isGranted()
                ) {
                    return true
                }
                if (item is RestrictedRegion) {
                    return false
                }
                if (item !is RegionItem) {
                    return true
                }
                return item.type != 0
            } catch (e: NullPointerException) {
                timber.log.Timber.e(e)
                false
            }
        }
    }

    /**
     * Decodes the issue's page images at the given size. It needs a bound page whose layout has an
     * issue.
     */
    fun loadPageBitmap(bitmapSize: Int): Bitmap? {
        val bitmaps =
            BitmapLoader.decode(page!!.layout.issue!!.path(), bitmapSize)
        if (bitmaps == null || bitmaps.size == 0) {
            return null
        }
        try {
            // A first bitmap not in RGB_565 is redrawn into an RGB_565 copy, and the original is
            // recycled.
            if (bitmaps[0] != null && bitmaps[0]!!.config != Bitmap.Config.RGB_565) {
                val pib = Bitmap.createBitmap(
                    bitmaps[0]!!.width,
                    bitmaps[0]!!.height, Bitmap.Config.RGB_565
                )
                val canvas = Canvas(pib)
                val pc = Paint()
                pc.color = Color.BLACK
                canvas.drawBitmap(bitmaps[0]!!, 0f, 0f, pc)
                bitmaps[0]!!.recycle()
                bitmaps[0] = pib
            }
            // When both bitmaps exist, the second is drawn over the first, scaled by their width
            // ratio, and then recycled; widths 1000 and 500 give a factor of 2.
            if (bitmaps[0] != null && bitmaps[1] != null) {
                val c = Canvas(bitmaps[0] ?: bitmaps[1]!!)
                val m = Matrix()
                if (bitmaps[0]!!.width != bitmaps[1]!!.width) {
                    val factor =
                        bitmaps[0]!!.width.toFloat() / bitmaps[1]!!.width.toFloat()
                    m.postScale(factor, factor)
                }
                c.drawBitmap(bitmaps[1]!!, m, Paint())
                bitmaps[1]!!.recycle()
                bitmaps[1] = null
            } else if (bitmaps[1] != null && bitmaps[1]!!.config != Bitmap.Config.RGB_565) {
                val tmp = Bitmap.createBitmap(
                    bitmaps[1]!!.width,
                    bitmaps[1]!!.height, Bitmap.Config.RGB_565
                )
                val c = Canvas(tmp)
                val pb = Paint()
                pb.color = Color.BLACK
                c.drawBitmap(bitmaps[1]!!, 0f, 0f, pb)
                bitmaps[1]!!.recycle()
                bitmaps[1] = tmp
            }
        } catch (e: OutOfMemoryError) {
            timber.log.Timber.e(e)
        }
        // Prefers the first bitmap and returns null when neither survived.
        return bitmaps[0] ?: bitmaps[1]
    }
}
