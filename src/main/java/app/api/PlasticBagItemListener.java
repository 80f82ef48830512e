package app.api;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One item of the get-ad-plastic-bag answer. The app has no model of these ads, so each item is
 * kept as its attributes by name.
 */
public final class PlasticBagItemListener implements StartElementListener {
    private final List<Map<String, String>> list;

    public PlasticBagItemListener(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public void start(Attributes attributes) {
        Map<String, String> item = new HashMap<>();
        for (int i = 0; i < attributes.getLength(); i++) {
            item.put(attributes.getLocalName(i), attributes.getValue(i));
        }
        list.add(item);
    }
}
