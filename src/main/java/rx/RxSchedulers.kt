package rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The schedulers the download jobs switch between. */
object RxSchedulers {
    @JvmField
    val io: Scheduler = Schedulers.io()

    @JvmStatic
    val mainThread: Scheduler
        get() = AndroidSchedulers.mainThread()
}
