package reader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A screen whose views come from a view binding. The binding lives from onCreateView to
 * onDestroyView; reading it outside that span throws.
 */
abstract class ReaderBaseFragment<VB : Any> : BaseFragment() {

    abstract val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> VB

    private var _binding: VB? = null

    val binding: VB
        get() = _binding ?: throw IllegalStateException("Binding read outside the view's lifetime")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a container the layout params are still resolved against a stand-in parent.
        val binding = bindingInflater(inflater, container ?: FrameLayout(inflater.context), false)
        _binding = binding
        return rootOf(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding
        // The screens name this moment three ways; each gets its call.
        onViewBindingCreated(binding)
        onViewBound(binding)
        binding.setUpView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    open fun onViewBindingCreated(binding: VB) {}

    open fun onViewBound(binding: VB) {}

    open fun VB.setUpView() {}

    // The bindings are written by hand in this build and share no interface; each has getRoot().
    private fun rootOf(binding: VB): View =
        binding.javaClass.getMethod("getRoot").invoke(binding) as View
}
