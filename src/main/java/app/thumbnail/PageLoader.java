/*
 * Base for page-based loaders that feed the radio screen: subclasses supply paging, title and
 * sections, while the base keeps RxJava subjects for the current data, requests and thumbnails.
 * load runs a PdfThumbnailLoader on the io scheduler, hands its result on the main thread to a
 * DispatchingConsumer of kind 2, logs errors, and keeps the subscription in disposables. The state
 * stream derives EMPTY or READY from getSections each time data is published.
 */
package app.thumbnail;

import android.graphics.Bitmap;

import app.calendar.DispatchingConsumer;

import app.di2.AppContainer;

import app.issues.ThrowableLogConsumer;

import java.util.List;

import pagerequest.PageRequest;

import layout.ArticlePreviewLayoutManager;

import radio.RadioPlaybackListener;

import radiomodel.RadioData;
import radiomodel.RadioSection;
import radiomodel.Region2;

// 页面加载基类，负责缩略图请求
public abstract class PageLoader {

    /**
     * Taken from the app container when the loader is built; PdfThumbnailLoader uses it offline to
     * find an article's picture and the image size.
     */
    public final ArticlePreviewLayoutManager cacheStore;

    /**
     * A BehaviorSubject, so a new subscriber gets the last published data at once, and both
     * getArticleChanges and getStateChanges read from it.
     */
    public final io.reactivex.subjects.BehaviorSubject<RadioData> pageSource;

    /**
     * Each load pushes its request here right after subscribing, so the request is published
     * before the thumbnail, which arrives later on the main thread.
     */
    public final io.reactivex.subjects.BehaviorSubject<PageRequest> requestSubject = io.reactivex.subjects.BehaviorSubject.create();

    public final io.reactivex.subjects.BehaviorSubject<Bitmap> bitmapSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Collects every load subscription so they can be disposed together.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    // 区域过滤器，默认全部接受
    public RadioPlaybackListener filter;

    {
        // Initializer blocks run in text order before any constructor body, so subclasses see
        // these fields already set.
        filter = new AcceptAllFilter();

        pageSource = io.reactivex.subjects.BehaviorSubject.create();

        cacheStore = AppContainer.getInstance().eventRef.get();
    }

    /** The article the loader reads now, for the radio screen. */
    public final io.reactivex.subjects.PublishSubject<audio.ArticleEvent> dataChanges = io.reactivex.subjects.PublishSubject.create();

    /** The listener the radio sets on its playlist: the region filter above. */
    public RadioPlaybackListener getListener() {
        return filter;
    }

    public void setListener(RadioPlaybackListener listener) {
        filter = listener;
    }

    /** The loaded data, each time it is published. */
    public io.reactivex.Observable<RadioData> getArticleChanges() {
        return pageSource;
    }

    /** Whether the loaded data has anything to read, each time it is published. */
    public io.reactivex.Observable<com.evsanor.pressreader.android.radio.model.ProviderState> getStateChanges() {
        // The published value itself is ignored: getSections is read from the subclass at publish
        // time, so it must already reflect the new data; null or empty gives EMPTY.
        return pageSource.map(data -> getSections() == null || getSections().isEmpty()
                ? com.evsanor.pressreader.android.radio.model.ProviderState.EMPTY
                : com.evsanor.pressreader.android.radio.model.ProviderState.READY);
    }

    public abstract void release();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onStart();

    public abstract int getPageCount();

    public abstract List<Region2> getPages(int pageIndex);

    public abstract String getTitle();

    public abstract List<RadioSection> getSections();

    public abstract int getCurrentPage();

    public abstract void goToPage(int pageIndex);

    public abstract void previousPage();

    public abstract boolean hasNextPage();

    public abstract void nextPage();

    public final void load(final PageRequest request) {

        // SingleFromCallable runs PdfThumbnailLoader.call on an io thread, so its blocking network
        // or file work stays off the main thread, and the result is then delivered on the main
        // thread.
        io.reactivex.Single bitmapSingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(new PdfThumbnailLoader(this, request.region))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        final var consumer = new ThrowableLogConsumer();

        // 结果交给消费者处理，错误记录日志
        io.reactivex.internal.observers.ConsumerSingleObserver connectableObservable = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new DispatchingConsumer(2, this), consumer);

        // ConsumerSingleObserver is itself a Disposable, so the line below can register this very
        // subscription.
        bitmapSingle.subscribe(connectableObservable);

        disposables.add(connectableObservable);

        // 发布请求
        requestSubject.onNext(request);
    }

}
