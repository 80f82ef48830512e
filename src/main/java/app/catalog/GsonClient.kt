package app.catalog

import android.content.Context
import com.google.gson.Gson

/**
 * The Gson the catalogue's JSON files are read and written with, with the context whose private
 * files hold them.
 */
class GsonClient(val context: Context, val gson: Gson)
