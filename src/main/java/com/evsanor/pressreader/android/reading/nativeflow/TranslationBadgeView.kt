/*
 * Shows a small badge with an article's translation state: a spinner and translating text while
 * the result is pending, translated text when it succeeds, and hidden otherwise. The icon is shown
 * only in AUTO_TRANSLATION mode, so mode should be set before states arrive. Click listeners go to
 * the inner container, not to the layout itself.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.Resource
import com.facebook.login.R as FacebookR
import com.evsanor.arkansas.android.R

class TranslationBadgeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : ConstraintLayout(context, attrs)
{
    enum class BadgeMode
    {
        AUTO_TRANSLATION,
        DEFAULT
    }

    /**
     * Decides only whether the icon is toggled; DEFAULT mode never changes the icon's visibility.
     */
    var mode: BadgeMode = BadgeMode.DEFAULT

    private val badgeContainer : View
    private val textView : AppCompatTextView
    private val imageView : ImageView
    private val progressBar: ProgressBar

    init
    {
        // Attaching to this layout makes the inflated views its children, so rootView is this
        // view.
        val rootView = LayoutInflater.from(context).inflate(
                R.layout.view_translation_badge, this, true)

        badgeContainer = rootView.findViewById(R.id.badge_container)
        textView = rootView.findViewById(R.id.text_view)
        imageView = rootView.findViewById(R.id.image_view)
        imageView.visibility = View.GONE
        // The progress bar id comes from the Facebook login resources, so the layout must define a
        // view with that id.
        progressBar = rootView.findViewById(FacebookR.id.progress_bar)
        progressBar.visibility = View.GONE

        //gone by default, visible only if translation state is valid
        imageView.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    fun showTranslationState(state : Resource<Boolean>)
    {
        when(state)
        {
            is Resource.Empty ->
            {
                // In DEFAULT mode the icon keeps whatever visibility it had.
                if(mode ==  BadgeMode.AUTO_TRANSLATION)
                {
                    imageView.visibility = View.GONE
                }
                progressBar.visibility = View.VISIBLE
                textView.text = context.getString(R.string.translation_badge_translating)
                this.visibility = View.VISIBLE
            }
            is Resource.ResourceSuccess ->
            {
                // A successful false result hides the whole badge.
                if(state.data)
                {
                if(mode ==  BadgeMode.AUTO_TRANSLATION)
                {
                    imageView.visibility = View.VISIBLE
                }
                    progressBar.visibility = View.GONE
                    textView.text = context.getString(R.string.translation_badge_translated)
                    this.visibility = View.VISIBLE
                }
                else
                    this.visibility = View.GONE
            }
        else ->
            {
                // Any other resource state hides the badge.
                this.visibility = View.GONE
            }
        }
    }

    override fun setOnClickListener(l: View.OnClickListener?)
    {
        // The listener is attached to the inner container, so only clicks on that container reach
        // it.
        badgeContainer.setOnClickListener(l)
    }
}
