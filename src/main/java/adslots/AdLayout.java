package adslots;

/** The ad slots of a screen's layout. */
public final class AdLayout {

    /** One slot: the ad unit it shows and its position (1-based, e.g. after the third paragraph). */
    public static final class Slot {
        public final String unitId;
        public final int position;

        public Slot(String unitId, int position) {
            this.unitId = unitId;
            this.position = position;
        }
    }
}
