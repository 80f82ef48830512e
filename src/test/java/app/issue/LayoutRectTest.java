/*
 * Checks how LayoutRect parses a place string and turns it into an android Rect.
 */
package app.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// A page layout gives each block's place as "left top width height".
@RunWith(RobolectricTestRunner.class)
public class LayoutRectTest {

    @Test
    public void parsesPlaceAndTurnsSizeIntoEdges() {
        // Fractions are cut, so 20.9 gives 20, and the fifth number is ignored. The right edge is
        // 10+30=40 and the bottom is 20+40=60.
        LayoutRect rect = LayoutRect.parse("10 20.9 30 40 5");
        assertEquals(new Rect(10, 20, 40, 60), rect.toRect());
    }

    @Test
    public void badCoordinateIsZeroAndShortPlaceIsNone() {
        // A comma decimal fails to parse and yields 0. Fewer than four numbers yield null.
        assertEquals(0, LayoutRect.parseCoordinate("12,7"));
        assertNull(LayoutRect.parse("10 20 30"));
    }
}
