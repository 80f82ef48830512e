package app.login

import androidx.fragment.app.FragmentActivity

/**
 * The sign-in flow an activity runs through the navigator; forced flows cannot be left without
 * signing in.
 */
class LoginFlow(val activity: FragmentActivity, val forced: Boolean)
