/*
 * Shows one article inside a scroll view: title, subtitle, author, paragraph text, an optional top
 * image with caption, and a strip of further images that open a full-screen gallery. setArticle
 * drives the work. It resets every view, then starts two background tasks: one joins the
 * paragraphs and one decodes and possibly tints the top image. Each task updates views on
 * completion only if it was not cancelled. Scrolling records a timestamp that suppresses long
 * presses and fades a coloured bar over the top image. Detaching from the window cancels both
 * tasks and frees the images and the bitmap cache.
 */
package com.evsanor.pressreader.android.reading.simple;

import app.client.common.base.feature.reading.ArticleInfo;
import navigation.ActivityHelper;
import com.evsanor.arkansas.android.R;
import app.client.common.base.core.DeviceUtils;
import app.client.common.base.core.model.Article;
import app.client.common.base.core.model.ArticleImage;
import app.di2.AppContainer;
import app.client.common.base.util.ScrollSupport;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;

import androidx.collection.LruCache;
import e.r.a.b;

import java.io.File;
import java.util.List;

@Deprecated
public class ArticleLayout extends ArticleLayoutBase {
    /**
     * Kept by setArticle so that reload can call setArticle again with the same arguments.
     */
    public Service service;

    public TextView imageTitleView;
    public TextView titleView;
    public TextView subTitleView;
    public TextView authorView;
    public TextView textView;
    public ArticleImages articleImages;
    public ImageView imageView;
    public ArticleInfo.Extras articleExtras;
    public View toolBarExtraView;
    /**
     * Set by setArticle and cancelled when a new article is set or the view is detached, so a
     * stale task cannot write into the views.
     */
    public AsyncTask<Void, Void, Void> textTask;
    public AsyncTask<Void, Void, Void> imageTask;

    public View statusBarView;
    public ScrollView scrollView;
    /**
     * Written by the scroll and over-scroll callbacks and read by the long-press handler, which
     * ignores presses within one second of the last scroll.
     */
    public long lastScrollTime;

    /**
     * LruCache counts entries by default, so this holds at most 20 decoded top images, keyed by
     * their ArticleImage. Emptied on detach.
     */
    public LruCache<ArticleImage, Bitmap> bitmapCache = new LruCache<>(20);

