package app.viewutils

import androidx.viewpager.widget.ViewPager

/** Runs [onSelected] with the position of each page the pager settles on. */
fun ViewPager.addOnPageSelectedListener(onSelected: (Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = onSelected(position)
    })
}
