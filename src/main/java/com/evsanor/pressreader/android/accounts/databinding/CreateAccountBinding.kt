package com.evsanor.pressreader.android.accounts.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.CreateAccountView

/** Views of layout/create_account.xml, looked up once (view binding is not generated in this build). */
class CreateAccountBinding private constructor(val rootView: LinearLayout) {
    val createAccountView: CreateAccountView = rootView.findViewById(R.id.create_account_view)

    val root: View
        get() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CreateAccountBinding =
            CreateAccountBinding(inflater.inflate(R.layout.create_account, parent, attachToParent).let {
                // When attached, inflate returns the parent; the binding wants the layout's root.
                (if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it) as LinearLayout
            })
    }
}
