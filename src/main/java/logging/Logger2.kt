package logging

import timber.log.Timber

/**
 * The app's logging entry point, over Timber: whatever trees are planted at start-up receive the
 * messages. A tag set through tag or setTag applies to the next message logged on the same
 * thread only, as with Timber's own tag.
 */
class Logger2 private constructor() {

    open class Tree {
        fun tag(tag: String): Tree {
            Timber.tag(tag)
            return this
        }

        fun setTag(tag: String) {
            Timber.tag(tag)
        }

        fun log(message: String) = Timber.d(message)

        fun logWithTag(tag: String, message: String) = Timber.tag(tag).d(message)

        fun log(t: Throwable) = Timber.d(t)

        fun d(message: String) = Timber.d(message)

        fun d(t: Throwable) = Timber.d(t)

        fun debug(t: Throwable) = Timber.d(t)

        fun debug(message: String) = Timber.d(message)

        fun info(message: String) = Timber.i(message)

        fun error(message: String) = Timber.e(message)

        fun warning(message: String) = Timber.w(message)

        fun error(t: Throwable) = Timber.e(t)

        fun logException(t: Throwable) = Timber.e(t)
    }

    open class LoggerHandle : Tree()

    class Dispatcher : LoggerHandle()

    companion object {
        /** One handle serves every field below; they differ only in the name callers use. */
        @JvmField
        val INSTANCE: Dispatcher = Dispatcher()

        @JvmField
        val instance: Dispatcher = INSTANCE

        @JvmField
        val logger: Dispatcher = INSTANCE

        @JvmField
        val tree: Dispatcher = INSTANCE

        @JvmField
        val handle: Dispatcher = INSTANCE

        @JvmField
        val dispatcher: Dispatcher = INSTANCE

        @JvmField
        val channel: Dispatcher = INSTANCE

        @JvmStatic
        fun tag(tag: String): Tree = INSTANCE.tag(tag)

        @JvmStatic
        fun with(tag: String): Tree = INSTANCE.tag(tag)

        @JvmStatic
        fun log(message: String) = INSTANCE.log(message)

        @JvmStatic
        fun log(t: Throwable) = INSTANCE.log(t)

        @JvmStatic
        fun d(t: Throwable) = INSTANCE.d(t)

        @JvmStatic
        fun e(t: Throwable) = INSTANCE.error(t)

        @JvmStatic
        fun error(t: Throwable) = INSTANCE.error(t)

        @JvmStatic
        fun logError(t: Throwable) = INSTANCE.error(t)
    }
}
