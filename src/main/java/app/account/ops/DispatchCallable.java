/*
 * Callable that runs one of two unrelated loads. Kind 0 loads through the AuthorizationManager's
 * serviceAuthorizer, using its customUrl and the LoadRequest's account. Any other kind fetches
 * content for a KyMWebViewerLayout, using the String argument. An IOException from either load
 * reaches the caller of call.
 */
package app.account.ops;

import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.api.LoadRequest;

public final class DispatchCallable implements Callable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DispatchCallable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public Object call() throws IOException {
        // kind selects which of the combined tasks runs
        switch (kind) {
            case 0: {
                AuthorizationManager m = (AuthorizationManager) target;
                LoadRequest request = (LoadRequest) arg;
                return m.serviceAuthorizer.load(m.customUrl, request.account);
            }
            default:
                return KyMWebViewerLayout.fetchContent((KyMWebViewerLayout) target, (String) arg);
        }
    }
}
