/*
 * Builds the translation settings screen in code, with no layout: a top row with the back and info
 * buttons, then the automatic-translation switch, then the language and mode rows. The stored
 * automatic-translation flag is read once, when the view is created, and sets both the switch and
 * whether the two rows are enabled. The switch and the two buttons get listener objects that
 * receive this fragment and a number. Binding holds the two rows so that code outside onCreateView
 * can reach them, and showAlertDialog shows a plain dialog with an OK button.
 */
package hs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import accountdetails.NavigationClickListener
import accountdetails.ToggleCheckListener
import accountdetails.ToolbarClickListener2
import app.di.providers.AppSettings
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import reader.ViewBindingFragment

/**
 * The translation settings: whether articles are translated automatically, and (only while that
 * is on) the rows for the target language and the translation mode. Back goes back on the
 * router; the info button shows the translation disclaimer.
 */
class TranslationSettingsFragment : ViewBindingFragment<TranslationSettingsFragment.Binding>() {

    /** The views the settings' listeners reach. */
    class Binding(val root: View, val targetLanguageRow: View, val translationModeRow: View)

    class ViewModel(val appSettings: AppSettings)

    /**
     * Created on first use, so the app container is first asked for settings when onCreateView
     * reads the flag, not when the fragment is constructed.
     */
    val viewModel by lazy { ViewModel(AppContainer.getInstance().getAppSettings()) }

    /**
     * Only onCreateView assigns this, so reading it before the view exists throws, as lateinit
     * does.
     */
    lateinit var binding: Binding
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // A missing key reads as false, so on a first run the switch starts off and both rows
        // start disabled.
        val auto = viewModel.appSettings.preferences.getBoolean(AUTO_TRANSLATION, false)
        val back = ImageButton(context).apply {
            setImageResource(R.drawable.ic_arrow_back_black_24dp)
            setOnClickListener(NavigationClickListener(4, this@TranslationSettingsFragment))
        }
        val info = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_dialog_info)
            setOnClickListener(ToolbarClickListener2(3, this@TranslationSettingsFragment))
        }
        val toggle = Switch(context).apply {
            setText(R.string.translation_disclaimer_title)
            isChecked = auto
            setOnCheckedChangeListener(ToggleCheckListener(this@TranslationSettingsFragment, 1))
        }
        val language = TextView(context).apply { isEnabled = auto }
        val mode = TextView(context).apply { isEnabled = auto }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply { addView(back); addView(info) })
            addView(toggle)
            addView(language)
            addView(mode)
        }
        // Assigned before returning, so the listeners set above find the binding when their first
        // event arrives.
        binding = Binding(root, language, mode)
        return root
    }

    fun showAlertDialog(title: String, message: String) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        const val AUTO_TRANSLATION = "auto_translation_in_settings"
    }
}
