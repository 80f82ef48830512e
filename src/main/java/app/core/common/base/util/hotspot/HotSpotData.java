package app.core.common.base.util.hotspot;

import android.text.TextUtils;

/**
 * The hot-spot state as the older screens read it: the spot the device stands in (id and name,
 * null outside any) and the access state, one of MirovikController's STATE_ values (0 none,
 * 1 active, 4 and 5 restricted, anything else inactive). MirovikController keeps the current one.
 */
public class HotSpotData {
    public final String id;
    public final String name;
    public final int status;
    // The welcome greets the user with the sponsor's name, so a spot without one has none.
    public final boolean welcomeEnabled;

    public HotSpotData(String id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.welcomeEnabled = !TextUtils.isEmpty(name);
    }

    /** Access is open: the sponsor's content can be read now. */
    public boolean isAvailable() {
        return status == 1 && id != null;
    }
}
