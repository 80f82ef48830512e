/*
 * Emits tiles for one page in up to three stages. First comes a saved scaled image from the cache
 * directory, which ends the stream on a hit. Next comes a quick bitmap from task.loadBitmap. Last
 * comes a fresh render at the requested scale, from a document opened through the view's
 * cardBinder. Before each stage, task.isActive is checked; a stale or cancelled request returns
 * without calling onComplete. The same class also serves as a toolbar menu listener that switches
 * the publication filter to rating order.
 */
package com.evsanor.pressreader.android.newspaperview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import java.io.File
import java.util.Locale
import app.list2.ListItem
import logging.Logger2 as Logger

class PageRenderSubscriber(val mTarget: Any, val mRequest: Any) : FlowableOnSubscribe<Tile>, ListItem.OnItemSelectedListener {

    override fun subscribe(emitter: FlowableEmitter<Tile>) {
        val task = mTarget as BaseRenderView.PageTask
        val request = mRequest as BaseRenderView.TileRequest

        // A request for a page other than the task's current one ends at once, with no emission
        // and no completion.
        if (task.request.page != request.page) return

        //scaled tile response if saved
        var bitmap: Bitmap?
        val view = task.owner
        val cache = BaseRenderView.cacheDir(view)
        val page = request.page
        // The file is named from the scale times 100 with no decimals, for example scale 1.5 gives
        // "page-150", inside a folder named after the page.
        val saved = File(File(cache, page.toString()), String.format(Locale.US, "page-%.0f", request.scale * 100))
        // An empty file counts as absent, so a zero-length cached file forces a re-render.
        if (saved.exists() && saved.length() > 0) {
            try {
                val options = BitmapFactory.Options()
                // RGB_565 uses two bytes per pixel instead of four, which halves the memory a
                // cached tile takes.
                options.inPreferredConfig = Bitmap.Config.RGB_565
                bitmap = BitmapFactory.decodeFile(saved.absolutePath, options)
                if (bitmap != null) {
                    if (!task.isActive(request, emitter)) {
                        bitmap.recycle()
                        // The decoded bitmap is freed and the stream is left open, because the
                        // request is no longer wanted.
                        return
                    }
                    emitter.onNext(task.createTile(emitter, request, bitmap))
                    emitter.onComplete()
                    return
                }
            } catch (throwable: Throwable) {
                Logger.log(throwable)
            }
        }

        //check
        if (!task.isActive(request, emitter)) return

        //small tile response
        bitmap = task.loadBitmap(page)
        if (!task.isActive(request, emitter)) {
            bitmap?.recycle()
            return
        }

        val clip = request.clip
        if (bitmap != null) {
            // The tile is built before the bitmap is recycled.
            emitter.onNext(task.createTile(emitter, BaseRenderView.TileRequest(page, clip, request.scale), bitmap))
            bitmap.recycle()
        }

        //check
        if (!task.isActive(request, emitter)) return

        //scaled tile response if scalable
        val document = view.cardBinder?.open(page, true) ?: return

        val scaledRequest = BaseRenderView.TileRequest(page, clip, request.scale)
        val requestWidth = document.getWidth(scaledRequest.page)
        val requestHeight = document.getHeight(scaledRequest.page)

        val scale = scaledRequest.scale
        // Example: a page 1000 units wide at scale 0.5 gives a 500-pixel bitmap.
        val width = (requestWidth * scale).toInt()
        val height = (requestHeight * scale).toInt()

        //render
        try {
            // A zero or negative size gives null, which takes the else branch and skips rendering.
            bitmap = if (width > 0 && height > 0) Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) else null
            if (!emitter.isCancelled && bitmap != null) {
                // The render is given the cache file path that the first stage reads from.
                if (task.render(emitter, scaledRequest, bitmap, saved)) {
                    if (task.isActive(scaledRequest, emitter)) {
                        emitter.onNext(task.createTile(emitter, scaledRequest, bitmap))
                    } else {
                        bitmap.recycle()
                    }
                }
            } else {
                bitmap?.recycle()
            }
        } catch (throwable: Throwable) {
            Logger.log(throwable)
        }

        // The stream completes unless it was cancelled, even after a failed or skipped render.
        if (!emitter.isCancelled) {
            emitter.onComplete()
        }
    }

    override fun onItemSelected(id: Int) {

        val owner = mTarget as PublicationsListToolbar
        val filter = mRequest as NewspaperFilter

        owner.optionsPopup?.dismiss()
        // Every menu id sets the same sort type, Rate, before the toolbar and its listener are
        // updated.
        filter.setSortType(NewspaperFilter.SortType.Rate)
        owner.updateFilter(filter)
        owner.detailsListener?.onFilterChanged(filter)
    }
}
