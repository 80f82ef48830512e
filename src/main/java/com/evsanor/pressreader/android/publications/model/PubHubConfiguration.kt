package com.evsanor.pressreader.android.publications.model

/**
 * How the publications hub orders its lists: the top newspapers and magazines put the titles of
 * the reader's own country first.
 */
object PubHubConfiguration {
    private val promotingLocals = setOf(Type.TopNewspapers, Type.TopMagazines)

    @JvmStatic
    fun isPromoteLocals(type: Type): Boolean = type in promotingLocals
}
