package reader

/**
 * The older screens' base: a fragment whose views come from a binding. Here the screens hold
 * their own binding, so it is the app's base fragment; the parameter names the binding's type.
 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias ViewBindingFragment<B> = BaseFragment
