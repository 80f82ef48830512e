package com.evsanor.pressreader.android.common.rx;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Events between the store's pages (a view mode picked on one list switches every list of the same
 * kind). Subscribers see only what is posted after they subscribe.
 */
public final class RxBus {

    public static final RxBus instance = new RxBus();

    public final Subject<Object> events = PublishSubject.create().toSerialized();

    private RxBus() {
    }
}