    public ArticleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Math.abs keeps the one-second guard working even if the clock is set backwards.
                // A press at 400 ms after a scroll is dropped, one at 1500 ms is passed on.
                if (listener != null && Math.abs(lastScrollTime - System.currentTimeMillis()) > 1000)
                    listener.onLongPress((int) e.getX(), (int) e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag inside the scroll view updates the same timestamp, so a long hold that
                // ends a scroll does not count as a long press.
                lastScrollTime = System.currentTimeMillis();
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        scrollView = new ScrollView(getContext(), null) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Every touch passes through the detector before ScrollView decides whether to
                // intercept, which lets long presses over child views reach the listener. A true
                // result from the detector makes the scroll view take the event.
                if (gestureDetector.onTouchEvent(ev)) {
                    return true;
                }
                return super.onInterceptTouchEvent(ev);
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                // Over-scroll at the ends also counts as scrolling for the long-press guard.
                lastScrollTime = System.currentTimeMillis();
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                super.onScrollChanged(x, y, oldX, oldY);
                lastScrollTime = System.currentTimeMillis();
                // Recomputes the bar's alpha from the new offset before telling the listener, so
                // the fade follows every scroll step.
                setStatusBarAlpha(y);
                if (listener != null)
                    listener.onScrollChanged(y);
            }
        };
        this.addView(scrollView);

        // Inflated with the scroll view as parent for layout params but attached by hand, because
        // a ScrollView accepts only one child.
        View body = LayoutInflater.from(context).inflate(R.layout.article_layout, scrollView, false);
        scrollView.addView(body);


        statusBarView = new View(getContext(), null);
        statusBarView.setVisibility(View.GONE);

        // Grey fallback used when the theme gives no colorPrimaryDark value.
        final int defaultPD = Color.parseColor("#7f7f7f");
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
        try {
            if (ta != null && ta.length() > 0)
                statusBarView.setBackgroundColor(ta.getColor(0, defaultPD));
            else
                statusBarView.setBackgroundColor(defaultPD);
        } finally {
            // The TypedArray must be recycled even if reading the colour throws, hence the finally
            // block.
            if (ta != null)
                ta.recycle();
        }

        this.addView(statusBarView);
        // First sized to the status bar height. On API 19 and above this height is replaced below
        // by the action bar height.
        statusBarView.getLayoutParams().height = getStatusBarHeight();

        if (Build.VERSION.SDK_INT >= 19) {
            final TypedValue tv = new TypedValue();
            int actionBarHeight = DeviceUtils.dpToPx(56);
            // 56 dp is kept when the theme does not resolve actionBarSize. Otherwise the resolved
            // dimension is turned into pixels.
            if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            statusBarView.getLayoutParams().height = actionBarHeight;
        }

        // The bar shows only on API 19 and above. Below that it stays GONE whatever its height.
        statusBarView.setVisibility(Build.VERSION.SDK_INT >= 19 ? VISIBLE : View.GONE);

        toolBarExtraView = findViewById(R.id.toolBarExtra);
        imageView = (ImageView) findViewById(R.id.image);
        imageTitleView = (TextView) findViewById(R.id.imageTitle);
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.subTitle);
        authorView = (TextView) findViewById(R.id.author);
        textView = (TextView) findViewById(R.id.text);
        articleImages = (ArticleImages) findViewById(R.id.articleImages);

        final float f = DeviceUtils.density;
        // Adds 5 dp of extra spacing (5 × density pixels) between lines, with the multiplier left
        // at 1.
        textView.setLineSpacing(5 * f, 1);

        articleImages.setListener(new ArticleImages.OnImageClickListener() {
            @Override
            public void onImageClick(ArticleImage image) {
                openGallery(image);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the current main image, set in setArticle. A null tag makes
                // openGallery return at once.
                openGallery((ArticleImage) view.getTag());
            }
        });

        // Runs last, because it needs all five text views found above to be non-null.
        applyTextSizes();
    }

    /**
     * Does nothing for a null image. Otherwise it builds a full-screen dialog gallery, starting at
     * currentImage, whose resources are released when the dialog is dismissed.
     */
    public final void openGallery(ArticleImage currentImage) {
        if (currentImage == null)
            return;
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
        final ArticleGallery g = new ArticleGallery(getContext(), null);
        dialog.setContentView(g);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                g.release();
            }
        });
        List<ArticleImage> images = articleImages.getImages();
        // Inserts the top image at the front when the strip's list lacks it, so the gallery can
        // page to it. This changes the list that getImages returned.
        if (mainImage != null && !images.contains(mainImage))
            images.add(0, mainImage);
        g.setImages(images, currentImage, source);
        dialog.show();
    }

    private int getStatusBarHeight() {
        return DeviceUtils.getStatusBarHeight(getContext());
    }

    /**
     * Fades the bar from alpha 0.5 to 1 while the top image scrolls out beneath it. With an image
     * 600 px tall, a bar 168 px tall and y = 500, 100 px of image stay visible, so alpha = 1 −
     * (100 × 0.5)/168 ≈ 0.70. At y = 0 the visible 600 px exceeds 168, so alpha is 0.5. With no
     * image, or once y passes its height, alpha is 1.
     */
    private void setStatusBarAlpha(int y) {
        if (imageView.getVisibility() == View.VISIBLE && y < imageView.getLayoutParams().height) {
            float visibleScrollY = imageView.getLayoutParams().height - y;
            if (visibleScrollY >= statusBarView.getLayoutParams().height)
                statusBarView.setAlpha(.5f);
            else
                statusBarView.setAlpha(1 - (visibleScrollY * .5f) / statusBarView.getLayoutParams().height);
        } else
            statusBarView.setAlpha(1);
    }

    @Override
    public void reload() {
        setArticle(currentArticle, service, currentDate, mainImage, articleExtras);
    }

    private int getImageMaxWidth() {
        Rect rect = new Rect();
        Window window = ActivityHelper.getActivity(getContext()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int mWidth = rect.width();
        // Falls back to the display's full width when the visible frame reports zero width.
        if (mWidth == 0)
            mWidth = getResources().getDisplayMetrics().widthPixels;
        return mWidth;
    }

    public void applyTextSizes() {
        // Levels at or below 1 give no increase, and each level above 1 adds 5 sp. Level 3 gives
        // ts = 10, so the title is 40 sp and the body 24 sp. The caption stays at 12 sp at every
        // level.
        int ts = Math.max(0, (AppContainer.instance.getReadingSettings().getTextSizeLevel() - 1) * 5);
        imageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30 + ts);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 + ts);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + ts);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + ts);
    }

    @Override
    public int getTopImageHeight() {
        // Reports zero when the top image is hidden, because a hidden view's height in its layout
        // params may be stale.
        return imageView.getVisibility() == VISIBLE ? imageView.getLayoutParams().height : 0;
    }

    @Override
    public void onDetachedFromWindow() {
        if (textTask != null) {
            // Passing false lets a running task finish without an interrupt. Its onPostExecute
            // then sees isCancelled and skips the view updates.
            textTask.cancel(false);
            textTask = null;
        }
        if (imageTask != null) {
            imageTask.cancel(false);
            imageTask = null;
        }
        articleImages.release();
        ScrollSupport.clearCache(this.bitmapCache);
        super.onDetachedFromWindow();
    }

    @Override
    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void setArticle(final Article article, final Service service, final String date, final ArticleImage image, final ArticleInfo.Extras articleExtras) {
        // Measured once so that the image height, both tasks and the strip binding all use the
        // same width.
        final int maxWidth = getImageMaxWidth();

        if (textTask != null)
            textTask.cancel(true);
        if (imageTask != null)
            imageTask.cancel(true);
        // Hides the strip so that it does not show with the previous article's text. The text task
        // makes it visible again.
        articleImages.setVisibility(INVISIBLE);

        this.currentArticle = article;
        this.service = service;
        this.currentDate = date;
        this.mainImage = image;
        this.articleExtras = articleExtras;

        titleView.setText("");
        titleView.setVisibility(View.GONE);
        // The title is shown only when the object, its text and a non-empty string are all
        // present. Otherwise it stays empty and GONE.
        if (currentArticle.getTitle() != null && currentArticle.getTitle().text != null && !TextUtils.isEmpty(currentArticle.getTitle().text)) {
            titleView.setText(currentArticle.getTitle().text);
            titleView.setVisibility(View.VISIBLE);
        }

        subTitleView.setText("");
        subTitleView.setVisibility(View.GONE);
        if (currentArticle.subtitle != null && currentArticle.subtitle.text != null && !TextUtils.isEmpty(currentArticle.subtitle.text)) {
            subTitleView.setText(currentArticle.subtitle.text);
            subTitleView.setVisibility(View.VISIBLE);
        }

        authorView.setText("");
        authorView.setVisibility(View.GONE);
        if (currentArticle.author != null && !TextUtils.isEmpty(article.author.text)) {
            authorView.setText(article.author.text);
            authorView.setVisibility(View.VISIBLE);
        }

        // Text
        textTask = new AsyncTask<Void, Void, Void>() {

            // Built on the worker thread and read in onPostExecute, after the task has finished.
            StringBuffer text = new StringBuffer();

            @Override
            public Void doInBackground(Void... params) {
                if (isCancelled())
                    return null;

                try {
                    // Each paragraph is followed by a newline. Checking isCancelled after each
                    // append stops long articles early once a new article has been set.
                    for (String s : currentArticle.getParagraphs()) {
                        text.append(s).append("\n");
                        if (isCancelled())
                            break;
                    }
                } catch (final Throwable e) {
                    // do nothing
                }

                // Any exception is swallowed, so whatever text was joined before the failure is
                // still shown.
                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                if (!isCancelled()) {
                    textView.setText(text.toString());
                    // The image strip appears together with the text, undoing the INVISIBLE set at
                    // the start of setArticle.
                    articleImages.setVisibility(VISIBLE);
                }
            }
        };
        textTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Image
        imageTitleView.setVisibility(GONE);
        imageTitleView.setText("");
        imageView.setVisibility(GONE);
        imageView.setImageBitmap(null);
        // The tag carries the main image to the click handler, the image task and the branch
        // below. A null tag means there is no top image.
        imageView.setTag(image);
        if (image != null) {
            // The height follows the image's aspect ratio at the full width, capped at 45% of the
            // screen height. For example, a width of 1080 and an 800×600 image give 810. On a 1920
            // px screen the cap is 864, so 810 is kept.
            int mainImageHeight = (int) (maxWidth * 1f * image.size.height / image.size.width);
            final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            mainImageHeight = (int) Math.min(mainImageHeight, metrics.heightPixels * .45f);

            imageView.setVisibility(VISIBLE);
            imageView.getLayoutParams().height = mainImageHeight;
            imageView.requestLayout();
        }
        setStatusBarAlpha(0);
        // True exactly when a main image was passed. The extra toolbar space is then hidden,
        // because the image lies under the bar.
        if (imageView.getTag() != null) {
            toolBarExtraView.setVisibility(GONE);
            imageView.setVisibility(View.VISIBLE);

            // Captured on the UI thread for use in onPostExecute when scaling the bitmap.
            final int imageHeight = imageView.getLayoutParams().height;
            imageTask = new AsyncTask<Void, Void, Void>() {
                // cachedBitmap keeps the decoded original. sourceBitmap may be replaced by a
                // tinted copy, and only that copy is displayed.
                Bitmap cachedBitmap;
                Bitmap sourceBitmap;

                @Override
                public Void doInBackground(Void... params) {
                    if (isCancelled())
                        return null;

                    // Read from the tag rather than the captured argument, so it reflects the
                    // view's current image.
                    ArticleImage i = (ArticleImage) imageView.getTag();
                    if (i == null) return null;
                    int width = maxWidth;
                    int height = (int) (maxWidth * 1f * i.size.height / i.size.width);

                    final float scaleConst = 1f;
                    // Limits the requested height to 2400 px and keeps the aspect ratio. A
                    // 1000×4000 image at a width of 1080 would be 4320 tall, so it is requested at
                    // 600×2400 instead.
                    if (height > 2400) {
                        width = (int) ((i.size.width * scaleConst * 2400) / i.size.height);
                        height = (int) (2400f);
                    }

                    // The file is requested at the computed size for the current source. Decoding
                    // happens only for a non-null file and a task that is not cancelled.
                    File f = DeviceUtils.getImageFile(ArticleLayout.this.source, i, width, height);
                    if (f != null && !isCancelled()) {
                        sourceBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                        cachedBitmap = sourceBitmap;
                        // colorize background
                        if (sourceBitmap != null)
                            try {
                                float scaleFactor = sourceBitmap.getWidth() * 1f / i.size.width;
                                // A decoded bitmap at least four times wider than the image's
                                // stated width sets lettersDetected. That path takes the blend
                                // colour from b.a(sourceBitmap) with black as its default, and
                                // forces tinting.
                                boolean lettersDetected = scaleFactor >= 4;
                                // Tinting starts as true when the image has non-empty caption
                                // text.
                                boolean darkColor = i.caption != null && !TextUtils.isEmpty(i.caption.text);
                                int backgroundBlendingMainColor = Color.BLACK;
                                if (lettersDetected) {
                                    b palette = b.a(sourceBitmap);
                                    int defaultColor = Color.BLACK;
                                    backgroundBlendingMainColor = palette.a(defaultColor);
                                    darkColor = true;
                                }
                                // Otherwise only the top 100 dp of the bitmap is examined. Tinting
                                // is turned on if either object returned from b.a has b()[2] of at
                                // least 0.5.
                                if (!darkColor) {
                                    b palette = b.a(Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), Math.min(sourceBitmap.getHeight(), DeviceUtils.dpToPx(100))));
                                    b.d_2 swatch = palette.a();
                                    if (swatch != null)
                                        darkColor = darkColor || swatch.b()[2] >= .5f;
                                    swatch = palette.a(e.r.a.c.e);
                                    if (swatch != null)
                                        darkColor = darkColor || swatch.b()[2] >= .5f;
                                }
                                if (darkColor) {
                                    // Builds an RGB_565 copy: the original is drawn first, then
                                    // the whole canvas is filled with the blend colour at alpha 50
                                    // of 255, a light wash over the image.
                                    Bitmap combined = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
                                    Canvas canvas = new Canvas(combined);

                                    Paint paint = new Paint();
                                    paint.setAntiAlias(true);
                                    canvas.drawBitmap(sourceBitmap, 0f, 0f, paint);

                                    paint = new Paint();
                                    paint.setAntiAlias(true);
                                    paint.setColor(backgroundBlendingMainColor);
                                    paint.setAlpha(50);
                                    paint.setStyle(Paint.Style.FILL);
                                    canvas.drawPaint(paint);
                                    sourceBitmap = combined;
                                }
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    if (!isCancelled()) {
                        ArticleImage image = (ArticleImage) imageView.getTag();
                        // The caption view appears only when the image has a caption object.
                        // Otherwise it stays GONE from the reset above.
                        if (image.caption != null) {
                            imageTitleView.setVisibility(VISIBLE);
                            imageTitleView.setText(image.caption.text);
                        }
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        Matrix m = new Matrix();
                        if (sourceBitmap != null) {
                            // A bitmap narrower than maxWidth or shorter than the view is
                            // stretched on each axis to fill maxWidth × imageHeight. A 540×405
                            // bitmap in a 1080×810 view scales by 2 on both axes. A larger bitmap
                            // is shown unscaled from its top-left corner and cropped by the view.
                            if (sourceBitmap.getWidth() < maxWidth || sourceBitmap.getHeight() < imageHeight) {
                                m.preScale(maxWidth * 1f / sourceBitmap.getWidth(), imageHeight * 1f / sourceBitmap.getHeight());
                            } else {
                                m.preScale(1, 1);
                            }
                            if (cachedBitmap != null)
                                bitmapCache.put((ArticleImage) imageView.getTag(), cachedBitmap);
                        }
                        imageView.setImageMatrix(m);
                        imageView.setImageBitmap(sourceBitmap);
                    }
                }
            };
            imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                // With no top image, the spacer takes the height of a 44 dp bar plus the status
                // bar on API 19 and above, so the title is not drawn under them.
                toolBarExtraView.getLayoutParams().height = DeviceUtils.dpToPx(44) + getStatusBarHeight();
            }
            toolBarExtraView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        }
        // The strip gets the window width minus a 20 dp margin on each side.
        articleImages.bind(currentArticle, mainImage, source, maxWidth - 2 * DeviceUtils.dpToPx(20));
        scrollView.requestLayout();
        // Asks the article details service for this article. On success the result and the article
        // are passed to ArticleDetailsHandler.apply, and on failure the stack trace is printed.
        AppContainer.instance.getArticleDetailsService().load(article).a(r -> {
            app.client.common.base.core.services.details.ArticleDetailsHandler.apply(article, r);
        }, Throwable::printStackTrace);
    }
}
