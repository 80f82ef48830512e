package app.client.shared.base.controllers

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router

/**
 * A Conductor page of the older screens. Pages override the short lifecycle names below (view
 * created, attached, detached, view destroyed, back) and reach their host through the short
 * accessors, the names those pages were written against.
 */
abstract class BaseViewController(args: Bundle?) : Controller(args) {

    /** The page's view, built into the router's container. */
    abstract fun a(inflater: LayoutInflater, container: ViewGroup): View

    open fun b(view: View) {}

    open fun c(view: View) {}

    open fun d(view: View) {}

    /** Back pressed while this page is on top: true when the page used it. */
    open fun v(): Boolean = false

    /** Called when the page is returned to from elsewhere in the app (nothing to do by default). */
    open fun g() {}

    fun i(): Activity? = activity

    fun r(): Resources? = resources

    fun s(): Router = router

    fun O(): Context? = applicationContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        a(inflater, container)

    override fun onAttach(view: View) {
        super.onAttach(view)
        b(view)
    }

    override fun onDetach(view: View) {
        c(view)
        super.onDetach(view)
    }

    override fun onDestroyView(view: View) {
        d(view)
        super.onDestroyView(view)
    }

    override fun handleBack(): Boolean = v() || super.handleBack()
}
