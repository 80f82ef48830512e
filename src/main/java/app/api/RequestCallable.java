/*
 * Callable that runs the ApiRequest against the service on the calling thread and wraps the
 * request's parsed XmlNode in a NullableHolder. When the request left no result, it returns the
 * shared empty holder instead, so callers always get a non-null holder.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.Service;

import app.common.NullableHolder;
import xml.XmlNode;

import java.util.concurrent.Callable;

public final class RequestCallable implements Callable {
    public final ApiRequest request;
    public final Service service;

    public RequestCallable(final ApiRequest request, final Service service) {
        this.request = request;
        this.service = service;
    }

    @Override
    public final Object call() {
        this.request.execute(this.service, null);
        XmlNode result = this.request.result;
        return result == null ? NullableHolder.EMPTY : new NullableHolder<>(result);
    }
}
