package app.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Announces size changes (such as a list's old and new counts) to whoever listens now; like a
 * PublishSubject, a late subscriber gets only later changes.
 */
class SizeChangeSubject<T : Any> : Subject<T>() {
    private val subject: PublishSubject<T> = PublishSubject.create()

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    override fun onSubscribe(d: Disposable) = subject.onSubscribe(d)

    override fun onNext(t: T) = subject.onNext(t)

    override fun onError(e: Throwable) = subject.onError(e)

    override fun onComplete() = subject.onComplete()

    override fun hasObservers(): Boolean = subject.hasObservers()

    override fun hasThrowable(): Boolean = subject.hasThrowable()

    override fun hasComplete(): Boolean = subject.hasComplete()

    override fun getThrowable(): Throwable? = subject.throwable
}
