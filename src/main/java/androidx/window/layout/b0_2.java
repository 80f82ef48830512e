/*
 * Interface that maps an Activity to a FlowSource. Its nested final class keeps one shared
 * instance in a and, in b, the value h_2.a, which is set when the class is first initialised.
 */
package androidx.window.layout;

import android.app.Activity;

import flow.FlowSource;

import kotlin.jvm.internal.Reflection;

public interface b0_2 {

    a_2 a = a_2.a;

    FlowSource a(Activity activity);

    final class a_2 {

        public static final a_2 a = new a_2();

        public static final h_2 b;

        static {
            Reflection.getOrCreateKotlinClass(b0_2.class).getSimpleName();
            b = h_2.a;
        }

    }

}
