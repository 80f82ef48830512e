package app.bundles;

import kotlin.jvm.functions.Function1;

/**
 * A test on one item of the bundle list (a bundle or a group of them): true keeps it.
 */
public interface BundleFilterFunction extends Function1<Object, Boolean> {
}
