/*
 * A cover cell that inflates R.layout.thumbnail_view into itself when constructed. bindModel fills
 * it from a ThumbnailModel: the cover image through Glide, the ribbon and the date, and, outside
 * compact mode, the title and a taller control bar, followed by the download state and a tap that
 * opens the item. bind offers a second path that fills the cell from a catalogue presenter
 * instead. recycle releases the image, the cached source tag and the click listener. Subclasses
 * change behaviour through isRibbonVisible, rotateRibbon and unbind, which does nothing here.
 */
package com.evsanor.pressreader.android.oem.publications.thumbnail.view

import com.evsanor.pressreader.android.oem.publications.thumbnail.model.ThumbnailModel
import com.evsanor.pressreader.android.oem.publications.thumbnail.listener.ThumbnailDateClickListener
import app.client.android.base.core.DeviceUtils
import com.evsanor.pressreader.android.core.image.glide.transformation.ThumbnailTransformation
import app.di2.AppContainer
import com.evsanor.arkansas.android.R

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import android.widget.ImageView
import android.widget.TextView

import kotlin.math.cos

open class ThumbnailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // The views of R.layout.thumbnail_view, by their ids.
    protected val root_view: View get() = findViewById(R.id.root_view)
    /**
     * These getters have no backing field, so each access runs a new findViewById search.
     */
    protected val thumbnail: ImageView get() = findViewById(R.id.thumbnail)
    protected val ribbon: View get() = findViewById(R.id.ribbon)
    protected val publication_name: TextView get() = findViewById(R.id.publication_name)
    protected val control_panel: View get() = findViewById(R.id.control_panel)
    protected val date: TextView get() = findViewById(R.id.date)
    protected val download_progress: DownloadProgressView get() = findViewById(R.id.download_progress)

    open fun bindModel(model: ThumbnailModel) {

        loadImage(model)
        setupRibbonView(model)

        date.text = ThumbnailModel.dateFormat.format(model.item.date())

        // Outside compact mode the title is shown, the control panel takes its extended height and
        // minimized top margin, and the progress view is centred vertically.
        if (!AppContainer.getInstance().appConfiguration.publications.compactMode) {
            publication_name.visibility = View.VISIBLE
            publication_name.text = model.item.title
            // The existing params are edited in place, and the casts assume the control panel and
            // the download progress sit inside LinearLayouts.
            control_panel.layoutParams.height =
                resources.getDimensionPixelOffset(R.dimen.thumbnail_control_bar_extended_height)
            val params = control_panel.layoutParams as LinearLayout.LayoutParams
            params.topMargin =
                resources.getDimensionPixelOffset(R.dimen.thumbnail_control_bar_minimized_top_margin)
            val downloadStateParams =
                download_progress.layoutParams as LinearLayout.LayoutParams
            downloadStateParams.gravity = Gravity.CENTER_VERTICAL
        }
        if (!AppContainer.getInstance().appConfiguration.publications.compactMode) {
            date.setOnClickListener(ThumbnailDateClickListener(this, model))
        }

        download_progress.bindModel(model.downloadState())
        val controlPanel = control_panel
        // Shown on every bind, which undoes an earlier hideControlPanel or
        // setShowControlPanel(false) on a reused cell.
        controlPanel.visibility = View.VISIBLE
        // This replaces any listener set by bind or cleared by recycle, so a tap opens the bound
        // model.
        setOnClickListener { model.open(context) }
    }

    fun loadImage(model: ThumbnailModel) {
        val imageSource = model.imageSource()
        val imageView = thumbnail
        // The tag holds the source already shown, so the same image is not loaded twice
        if(imageSource != imageView.getTag(R.id.thumbnail_resource)) {
            // A colour placeholder fills the cell until the request delivers.
            DeviceUtils.glideRequests(context).load(imageSource)
                .placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.primary_dark)))
                .transform(ThumbnailTransformation())
                .apply(RequestOptions().transform(RoundedCorners(8)))
                .listener(object : RequestListener<Drawable?> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // The tag is written only once the resource is ready, so a load that is
                        // still pending or has failed is not treated as shown.
                        thumbnail.setTag(R.id.thumbnail_resource, imageSource)
                        // Returning false lets Glide go on to put the drawable into the target,
                        // whereas true would suppress that.
                        return false
                    }
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                        // Returning false leaves the failure to Glide's own handling.
                        return false
                    }
                })
                .into(thumbnail)
        }
    }

    /**
     * Base cells never show a ribbon, while MyLibraryThumbnailView overrides this.
     */
    open fun isRibbonVisible(model: ThumbnailModel): Boolean {
        return false
    }

    fun setupRibbonView(model: ThumbnailModel) {
        // isRibbonVisible is called twice per setup, so overrides must return the same answer both
        // times.
        if (isRibbonVisible(model)) {
            rotateRibbon()
        }
        ribbon.visibility = if (isRibbonVisible(model)) View.VISIBLE else View.GONE
    }

    // Turns the ribbon by 45 degrees across the top corner of the thumbnail
    open fun rotateRibbon() {
        val angle = 45.0
        // This assumes the ribbon's layout width and height are fixed pixel sizes. For example, a
        // width of 100 px gives triangleSize ≈ 70.7, so translationX ≈ 29.3 px and translationY
        // equals minus the height.
        val triangleSize = ribbon.layoutParams.width * cos(Math.toRadians(angle))
        val height = -ribbon.layoutParams
            .height
        ribbon.apply {
            translationX = (ribbon.layoutParams.width - triangleSize).toFloat()
            translationY = height.toFloat()
            // The pivot is the top-left corner, and every value is set absolutely, so repeated
            // calls leave the ribbon in the same state.
            pivotX = 0.0f
            pivotY = 0.0f
            rotation = 45.0f
        }
    }

    /** Featured rows may hide the date and download bar under the cover (a boolean resource decides). */
    fun setShowControlPanel(show: Boolean) {
        control_panel.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun hideControlPanel(){
        control_panel.visibility = View.GONE
        // The background uses the same colour as the image placeholder.
        thumbnail.setBackgroundResource(R.color.primary_dark)
    }

    /**
     * A catalogue cell's presenter (the older search's cells): its title and cover, and a tap
     * handed to the presenter.
     */
    fun bind(presenter: app.catalog.CatalogItemPresenter) {
        // Unlike bindModel, this path sets no ribbon, no source tag and no download state, and it
        // hides the progress view.
        publication_name.visibility = View.VISIBLE
        publication_name.text = presenter.newspaper.title
        // A missing issueDate leaves the date empty.
        date.text = presenter.newspaper.issueDate?.let { ThumbnailModel.dateFormat.format(it) }.orEmpty()
        download_progress.visibility = View.GONE
        DeviceUtils.glideRequests(context).load(presenter.loadPreview())
            .placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.primary_dark)))
            .transform(ThumbnailTransformation())
            .into(thumbnail)
        // The tap is handed to the presenter together with the tapped view and false.
        setOnClickListener { presenter.bind(context, it, false) }
    }

    /** Lets go of a cover cell's picture and tap once the list no longer shows it. */
    fun recycle() {
        // clear cancels any pending load for the view and frees its image, and resetting the tag
        // makes the next loadImage fetch even the same source again.
        DeviceUtils.glideRequests(context).clear(thumbnail)
        thumbnail.setTag(R.id.thumbnail_resource, null)
        setOnClickListener(null)
    }

    open fun unbind() {

    }

    init {
        // Inflating with this as root attaches the children to this FrameLayout. Base-class init
        // runs before subclass init, so the views already exist when MyLibraryThumbnailView's init
        // looks them up.
        LayoutInflater.from(context).inflate(R.layout.thumbnail_view, this)
    }
}
