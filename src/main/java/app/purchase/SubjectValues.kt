package app.purchase

import io.reactivex.subjects.BehaviorSubject

/** What the subject holds now: its last value, null before the first. */
fun <T : Any> BehaviorSubject<T>.latest(): T? = value
