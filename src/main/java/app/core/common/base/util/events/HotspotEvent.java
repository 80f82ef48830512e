package app.core.common.base.util.events;

import app.core.common.base.util.hotspot.HotSpotData;

/** Posted on the event bus by MirovikController with each new hot-spot state. */
public class HotspotEvent {
    public final HotSpotData data;

    public HotspotEvent(HotSpotData data) {
        this.data = data;
    }
}
