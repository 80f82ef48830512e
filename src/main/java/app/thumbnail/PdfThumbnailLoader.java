/*
 * Callable that makes a thumbnail for one region and returns it in a NullableHolder that stays
 * EMPTY when no bitmap could be made. With a network connection it fetches the region's image URL
 * through Glide, adds a scale parameter sized to the screen, and blocks until the bitmap arrives.
 * Offline it finds the article's picture in the loader's cache store, reuses or renders an image
 * file of the needed size, and decodes it.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import app.common.NetworkUtils;
import app.common.NullableHolder;
import app.di2.AppContainer;
import app.issue.Article;
import app.issue.Issue;
import app.issue.Picture;
import app.util2.PictureImageRenderer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import layout.ArticlePreviewLayoutManager;

import radiomodel.Region2;

import utils.AccountUtils;

public final class PdfThumbnailLoader implements Callable {
    public final PageLoader task;

    /**
     * Its image URL and bounds drive the online path; its article drives the offline path.
     */
    public final Region2 request;

    public PdfThumbnailLoader(PageLoader task, Region2 request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public Object call() throws InterruptedException, ExecutionException {

        {

            Bitmap targetBitmap = null;

            NullableHolder bitmapHolder = NullableHolder.EMPTY;

            // The connection state alone picks the path; being online with no image URL returns
            // EMPTY without trying the offline cache.
            if (NetworkUtils.isNetworkConnected()) {

                // 有网络时按屏幕尺寸从服务器加载图片
                if (!TextUtils.isEmpty(request.imageUrl)) {

                    RequestBuilder<Bitmap> requestBuilder = Glide.with(AppContainer.getInstance().context.getApplicationContext()).asBitmap();

                    // Scale used when the region has no bounds.
                    int scale = 150;

                    Rect bounds = request.bounds;

                    if (bounds != null) {

                        Point point = AccountUtils.getScreenSize(AppContainer.getInstance().context.getApplicationContext());

                        // Fits the region within the screen width less 50 and half the screen
                        // height, in percent, capped at 400; for example a 1080x1920 screen with
                        // 500x400 bounds gives min(1030/500, 960/400) = 2.06, so scale 206, while
                        // 100x100 bounds give 960, which is capped to 400.
                        scale = Math.min(400,
                                (int) (Math.min((float) (point.x - 50) / bounds.width(), point.y / 2.0F / bounds.height()) * 100.0F));
                    }

                    // Uses & when the URL already has a query and ? otherwise, so img?id=3 becomes
                    // img?id=3&scale=206; Integer.MIN_VALUE for both sides is Glide's
                    // Target.SIZE_ORIGINAL, keeping the downloaded size.
                    FutureTarget<Bitmap> futureTarget = requestBuilder
                            .load(request.imageUrl + (request.imageUrl.contains("?") ? "&" : "?") + "scale=" + scale)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);

                    // Blocks this thread until Glide finishes; a failed load leaves call as
                    // ExecutionException, which the Single reports as an error.
                    targetBitmap = futureTarget.get();
                }

                if (targetBitmap != null) {

                    bitmapHolder = new NullableHolder<>(targetBitmap);
                }
            } else {

                Article article = request.article;

                ArticlePreviewLayoutManager store = task.cacheStore;

                // With no picture for the article, the holder stays EMPTY.
                Picture pic = store.findPicture(article);

                if (pic != null) {

                    int size = store.imageSize;

                    // Pictures at least 150 wide and no taller than wide, and pictures with no
                    // rect, divide the store size by density, so 600 at density 2 gives 300; other
                    // pictures keep the full size.
                    if (pic.rect != null && pic.rect.width >= pic.rect.height && pic.rect.width >= 150) {

                        size /= AccountUtils.density;

                    } else if (pic.rect == null) {

                        size /= AccountUtils.density;
                    }

                    File file = null;

                    // With no rect no file is produced, so nothing is decoded and the result stays
                    // EMPTY.
                    if (pic.rect != null) {

                        // The cache file name needs the whole issue chain; without it the picture
                        // is rendered straight away with no cache lookup.
                        if (pic.issueRef != null && pic.issueRef.issue != null && pic.issueRef.issue.getIssueData() != null) {

                            Issue issue = pic.issueRef.issue;
                            // The name joins the issue id, issue reference id, region guid and
                            // width, such as A_B_C_w300h1, in the issue's article image folder.
                            file = new File(issue.getIssueData().getFolder("article_html_image/"), String.format(Locale.US, "%s_%s_%s_w%dh1",
                                    issue.getId(), pic.issueRef.getId(), pic.regionGuid, size));

                            // A non-empty existing file is reused and nothing is rendered.
                            if (file.exists() && file.length() != 0) {

                                // file是否已经存在

                            } else {

                                try {

                                    // 结果不使用；出现异常时走下方的回退
                                    PdfDocument.isPDFSupported();

                                    // The path built above is replaced by whatever file render
                                    // returns.
                                    file = PictureImageRenderer.render(pic, size, true);

                                    if (file == null) {

                                        // When the sized render yields nothing, a render at a
                                        // fixed size of 400 is tried.
                                        file = PictureImageRenderer.renderFallback(pic, 400);
                                    }

                                } catch (Throwable throwable) {

                                    timber.log.Timber.e(throwable);

                                    // After logging, the sized render is tried once more without
                                    // the fallback; if it throws again, the exception leaves call.
                                    file = PictureImageRenderer.render(pic, size, true);
                                }
                            }
                        } else {

                            file = PictureImageRenderer.render(pic, size, true);
                        }
                    }
                    // 构造bitmap，返回
                    Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;

                    // decodeFile returns null for a file it cannot decode, which leaves the holder
                    // EMPTY.
                    if (bitmap != null) {

                        bitmapHolder = new NullableHolder<>(bitmap);
                    }
                }
            }

            // EMPTY covers online with no URL or no bitmap, and offline with no picture, no rect,
            // no file or an undecodable file.
            return bitmapHolder;
        }
    }
}
