/*
 * Mapper whose behaviour depends on type. Type 0 passes the input to arg as a Kotlin Function1.
 * Any other type reads an image-server configuration from a JSON element and tags it with the id
 * of the Service held in arg. Missing keys fall back to 0 or empty strings.
 */
package app.publications2;

import com.google.android.gms.internal.ads.JsonUtils;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import images.ImageServerConfig;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

public final class ConfigMapper implements Function {
    public final Object arg;
    public final int type;

    public ConfigMapper(int type, Object arg) {
        this.arg = arg;
        this.type = type;
    }

    @Override
    public Object apply(Object p0) {
        switch (type) {
            case 0:
                // With type 0, arg must be a Function1.
                return ((Function1) arg).invoke(p0);
            default: {
                Service service = (Service) arg;
                JsonElement object = (JsonElement) p0;
                ImageServerConfig config = new ImageServerConfig();
                config.pageViewDebounceTimeout = JsonUtils.getInt(object, "config.analytics.PageViewDebounceTimeout", 0);
                config.imageServerUrl = JsonUtils.getString(object, "config.imageServer.download.url", "");
                config.imageServerUrl = JsonUtils.getString(object, "config.imageServer.download.url", "");
                // The radio URL joins the base URL, the lower-cased provider id and a slash. For
                // example, a base of "base/" and a provider of "AB" give "base/ab/"; with both
                // missing it is just "/".
                config.radioUrl = JsonUtils.getString(object, "config.radio.baseUrl", ""
                ) + JsonUtils.getString(object, "config.radio.providerId", "").toLowerCase() + '/';
                config.serviceId = service.getId();
                return config;
            }
        }
    }
}
