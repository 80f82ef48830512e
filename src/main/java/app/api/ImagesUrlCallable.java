/*
 * Asks the service for the images base URL with a get-images-url request. The result is a built-in
 * default unless the response's images-url element replaces it. call reads the shared holder right
 * after execute returns, so the request runs on the calling thread.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import app.common.MutableRef;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class ImagesUrlCallable implements Callable<String> {
    public final Service service;

    public ImagesUrlCallable(Service service) {
        this.service = service;
    }

    @Override
    public final String call() {
        final MutableRef result;
        Service service = this.service;
        // A null service throws IllegalArgumentException before any request is built.
        if (service == null) {
            throw new IllegalArgumentException("Service is null");
        }
        // Default value, replaced when the response carries an images-url element
        result = new MutableRef<>("https://cdn-res.media.example/res/en-us/g3/t259784075/images/");
        ApiRequest request = new ApiRequest("get-images-url", false);
        // The listener gets the same MutableRef that call reads after execute, which is how parsed
        // text reaches the return value.
        request.root.getChild("images-url").setEndTextElementListener(new ImagesUrlListener(result));
        request.execute(service, null);
        return (String) result.value;
    }
}
