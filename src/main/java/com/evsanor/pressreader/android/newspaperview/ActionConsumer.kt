/*
 * Routes values from an RxJava stream to one of two targets, chosen by the kind given at
 * construction; the casts in accept throw if the value or target has the wrong type.
 */
package com.evsanor.pressreader.android.newspaperview

import android.view.View

import radio.RadioViewModel
import radio.RadioViewState

import radiomodel.RadioData

/**
 * Consumer shared by two callers: kind 0 invalidates a view, any other kind
 * hands the received radio data on to a [RadioViewModel].
 */
class ActionConsumer(private val kind: Int, private val target: Any) : io.reactivex.functions.Consumer<Any> {

    override fun accept(it: Any) {
        when (kind) {

            0 -> {
                (target as View).run {
                    // The value must be a String or the cast throws, but its content is not used.
                    // postInvalidate only queues a redraw, so it may be called off the main
                    // thread.
                    val value = it as String
                    postInvalidate()
                }
            }

            else -> {

                (target as RadioViewModel).run {
                    val radioData = it as RadioData

                    // refreshChildItems runs first, so the NewRadioData event is built from
                    // libraryItem, pdfController and radioItem as they stand after the refresh.
                    refreshChildItems()
                    sendEvent(
                            RadioViewState.NewRadioData(
                                    radioData,
                                    libraryItem,
                                    pdfController,
                                    radioItem
                            )
                    )
                }
            }
        }
    }
}
