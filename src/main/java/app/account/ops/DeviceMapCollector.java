package app.account.ops;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.common.c0_2;

import java.util.HashMap;

public final class DeviceMapCollector implements EndTextElementListener {
    public final HashMap<String, String> map;
    public final c0_2 holder;

    public DeviceMapCollector(HashMap<String, String> map, c0_2 holder) {
        this.map = map;
        this.holder = holder;
    }

    /**
     * Empty text is skipped. The text is the key, and the value is holder.a, or the text itself
     * when holder.a is empty. For example, "x" maps to "x", and a repeated key overwrites.
     */
    @Override
    public void end(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        String value = TextUtils.isEmpty((CharSequence) holder.a) ? body : (String) holder.a;
        map.put(body, value);
    }
}
