/*
 * Sets opened once the drawer is dragged outward past a 0.3 slide offset; only a full close clears
 * it.
 */
package app.issues;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerSlideListener extends DrawerLayout.SimpleDrawerListener {

    public boolean opened = false;
    public float lastOffset = 0;

    @Override
    public final void onDrawerSlide(android.view.View drawerView, float slideOffset) {
        // Needs a rising offset: going from 0.2 to 0.35 sets the flag, going from 0.5 to 0.4 does
        // not.
        if (!opened && slideOffset > 0.3 && slideOffset > lastOffset) {
            opened = true;
        }
        lastOffset = slideOffset;
    }

    @Override
    public final void onDrawerClosed(android.view.View drawerView) {
        opened = false;
    }
}
