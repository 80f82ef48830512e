/*
 * Picks page regions by rectangle geometry. A gap measure between two rectangles and an
 * axis-overlap test with a one-unit tolerance feed two selectors over the stored region list.
 * nearest picks the region whose bounds lie closest to the unit square, while findNeighbor filters
 * regions lying in the requested directions from a target. It then ranks them by cross-axis
 * overlap, then gap, then alignment. None of the methods changes the list.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class PageRegionSelector {
    public final List<RegionItem> regions;

    public PageRegionSelector(List<RegionItem> regions) {
        this.regions = regions;
    }

    /**
     * Grab 4 corners and calculate distances from rect1 to rect2
     *
     * @param rect1 first rectangle
     * @param rect2 second rectangle
     * @return distance or 0 if intersects
     */
    public static double distance(RectF rect1, RectF rect2) {
        // RectF.intersects needs a positive overlap area, so rectangles that only share an edge
        // pass through. The corner check then catches rect2 corners inside rect1, where contains
        // includes the left and top edges but not the right and bottom.
        boolean intersects = RectF.intersects(rect1, rect2);

        if (intersects) {
            return 0;
        } else {
            for (PointF pt : corners(rect2)) {
                if (rect1.contains(pt.x, pt.y)) {
                    return 0;
                }
            }
        }

        // vertical distance
        if (overlapsInAxis(true, rect1, rect2)) {
            // Passing true compares the x extents, so an overlap there leaves a purely vertical
            // gap, e.g. rect1 (0,20,10,30) and rect2 (2,0,8,15) give 20 - 15 = 5. When neither gap
            // is positive, control falls through to the next test.
            if (rect1.top > rect2.bottom) {
                return rect1.top - rect2.bottom;
            } else if (rect2.top > rect1.bottom) {
                return rect2.top - rect1.bottom;
            }
        }

        // horizontal distance
        if (overlapsInAxis(false, rect1, rect2)) {
            // Passing false compares the y extents, so an overlap there leaves a purely horizontal
            // gap.
            if (rect1.left > rect2.right) {
                return rect1.left - rect2.right;
            } else if (rect2.left > rect1.right) {
                return rect2.left - rect1.right;
            }
        }

        //calculate by corner to corner between two rectangle
        double shortestDis = 0;
        // Reached for diagonal placement: rect1 (0,0,10,10) and rect2 (13,14,20,20) give corners
        // (10,10) and (13,14), so sqrt(9 + 16) = 5. Zero in shortestDis means not yet set, and a
        // shared corner returns 0 at once.
        PointF[] rc1Corners = corners(rect2);
        PointF[] rc2Corners = corners(rect1);
        for (PointF a : rc1Corners) {
            for (PointF b : rc2Corners) {
                double distance = Math.sqrt(Math.pow((a.x - b.x), 2) + Math.pow((a.y - b.y), 2));
                if (distance > 0) {
                    shortestDis = shortestDis == 0 ? distance : Math.min(distance, shortestDis);
                } else {
                    return 0;
                }
            }
        }

        return shortestDis;
    }

    /**
     * Order is top-left, top-right, bottom-left, bottom-right; callers only scan the array or take
     * a minimum, so the order does not change results.
     */
    public static PointF[] corners(RectF rect) {
        PointF[] corners = new PointF[4];
        corners[0] = new PointF(rect.left, rect.top);
        corners[1] = new PointF(rect.right, rect.top);
        corners[2] = new PointF(rect.left, rect.bottom);
        corners[3] = new PointF(rect.right, rect.bottom);
        return corners;
    }

    // Compares how far each rectangle reaches past the other's start on the given axis
    public static boolean overlapsInAxis(boolean horizontal, RectF rect1, RectF rect2) {
        // A true flag measures along x with the right and left edges, false along y with bottom
        // and top. Both reaches are non-negative exactly when the spans overlap or touch.
        float left1 = horizontal ? rect1.right - rect2.left : rect1.bottom - rect2.top;
        float right1 = horizontal ? rect2.right - rect1.left : rect2.bottom - rect1.top;

        // Example: spans [0,10] and [5,20] give reaches 5 and 20, both over 1, so true. Spans
        // [0,10] and [9.5,20] give 0.5 and 20, only one of them at most 1, so false: an edge
        // contact within one unit is not an overlap.
        if (left1 >= 0 && right1 >= 0) {
            if (1 >= Math.abs(left1 - right1)) {
                return true;
            } else {
                return (1 >= left1) == (1 >= right1);
            }
        }

        return false;
    }


    /**
     * Returns null for a null or empty list. Otherwise it returns the first region with the
     * smallest distance to the rectangle (0,0,1,1), because a later region must be strictly closer
     * to replace it. Regions overlapping that square score 0.
     */
    public final PageRegion nearest() {
        PageRegion result = null;
        double distance = 0;
        if (regions == null || regions.isEmpty()) {
            return result;
        }

        for (RegionItem i : regions) {
            double dist = distance(i.getBounds(), new RectF(0f, 0f, 1f, 1f));

            if (result == null || distance > dist) {
                result = i;
                distance = dist;
            }
        }

        return result;
    }

    /**
     * Works in two passes. The first collects each region other than targetRegion (compared by
     * reference) that lies in any requested direction, and the second ranks them. Returns null
     * when nothing matches, including when all four flags are false. Requires a non-null regions
     * list.
     */
    public final PageRegion findNeighbor(PageRegion targetRegion, boolean left, boolean right, boolean up, boolean down) {
        PageRegion result = null;

        List<RegionItem> matchingRegions = new ArrayList<>();
        for (RegionItem region : this.regions) {
            if (region == targetRegion) {
                continue;
            }
            boolean foundMatcht = false;
            // For right, the region's right edge must be at or past the target's and its left edge
            // strictly past it. The other flags mirror this: for up, the region's bottom must be
            // at or above the target's and its top strictly above. Flags combine by OR.
            if (right) {
                foundMatcht = (region.getBounds().right >= targetRegion.getBounds().right) && (region.getBounds().left > targetRegion.getBounds().left);
            }
            if (left) {
                foundMatcht = foundMatcht || ((region.getBounds().right < targetRegion.getBounds().right) && (region.getBounds().left <= targetRegion.getBounds().left));
            }
            if (up) {
                foundMatcht = foundMatcht || ((targetRegion.getBounds().bottom >= region.getBounds().bottom) && (targetRegion.getBounds().top > region.getBounds().top));
            }
            if (down) {
                foundMatcht = foundMatcht || ((targetRegion.getBounds().bottom <= region.getBounds().bottom) && (targetRegion.getBounds().top < region.getBounds().top));
            }
            if (foundMatcht) {
                matchingRegions.add(region);
            }
        }

        for (PageRegion region2 : matchingRegions) {
            boolean vertical = up || down;

            if (result == null) {
                result = region2;
            } else {
                // For up or down the cross axis is x, so this checks horizontal overlap with the
                // target; for left or right it checks vertical overlap.
                boolean overlaps1 = overlapsInAxis(vertical, result.getBounds(), targetRegion.getBounds());
                boolean overlaps2 = overlapsInAxis(vertical, region2.getBounds(), targetRegion.getBounds());

                // A candidate that overlaps the target on the cross axis beats one that does not,
                // whatever their gaps.
                if (overlaps1 != overlaps2) {
                    if (!overlaps1) {
                        result = region2;
                    }
                } else {
                    double dist2 = distance(region2.getBounds(), targetRegion.getBounds());
                    double dist1 = distance(result.getBounds(), targetRegion.getBounds());

                    // Gaps that differ by at most 1 count as equal. Each aligned candidate
                    // replaces the current pick, so among aligned regions the last in list order
                    // wins.
                    if (Math.abs(dist2 - dist1) <= 1) {
                        // similar distance: prefer an aligned region, then the one closer on the cross axis
                        if ((vertical && (Math.abs(targetRegion.getBounds().left - region2.getBounds().left) <= 1))
                                || (!vertical && (Math.abs(targetRegion.getBounds().top - region2.getBounds().top) <= 1))) {
                            result = region2;
                        } else if (vertical
                                ? (Math.abs(result.getBounds().left - targetRegion.getBounds().left) > Math.abs(region2.getBounds().left - targetRegion.getBounds().left))
                                : (Math.abs(result.getBounds().top - targetRegion.getBounds().top) > Math.abs(region2.getBounds().top - targetRegion.getBounds().top))) {
                            result = region2;
                        }
                    } else if ((dist2 == 0) || ((dist1 != 0) && (dist2 < dist1))) {
                        // A zero gap always wins. Otherwise a smaller gap wins only while the
                        // current pick's gap is nonzero, so with dist1 = 0 and dist2 = 3 the
                        // result is kept.
                        result = region2;
                    }
                }
            }
        }

        return result;
    }
}
