package supplements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.books2.OpenNewspaperHelper
import app.issues.BaseActivity

/**
 * Offers an issue ("newspaper") together with its supplements before it opens;
 * "INCLUDE_SUPPLEMENTS" says whether they open with it.
 */
class SupplementDialogFragment : DialogFragment() {

    val viewModel: SupplementsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_supplements, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle(R.string.supplements_title)
        if (viewModel.newspaper == null) {
            viewModel.newspaper = arguments?.getParcelable<NewspaperInfo>("newspaper")
        }
        val newspaper = viewModel.newspaper
        view.findViewById<TextView>(R.id.supplements_newspaper).text = newspaper?.title.orEmpty()
        // The catalogue's supplements are the titles that name this one as their parent.
        val supplements = AppContainer.getInstance().newspaperProvider().entries(null)
            .filter { newspaper?.cid != null && it.parentCid == newspaper.cid && it.cid != newspaper.cid }
        view.findViewById<TextView>(R.id.supplements_list).text =
            supplements.joinToString("\n") { it.supplementName ?: it.title.orEmpty() }
        view.findViewById<View>(R.id.supplements_open).setOnClickListener {
            openSelection()
            viewModel.opened = true
        }
    }

    /**
     * What the first commit's ixnotor.FragmentClickListener does for this dialog (that listener
     * comes in with IxnoTorFragment): close, then open the issue once. The opener has no
     * supplements option, so INCLUDE_SUPPLEMENTS only decides whether the download starts by itself.
     */
    private fun openSelection() {
        val host = activity as BaseActivity?
        dismiss()
        if (host != null && !viewModel.opened && viewModel.isSelectionValid()) {
            viewModel.newspaper?.let { newspaper ->
                OpenNewspaperHelper.openOrDownload(host, newspaper, arguments?.getBoolean("INCLUDE_SUPPLEMENTS") ?: false, true)
            }
        }
    }
}
