package appcontext

import android.content.Context

/** The application context, set by App before the analytics session starts. */
object ContextHolder {
    lateinit var context: Context
}
