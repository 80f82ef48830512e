/*
 * Draws one library group as a cover cell in grid, list or newsstand mode. bindGroupItem picks the
 * title, subtitle, date format and texts from the item and the filter, then hands them to
 * bindItem. Drawing hooks from the base view add a dimming overlay for hidden items, custom cover
 * images and a state icon above the title. Custom covers exist when the item has a coverStatus. In
 * Newsstand mode, drawCoverImage sizes and places them by that status's size mode and gravity.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.arkansas.android.R;
import app.di2.AppContainer;
import app.shared.core.base.format.text.DurationFormatter;
import app.shared.core.base.mylibrary.DataSource;
import app.shared.core.base.mylibrary.ItemFilter;
import app.shared.core.base.mylibrary.MyLibraryCell;
import app.shared.core.base.mylibrary.MyLibraryGroup;
import app.client.android.base.core.DeviceUtils;
import app.shared.core.base.platform.catalog.PublicationItem;
import app.issue.parse.MyLibraryItem;
import app.shared.core.base.platform.status.LibraryItemStatus;
import app.shared.core.base.platform.thumbnails.GroupItemBinding;
import app.core.shared.common.platform.images.ThumbnailItem;
import app.shared.core.base.platform.thumbnails.ThumbnailLoader;
import app.shared.core.base.platform.thumbnails.ThumbnailTask;
import app.core.shared.common.localstore.LocalStoreStyle;
import app.shared.common.base.localstore.ViewMode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.thumbnail.NewspaperItemView;

import java.io.File;
import java.text.SimpleDateFormat;

public class MyLibraryView extends NewspaperItemView implements MyLibraryCell {

    /**
     * Set in bindGroupItem; showsTopRight reads it, so a cell must be bound before it is drawn.
     */
    public DataSource displaySettings;

    public MyLibraryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowFreeIcon(false);
    }

    @Override
    public void drawNewRibbon(Canvas canvas, Rect dstRect) {
        // With a thumbnail and a local custom cover file, the local cover is drawn in place of the
        // base ribbon.
        if (thumbnail != null && hasLocalCover()) {
            drawCoverImage(
                    canvas,
                    dstRect,
                    getMyLibraryGroupItem().item.getLocalFile().getAbsolutePath());
        } else {
            super.drawNewRibbon(canvas, dstRect);
        }
    }

    @Override
    public MyLibraryGroup getMyLibraryGroupItem() {
        // Null only when nothing is bound. The methods below use the result without a check, so
        // they need a bound item.
        return item == null ? null : ((GroupItemBinding) item).group;
    }

    @Override
    public void bindData(ThumbnailItem binding) {
        // The view and its group binding go to the shared ThumbnailLoader as one ThumbnailTask.
        ThumbnailLoader.getInstance().submit(new ThumbnailTask(this, (GroupItemBinding)binding));
    }

    public final boolean isHidden(MyLibraryGroup group) {
        // An item is not hidden only when it is smart-capable and neither new, in progress nor
        // expired. For example, a smart-capable item with hasNew set is hidden.
        boolean hidden = !(group.item.isSmartCapable() &&
                (!group.item.hasNew && !group.item.inProgress && !group.item.isExpired()));

        return hidden;
    }

    @Override
    public boolean hasBadge() {
        MyLibraryGroup group = getMyLibraryGroupItem();

        // The badge shows for items not yet downloaded that are either new or expired.
        return !group.item.isDownloaded() && (group.item.hasNew || group.item.isExpired());
    }

    @Override
    public boolean showsCloudIcon() {
        return getMyLibraryGroupItem().item.archived;
    }

    @Override
    public boolean showsNewRibbon(){
        return getMyLibraryGroupItem().item.isLocked();
    }

    @Override
    public boolean showsCornerIcon() {
        // The corner icon shows only when no local cover replaces the ribbon.
        return !hasLocalCover();
    }

    @Override
    public TextPaint getTitlePaint(int lineIndex) {
        if (hasBadge()) {
            return lineIndex <= 1 ? style.titlePaint : (lineIndex == 2 ? style.subtitlePaint : style.taglinePaint);
        }
        return super.getTitlePaint(lineIndex);
    }

    @Override
    public boolean showsTopRight() {
        // True only when details are shown and the group is selected; drawOverlay then draws
        // nothing.
        return displaySettings.showDetails && getMyLibraryGroupItem().selected;
    }

    @Override
    public void drawOverlay(Canvas canvas, Rect dstRect) {
        MyLibraryGroup group = getMyLibraryGroupItem();

        if (this.showsTopRight()) {
            return;
        }

        if (isHidden(group)) {
            // A hidden item in Newsstand mode without a thumbnail gets no overlay. Otherwise it is
            // dimmed, and any custom cover whose file exists is drawn over it.
            if (thumbnail == null && viewMode.equals(ViewMode.Newsstand)) {
            } else {
                canvas.drawRect(dstRect, style.overlayPaint);

                if (hasCustomCover()) {
                    File file = getMyLibraryGroupItem().item.getCoverFile();
                    if (file.exists()) {
                        drawCoverImage(canvas, dstRect, file.getAbsolutePath());
                    }
                }
            }
        }
    }

    public boolean hasCustomCover() {
        return getMyLibraryGroupItem().item.coverStatus != null;
    }

    public boolean hasLocalCover(){
        File f = getMyLibraryGroupItem().item.getLocalFile();
        // A local cover needs both a cover status and an existing local file.
        return hasCustomCover() && f.exists();
    }

    @Override
    public void setMylibraryGroup(MyLibraryGroup group) {
        getDownloadProgress().setMylibraryGroup(group);
    }

    @Override
    public void bindGroupItem(int position, int estimatedItemHeight, GroupItemBinding binding, DataSource displaySettings, ItemFilter filter) {
        MyLibraryItem item = binding.group.item;
        // Smart mode is enabled only when visible, capable and with content; visibility alone
        // follows smartVisible.
        setSmartEnabled(item.smartVisible && (item.isSmartCapable() && item.hasSmartContent()));
        setSmartVisible(binding.group.item.smartVisible);

        this.displaySettings = displaySettings;

        binding.date = item.getDate();

        // Grouped when the filter has a non-empty group key; then the date becomes the title and
        // the subtitle is dropped.
        boolean isGroupped = !TextUtils.isEmpty(filter.groupKey);

        SimpleDateFormat dateFormat = null;
        {
            item = binding.group.item;

            // Local items use the short date format in GridSmall and the local format otherwise;
            // all other types use the month format.
            if (PublicationItem.isLocalType(item.type)) {
                dateFormat = viewMode.equals(ViewMode.GridSmall) ? shortDateFormat : localDateFormat;
            } else {
                dateFormat = monthDateFormat;
            }
        }

        setDateFormatCurrent(dateFormat);
        // A missing date shows as a single space.
        String date = binding.date == null ? " " : dateFormat.format(binding.date);

        String tagline = "";

        contentKey = binding.group.item.getAnalyticsKey();

        String title = item.title;
        String subtitle = date;
        String dateText;
        long duration;
        // The duration tagline appears only with details on, outside GridSmall, and when the
        // duration is not 0.
        if (displaySettings.showDetails && viewMode != ViewMode.GridSmall && (duration = item.getDuration()) != 0) {
            String formattedDuration = DurationFormatter.format(duration);
            tagline = formattedDuration;
        }

        if (isGroupped) {
            title = date;
            subtitle = null;
        }

        ItemTexts texts = new ItemTexts();
        // Only List mode adds the item's subtitle, date text and a page count, the last only when
        // the count is above 0.
        if (viewMode.equals(ViewMode.List)) {
            if (!TextUtils.isEmpty(item.subtitle)) {
                texts.detailText = item.subtitle;
            }
            if (!TextUtils.isEmpty(dateText = item.dateText)) {
                texts.extraText = dateText;
            }

            int pageCount = item.pageCount;

            if (pageCount > 0) {
                texts.additionalText = AppContainer.instance.getContext().getString(R.string.count_pages, pageCount);
            }
        }

        // The trailing text is the duration, or an empty string when none applies.
        texts.trailingText = tagline;
        this.bindItem(position, estimatedItemHeight, binding, false, title, subtitle, texts);
    }

    @Override
    public void drawExtra(Canvas canvas, Rect dstRect) {
        MyLibraryItem item = getMyLibraryGroupItem().item;
        // The icon is drawn only for items that are new or in progress.
        if (!item.hasNew && !item.inProgress) {
            return;
        }

        //calc bounds
        Rect rect = this.getDataRect();
        if (ViewMode.List.equals(viewMode)) {
            rect = new Rect(dstRect);
        }

        // The icon is centred horizontally on the data rect, or on dstRect in List mode, and
        // vertically on dstRect.
        int x = (int) (rect.left + rect.width() / 2f);
        int w = style.cloudIcon.getIntrinsicWidth();
        int h = style.cloudIcon.getIntrinsicHeight();
        // Grid scales the icon to 0.6, GridSmall and List to 0.5, and Newsstand keeps full size;
        // e.g. a 40 px icon becomes 24 px in Grid.
        if (ViewMode.Grid.equals(viewMode)) {
            w = (int) (w * 0.6f);
            h = (int) (h * 0.6f);
        } else if (ViewMode.GridSmall.equals(viewMode) || ViewMode.List.equals(viewMode)) {
            w = (int) (w * 0.5f);
            h = (int) (h * 0.5f);
        }
        int left = (int) (x - w / 2f);
        int top = (int) (dstRect.centerY() - h / 2f);
        Rect drawRect = new Rect(left, top, left + w, top + h);

        // The gap kept above the title area is 20 dp in Newsstand on tablets and 5 dp otherwise.
        float margin = DeviceUtils.isTablet() && viewMode.equals(ViewMode.Newsstand) ? DeviceUtils.density * 20f : DeviceUtils.density * 5f;

        Rect dataRect = getDataRect();
        Rect titleRect = new Rect(dataRect);

        // titleRect marks where the title text sits in each mode, so the icon can be kept above
        // it.
        if (!ViewMode.Grid.equals(viewMode) && !ViewMode.GridSmall.equals(viewMode)) {
            if (ViewMode.Newsstand.equals(viewMode)) {
                titleRect.bottom -= 25f * DeviceUtils.density;
                titleRect.top = (int) (titleRect.bottom - style.coverHeight);

                float sidePadding = DeviceUtils.density * 60f;
                titleRect.left += sidePadding;
                titleRect.right -= sidePadding;
            } else if (ViewMode.List.equals(viewMode)) {
                titleRect.bottom = getDataRect().bottom - DeviceUtils.dp(14);
                titleRect.top = (int) (titleRect.bottom - style.coverHeight);

                titleRect.left += DeviceUtils.dp(3);
                titleRect.right -= DeviceUtils.dp(3);
            }
        } else {
            if (!DeviceUtils.isTablet() && ViewMode.Grid.equals(viewMode)) {
                titleRect.bottom = (int) (titleRect.bottom - getTitleHeight() - 5f * DeviceUtils.density);
                titleRect.top = (int) (titleRect.bottom - DeviceUtils.density * 10f);
            } else {
                titleRect.bottom = (int) (titleRect.bottom - getTitleHeight() - DeviceUtils.density * 10f);
                titleRect.top = (int) (titleRect.bottom - style.coverHeight);
            }

            titleRect.left += style.sidePadding * DeviceUtils.density;
            titleRect.right -= style.sidePadding * DeviceUtils.density;
        }

        float textMargin = DeviceUtils.density * 2f;
        float maxY = titleRect.top - textMargin;

        // If the icon would come within the margin of the title, it moves up by the overlap. E.g.
        // bottom 200, margin 10 and maxY 195 move it up 15, to bottom 185.
        if (drawRect.bottom + margin >= maxY) {
            float h2 = (drawRect.bottom + margin) - maxY;
            drawRect.bottom -= h2;
            drawRect.top -= h2;
        }

        style.cloudIcon.setBounds(drawRect);
        style.cloudIcon.draw(canvas);
    }

    public void drawCoverImage(Canvas canvas, Rect dstRect, String file) {
        // Any exception while loading or drawing is printed, and the cover is skipped.
        try {
            Drawable drawable = Drawable.createFromPath(file);
            int padding = DeviceUtils.dp(1);

            // Newsstand positions the bitmap by its status. Other modes stretch it to dstRect,
            // grown by 1 dp on each side.
            if (viewMode == ViewMode.Newsstand) {
                LibraryItemStatus status = getMyLibraryGroupItem().item.coverStatus;
                LibraryItemStatus.SizeMode sizeMode = status.sizeMode;
                int gravity = status.gravity;
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                // FULL_SIZE fits both axes; WIDTH or HEIGHT fits one, and the other keeps the
                // bitmap's own size.
                boolean fitX = sizeMode == LibraryItemStatus.SizeMode.WIDTH || sizeMode == LibraryItemStatus.SizeMode.FULL_SIZE;
                boolean fitY = sizeMode == LibraryItemStatus.SizeMode.HEIGHT || sizeMode == LibraryItemStatus.SizeMode.FULL_SIZE;
                int left = dstRect.left;
                int right = fitX
                        ? dstRect.right
                        : (left + bitmapDrawable.getBitmap().getWidth());
                int top = dstRect.top;
                int bottom = fitY
                        ? dstRect.bottom
                        : (top + bitmapDrawable.getBitmap().getHeight());

                // gravity is a cell index of a 3x3 grid, row by row
                if (!fitX) {
                    // Right column: for dstRect 0..300 and a bitmap 100 wide, the image moves to
                    // 200..300. The centre column shifts by (300 - 100) / 2 to 100..200, and the
                    // left column stays at 0..100.
                    if (gravity == 2 || gravity == 5 || gravity == 8) {
                        left = dstRect.right - (right - dstRect.left);
                        right = left + (right - dstRect.left);
                    } else if (gravity == 1 || gravity == 4 || gravity == 7) {
                        int dx = (dstRect.right - right) / 2;
                        left = left + dx;
                        right = right + dx;
                    }
                }

                if (!fitY) {
                    // The bottom row aligns the image's bottom with dstRect's; the middle row
                    // centres it vertically the same way.
                    if (gravity == 6 || gravity == 7 || gravity == 8) {
                        top = dstRect.bottom - (bottom - dstRect.top);
                        bottom = top + (bottom - dstRect.top);
                    }else if (gravity == 3 || gravity == 4 || gravity == 5) {
                        int dy = (dstRect.bottom - bottom) / 2;
                        top = top + dy;
                        bottom = bottom + dy;
                    }
                }

                drawable.setBounds(left, top, right, bottom);
            } else {
                drawable.setBounds(dstRect.left - padding, dstRect.top - padding, dstRect.right + padding, dstRect.bottom + padding);
            }

            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackImpression(Canvas canvas, Rect dstRect) {
        super.trackImpression(canvas, dstRect);

        // After the base tracking, visible unlocked items with a custom cover draw their thumbnail
        // file, using the newsstand variant in Newsstand mode.
        if (!isHidden(getMyLibraryGroupItem()) && !showsNewRibbon()) {
            File file = getMyLibraryGroupItem().item.getThumbnailFile(viewMode == ViewMode.Newsstand);
            if (hasCustomCover() && file != null && file.exists()) {
                drawCoverImage(canvas, dstRect, file.getAbsolutePath());
            }
        }
    }

}
