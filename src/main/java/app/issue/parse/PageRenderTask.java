/*
 * Caches previews of the first page of the downloader's item at one or two scales. It opens that
 * page through an ArticleCardBinder, derives each scale from the page size and the display
 * metrics, and passes it to MyLibraryItemDownloader.cachePagePreview. The binder is closed in
 * every case, and any throwable is logged, not rethrown.
 */
package app.issue.parse;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.common.TaskExecutor;
import app.di.providers.AppSettings;
import app.di2.AppContainer;
import logging.Logger2;
import cards.ArticleCardBinder;
import app.ui.ToolbarSizes;
import utils.AccountUtils;
import ep.odyssey.PdfDocument;

public final class PageRenderTask extends TaskExecutor.CancellableTask {
    public final MyLibraryItemDownloader loader;

    public PageRenderTask(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void run() {
        ArticleCardBinder articleCardBinder = null;
        try {
            // A stopped item is not rendered, and the check is repeated before the second pass.
            if (!this.loader.item.isStopped()) {
                articleCardBinder = new ArticleCardBinder(this.loader.item, false);
                PdfDocument open = articleCardBinder.open(1, false);
                // A document that fails to open or has no pages leaves the cache untouched.
                if (open != null && open.getPageCount() >= 1) {
                    Context context = AppContainer.getInstance().context;
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
                    int width = (int) open.getWidth(1);
                    int height = (int) open.getHeight(1);
                    if (height > 0) {
                        int statusBarHeight = AccountUtils.getStatusBarHeight(context);
                        // The status bar height is added to the reported height before the shorter
                        // side is taken. For example, a 1080-wide screen and a 600-wide page give
                        // a first scale of 1.8.
                        int minSide = Math.min(displayMetrics.heightPixels + statusBarHeight, displayMetrics.widthPixels);
                        if (width > 0) {
                            float pageWidth = width;
                            // First pass: page width fitted to the shorter screen side.
                            MyLibraryItemDownloader.cachePagePreview(this.loader, minSide / pageWidth, articleCardBinder);
                            if (!this.loader.item.isStopped()) {
                                // The second pass runs only when AccountUtils.mode is at least 3.
                                if (AccountUtils.mode >= 3) {
                                    float scale;
                                    AppSettings subscriptionProvider = AppContainer.getInstance().getSubscriptionProvider();
                                    String cid = this.loader.item.getCid();
                                    // In single-page mode for this cid, the page width is fitted
                                    // to the longer screen side.
                                    if (subscriptionProvider.preferences.getBoolean("single_page_mode_cid" + cid, false)) {
                                        scale = Math.max(displayMetrics.heightPixels + statusBarHeight, displayMetrics.widthPixels) / pageWidth;
                                    } else {
                                        int reserved;
                                        if (AppContainer.getInstance().getSubscriptionProvider().tabletLayout) {
                                            reserved = 0;
                                        } else {
                                            // Tablet layout reserves nothing. Otherwise toolbar,
                                            // status, bottom and navigation bar heights are taken
                                            // from the shorter side.
                                            reserved = ToolbarSizes.getToolbarHeight() + statusBarHeight + ToolbarSizes.getBottomBarHeight() + AccountUtils.getNavigationBarHeight(context);
                                        }
                                        // Takes the smaller of two fits: the page height into the
                                        // shorter side minus the reserved space, and two page
                                        // widths side by side into the longer side. For a 600x800
                                        // page, a 1080x1983 screen and 300 reserved, this is
                                        // min(780/800, 1983/1200) = 0.975.
                                        scale = Math.min((float) (Math.min(displayMetrics.heightPixels + statusBarHeight, displayMetrics.widthPixels) - reserved) / height, (float) Math.max(displayMetrics.heightPixels + statusBarHeight, displayMetrics.widthPixels) / (width * 2));
                                    }
                                    MyLibraryItemDownloader.cachePagePreview(this.loader, scale, articleCardBinder);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error(e);
        } finally {
            if (articleCardBinder != null) {
                articleCardBinder.close();
            }
        }
    }
}
