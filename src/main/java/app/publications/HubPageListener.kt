package app.publications

import androidx.viewpager.widget.ViewPager
import app.hub.HubPagerAdapter

/** The subtitle names the list of the tab the hub's pager shows. */
internal class HubPageListener(private val fragment: HubFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val adapter = fragment.pager?.adapter as? HubPagerAdapter ?: return
        fragment.subtitleView?.text = adapter.getPageTitle(position)
    }
}
