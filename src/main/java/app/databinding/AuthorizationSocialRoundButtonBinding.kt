/*
 * Binds the social sign-in round button layout: inflate builds the view and looks up its oval
 * button and its label once, keeping them as properties for the caller to fill in.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.OvalButton

/**
 * Views of layout/authorization_social_round_button.xml (view binding is not generated in this
 * build).
 */
class AuthorizationSocialRoundButtonBinding private constructor(val root: View) {
    val authorizationSocialRoundButtonOvalButton: OvalButton =
        root.findViewById(R.id.authorization_social_round_button_oval_button)
    val authorizationSocialRoundButtonText: TextView =
        root.findViewById(R.id.authorization_social_round_button_text)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AuthorizationSocialRoundButtonBinding =
            AuthorizationSocialRoundButtonBinding(
                inflater.inflate(R.layout.authorization_social_round_button, parent, attachToParent).let {
                    // An attached inflate returns the parent, so the button's root is read back as
                    // the parent's last child. A null parent with attachToParent true throws.
                    if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it
                }
            )
    }
}
