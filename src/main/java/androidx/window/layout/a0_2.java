/*
 * Interface with two registration calls: one takes a Consumer of f0_2 values, the other takes an
 * Activity, an Executor and a c0_2 callback.
 */
package androidx.window.layout;

import android.app.Activity;

import callbacks.Consumer;

import tasks.Executor;

public interface a0_2 {
    void a(Consumer<f0_2> consumer);

    void b(Activity activity, Executor executor, c0_2 callback);
}
