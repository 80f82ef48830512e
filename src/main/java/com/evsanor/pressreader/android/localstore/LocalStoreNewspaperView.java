/*
 * Draws a publication thumbnail for the local store on top of NewspaperItemView. It widens the
 * data area in grid modes, dims unavailable publications, and shows the free icon only for free
 * ones. bindData loads the cover through a Glide request, or through the thumbnail load queue when
 * the item gives no request. bindFilteredItem works out the title, date and extra texts against
 * the active filter before handing them to bindItem.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.catalog.thumbnail.PublicationThumbnailItem;
import app.core.shared.common.platform.images.ThumbnailItem;
import app.core.common.base.catalog.thumbnail.ThumbnailLoadQueue;
import app.core.common.base.catalog.thumbnail.ThumbnailLoadTask;
import app.shared.common.base.localstore.ViewMode;
import app.shared.core.base.mylibrary.MyLibraryGroup;
import app.di2.AppContainer;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalStoreNewspaperView extends NewspaperItemView {

    public LocalStoreNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Rect getDataRect() {
        Rect dataRect =  super.getDataRect();
        // The extra width is added on the right only when extra padding is on and the view is not
        // in List mode.
        if (hasExtraPadding && !viewMode.equals(ViewMode.List)) {
            dataRect.right += style.extraWidth;
        }
        return dataRect;
    }

    @Override
    public void drawOverlay(Canvas canvas, Rect paddedRect) {
        {
            // The bound item must be a PublicationThumbnailItem, or the cast throws.
            PublicationItem publication = ((PublicationThumbnailItem) item).publication;
            if (!publication.available) {
                canvas.drawRect(paddedRect, style.overlayPaint);
            }
        }

    }

    @Override
    public boolean showsFreeIcon() {
        // The free icon needs both the view's flag and the publication's free flag.
        return showFreeIcon && ((PublicationThumbnailItem)item).publication.free;
    }

    @Override
    public void setMylibraryGroup(MyLibraryGroup group) {
        getDownloadProgress().setMylibraryGroup(group);
    }

    @Override
    public void bindData(final ThumbnailItem data) {
        // Cancels the previous load first, so a reused view cannot receive an older item's bitmap.
        if (loadTarget != null) {
            loadTarget.cancel(true);
        }

        RequestBuilder<Bitmap> request = data.createImageRequest(this);
        if (request != null) {
            // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the bitmap comes
            // back at its source size.
            loadTarget = request.listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, DataSource dataSource, boolean isFirstResource) {
                    Bitmap bitmap = (Bitmap) resource;
                    PublicationThumbnailItem itemData = (PublicationThumbnailItem)data;

                    PublicationItem publication = itemData.publication;
                    // When either stored dimension is 0, both are filled from the loaded bitmap
                    // and the publication is written back through the catalog repository.
                    if (publication.imageHeight == 0 || publication.imageWidth == 0) {
                        itemData.publication.imageWidth = bitmap.getWidth();
                        itemData.publication.imageHeight = bitmap.getHeight();

                        AppContainer.instance.getCatalogRepository().update(itemData.publication);
                    }

                    setBitmap(bitmap, false, true, data);

                    // Returning true tells Glide this listener has handled the resource.
                    return true;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide, and no bitmap is set.
                    return false;
                }
            }).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        else {
            // With no Glide request, loading is handed to the shared queue as a task for this
            // view.
            ThumbnailLoadQueue.getInstance().add(new ThumbnailLoadTask(this, (PublicationThumbnailItem)data));
        }
    }

    /**
     * Prepares the texts for one item and passes them to bindItem. Daily titles use the short
     * format in GridSmall and the local format otherwise, while any other frequency uses the month
     * format. The date is null when the issue has none or the publication hides it. Extra texts
     * are built only in List mode with a filter: a supplement line (singular string for 1, plural
     * otherwise), plus the category and region names when they differ from the filter's own.
     */
    @SuppressLint("StringFormatInvalid")
    public void bindFilteredItem(int width, int height, PublicationThumbnailItem itemData, boolean useAniamtions, NewspaperFilter filter) {

        PublicationItem publication = itemData.publication;

        contentKey = publication.analyticsKey;
        setSmartEnabled(true);
        setSmartVisible(publication.smartAvailable);

        String title = publication.title;

        if (titleNoImageView != null) {
            // Keeps the maximum width at least 1 even when width is under 4dp.
            titleNoImageView.setMaxWidth(Math.max(1, width-DeviceUtils.dpToPx(4)));
            titleNoImageView.setText(title);
            // The separate title view is shown only when there is a title and the view does not
            // draw it itself.
            titleNoImageView.setVisibility(!TextUtils.isEmpty(title) && !drawTitle ? View.VISIBLE : View.GONE);
        }

        SimpleDateFormat dateFormat = (PublicationItem.isDaily(publication.frequency) ?
                (viewMode.equals(ViewMode.GridSmall) ? shortDateFormat : localDateFormat) :
                monthDateFormat);
        setDateFormatCurrent(dateFormat);

        Date date = itemData.issueDate;

        String dateText = date != null && !publication.hideDate ? dateFormat.format(date) : null;

        ItemTexts itemTexts = null;
        if (filter != null && viewMode.equals(ViewMode.List)){
            itemTexts = new ItemTexts();

            if (publication.supplementCount > 0) {
                if (publication.supplementCount >= 1)  {
                    itemTexts.primaryText = AppContainer.instance.getContext().getString((publication.supplementCount == 1 ? R.string.suppliment_count_one : R.string.suppliment_count_huge), publication.supplementCount);
                }
            }

            // For example, when filtering by category X, items in X omit the category name, since
            // the filter already names it. A filter with no category shows every item's category.
            if (publication.category != null && (filter.category == null || !filter.category.id.equals(publication.category.id)) ) {
                itemTexts.detailText = publication.category.name;
            }

            if (publication.region != null && (filter.region == null || !filter.region.id.equals(publication.region.id))) {
                itemTexts.extraText = publication.region.name;
            }

            // A supplement line replaces the date: with 2 supplements the date text becomes "",
            // while with none the date is kept.
            dateText =  TextUtils.isEmpty(itemTexts.primaryText) ? dateText : "";
        }

        bindItem(width, height, itemData, useAniamtions, title, dateText, itemTexts);
    }
}
