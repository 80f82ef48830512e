package about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * The app's name and version, and the terms of use (a web page of the configuration).
 */
class AboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val appConfiguration = AppContainer.getInstance().appConfiguration
        view.findViewById<TextView>(R.id.about_app_name).text = appConfiguration.appName
        // The package manager knows the installed version; it is empty when it cannot say.
        val version = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
        view.findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version_format, version)
        view.findViewById<TextView>(R.id.about_terms).apply {
            visibility = if (appConfiguration.legalUrls.termsOfUseUrl.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { AppContainer.getInstance().activityHelper.openTermsAndConditions(context) }
        }
    }

    override fun getTitle(): String = getString(R.string.about_us)
}
