package app.account.ops;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.common.MutableRef;

import java.util.HashMap;

public final class DeviceMapCollector implements EndTextElementListener {
    public final HashMap<String, String> map;
    public final MutableRef holder;

    public DeviceMapCollector(HashMap<String, String> map, MutableRef holder) {
        this.map = map;
        this.holder = holder;
    }

    /**
     * Empty text is skipped. The text is the key, and the value is holder.value, or the text itself
     * when holder.value is empty. For example, "x" maps to "x", and a repeated key overwrites.
     */
    @Override
    public void end(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        String value = TextUtils.isEmpty((CharSequence) holder.value) ? body : (String) holder.value;
        map.put(body, value);
    }
}
