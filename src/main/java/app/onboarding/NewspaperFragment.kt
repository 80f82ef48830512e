package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import reader.BaseFragment
import java.text.DateFormat

/**
 * One title of the catalogue ("cid"): its name, its latest issue's date and its description.
 */
class NewspaperFragment(args: Bundle?) : BaseFragment() {

    /** The fragment manager recreates screens through the empty constructor. */
    constructor() : this(null)

    init {
        arguments = args
    }

    private val entry
        get() = AppContainer.getInstance().newspaperProvider().findCatalogEntry(null, arguments?.getString("cid"))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_newspaper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val entry = entry ?: return
        view.findViewById<TextView>(R.id.newspaper_title).text = entry.title ?: entry.name
        view.findViewById<TextView>(R.id.newspaper_latest).text =
            entry.latestDate?.let { getString(R.string.issue_details_latest, DateFormat.getDateInstance().format(it)) }.orEmpty()
        view.findViewById<TextView>(R.id.newspaper_description).text = entry.description.orEmpty()
    }

    override fun getTitle(): String = entry?.title.orEmpty()
}
