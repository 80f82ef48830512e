package app.views

import android.view.LayoutInflater
import android.view.ViewGroup

/** The inflater of the group's context, for cells created inside it. */
val ViewGroup.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)
