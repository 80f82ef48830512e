package app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import reader.BaseFragment
import session.CurrentSession

/**
 * What support asks for when something goes wrong: the app, its service and the server it talks
 * to. "open_section" is the section opened first, "debug_enabled" whether debug logging is on.
 */
class DebugFragment(args: Bundle?) : BaseFragment() {

    /** The fragment manager recreates screens through the empty constructor. */
    constructor() : this(null)

    init {
        arguments = args
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_debug, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.debug_back).setOnClickListener(BackClickListener(this))
        val context = requireContext()
        val version = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
        val service = CurrentSession.getService()
        view.findViewById<TextView>(R.id.debug_info).text = listOf(
            "app: ${AppContainer.getInstance().appConfiguration.appName} $version",
            "service: ${service?.name.orEmpty()}",
            "server: ${service?.url.orEmpty()}",
            "section: ${arguments?.getInt("open_section", 1) ?: 1}",
            "debug: ${arguments?.getBoolean("debug_enabled", false) ?: false}"
        ).joinToString("\n")
    }
}
