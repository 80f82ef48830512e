package app.reader.client.core.bus;

import io.reactivex.Observable;

/**
 * The older screens' view of the app's event bus (common.rx.RxBus): one stream, listened to by
 * event type.
 */
public final class RxBus {

    public static final class Holder {
        public static final RxBus INSTANCE = new RxBus();
    }

    private RxBus() {
    }

    public void post(Object event) {
        com.evsanor.pressreader.android.common.rx.RxBus.instance.events.onNext(event);
    }

    public <T> Observable<T> listen(Class<T> type) {
        return com.evsanor.pressreader.android.common.rx.RxBus.instance.events.ofType(type);
    }
}
