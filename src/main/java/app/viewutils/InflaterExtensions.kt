package app.viewutils

import android.view.LayoutInflater
import android.view.ViewGroup

/** The inflater of the parent's context, so inflated cells take the parent's theme. */
fun ViewGroup.inflaterFor(): LayoutInflater = LayoutInflater.from(context)
