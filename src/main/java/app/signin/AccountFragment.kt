/*
 * Declares a fragment that adds nothing to BaseFragment.
 */
package app.signin

import reader.BaseFragment

class AccountFragment : BaseFragment()
