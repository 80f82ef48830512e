/*
 * Keeps the element type List<Publication> at runtime so Gson can parse the stored list.
 */
package app.catalog

import com.google.gson.reflect.TypeToken

class ListTypeToken : TypeToken<List<CustomCategoryLoader.Publication>>()
