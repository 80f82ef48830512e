/*
 * Returns the platform SDK extension version that SdkExtensions reports for extension 1000000.
 */
package androidx.window.layout;

import android.os.ext.SdkExtensions;

public final class b_2 {

    public static int a() {
        return SdkExtensions.getExtensionVersion(1000000);
    }

}
