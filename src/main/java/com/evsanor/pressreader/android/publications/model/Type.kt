package com.evsanor.pressreader.android.publications.model

/** The publications hub's lists whose configuration the search reads. */
enum class Type {
    TopNewspapers,
    TopMagazines,
}
