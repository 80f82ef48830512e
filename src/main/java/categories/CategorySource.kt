package categories

import app.catalog.Category
import app.common.DatabaseHelper
import app.di2.AppContainer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The categories stored for the current service, read off the main thread; the catalogue load
 * waits for them alongside the titles.
 */
object CategorySource {
    @JvmStatic
    fun load(): Single<List<Category>> = Single.fromCallable<List<Category>> {
        val result = ArrayList<Category>()
        val service = AppContainer.getInstance().appProvider.currentService ?: return@fromCallable result
        DatabaseHelper.rawQuery(
            "SELECT id, name FROM categories WHERE service_id=? ORDER BY category_order",
            arrayOf(service.id.toString())
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                result.add(Category(cursor.getString(0), cursor.getString(1) ?: ""))
            }
        }
        result
    }.subscribeOn(Schedulers.io())
}
