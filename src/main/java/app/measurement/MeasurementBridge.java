/*
 * Implements t6_2 by forwarding every call to one r2_2 instance. The String-returning methods
 * build a fresh w0_2 receiver and wrap it with the r2_2 in a task object. They pass that task to
 * b, then call C0 with a number and cast its outcome to String through a1. The void methods only
 * hand b a task built from their arguments. c, f, g and x return the matching r2_2 call directly.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.e2_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.l1_2;
import com.google.android.gms.internal.measurement.r1_2;
import com.google.android.gms.internal.measurement.r2_2;
import com.google.android.gms.internal.measurement.s1_2;
import com.google.android.gms.internal.measurement.t1_2;
import com.google.android.gms.internal.measurement.u1_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.w1_2;
import com.google.android.gms.internal.measurement.x1_2;

import dc.t6_2;

import java.util.List;
import java.util.Map;

public final class MeasurementBridge implements t6_2 {

    /**
     * The one target for all calls; every task object is built around it as well.
     */
    public final r2_2 measurement;

    public MeasurementBridge(r2_2 measurement) {
        this.measurement = measurement;
    }

    @Override
    public final String C() {
        w0_2 receiver = new w0_2();
        // Each call creates its own receiver, so two getters running at once never share one.
        this.measurement.b(new w1_2(this.measurement, receiver));
        return (String) w0_2.a1(receiver.C0(500L), String.class);
    }

    @Override
    public final String a() {
        w0_2 receiver = new w0_2();
        this.measurement.b(new u1_2(this.measurement, receiver));
        // a passes 50 to C0, while C, b and d pass 500; change these values only deliberately.
        return (String) w0_2.a1(receiver.C0(50L), String.class);
    }

    @Override
    public final String b() {
        w0_2 receiver = new w0_2();
        this.measurement.b(new x1_2(this.measurement, receiver));
        return (String) w0_2.a1(receiver.C0(500L), String.class);
    }

    @Override
    public final List c(String origin, String name) {
        // Returns the r2_2 result as is, with no receiver or task step.
        return this.measurement.f(origin, name);
    }

    @Override
    public final String d() {
        w0_2 receiver = new w0_2();
        this.measurement.b(new t1_2(this.measurement, receiver));
        return (String) w0_2.a1(receiver.C0(500L), String.class);
    }

    @Override
    public final void e(Bundle bundle, String origin, String name) {
        // Arguments reach the task as origin, name, bundle, reordered from this method's
        // bundle-first signature.
        this.measurement.b(new l1_2(this.measurement, origin, name, bundle));
    }

    @Override
    public final int f(String origin) {
        return this.measurement.c(origin);
    }

    @Override
    public final Map g(String origin, String name, boolean flag) {
        return this.measurement.g(origin, name, flag);
    }

    @Override
    public final void h(Bundle bundle) {
        this.measurement.b(new k1_2(this.measurement, bundle));
    }

    @Override
    public final void i(String name) {
        this.measurement.b(new s1_2(this.measurement, name));
    }

    @Override
    public final void j(Bundle bundle, String origin, String name) {
        // Same argument order as e, but the task is built with an extra true.
        this.measurement.b(new e2_2(this.measurement, origin, name, bundle, true));
    }

    @Override
    public final void m(String name) {
        this.measurement.b(new r1_2(this.measurement, name));
    }

    @Override
    public final long x() {
        // Returns the r2_2 value unchanged.
        return this.measurement.d();
    }
}
