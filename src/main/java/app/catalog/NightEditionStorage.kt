package app.catalog

import android.content.Context
import com.google.gson.Gson

/**
 * Where the night-edition tags of the titles are kept between runs: the "NightEditionStorage"
 * preferences, as Gson JSON.
 */
class NightEditionStorage(val context: Context, val gson: Gson)
