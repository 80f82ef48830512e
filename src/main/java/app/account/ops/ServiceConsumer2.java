/*
 * Rx consumer with two behaviors chosen by kind. Kind 0 stores the received Service as the
 * AuthorizationManager's selectedService and then calls askUseInternalMemory with true. Any other
 * kind passes the result to a Kotlin callback through KyMWebViewerLayout.invokeCallback.
 */
package app.account.ops;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout;

public final class ServiceConsumer2 implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object target;

    public ServiceConsumer2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object result) {
        switch (kind) {
            case 0: {
                AuthorizationManager m = (AuthorizationManager) target;
                m.selectedService = (Service) result;
                m.askUseInternalMemory(true);
                return;
            }
            default:
                KyMWebViewerLayout.invokeCallback((kotlin.jvm.functions.Function1) target, result);
        }
    }
}
