/*
 * Wraps a Context; several factories here take it as their module.
 */
package app.di2

import android.content.Context

class ContextHolder(val context: Context)
