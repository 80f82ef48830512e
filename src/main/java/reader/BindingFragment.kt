package reader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A screen whose views come from a binding class (hand-written here, as view binding is not
 * generated in this build): the binding lives from onCreateView to onDestroyView, and the
 * subclass wires its observers on it once the view exists.
 */
abstract class BindingFragment<B : BindingFragment.Binding> : BaseFragment() {

    /** What a binding class gives the fragment: the root of the inflated layout. */
    interface Binding {
        val root: View
    }

    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> B

    private var currentBinding: B? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: B get() = checkNotNull(currentBinding) { "binding read outside the view's lifetime" }

    abstract fun B.setUpObservers()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        bindingInflater(inflater, container, false).also { currentBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setUpObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
    }
}
