package adslots;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The ad slots configured per placement; a placement with none configured has no slots. */
public final class AdSlots {
    private final Map<AdPlacementType, List<AdLayout.Slot>> slots = new EnumMap<>(AdPlacementType.class);

    public List<AdLayout.Slot> getSlots(AdPlacementType type) {
        List<AdLayout.Slot> list = slots.get(type);
        return list == null ? Collections.<AdLayout.Slot>emptyList() : new ArrayList<>(list);
    }
}
