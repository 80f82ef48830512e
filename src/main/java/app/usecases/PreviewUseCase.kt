package app.usecases

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.network.request.Error
import com.evsanor.pressreader.android.network.request.ProfileRequest
import com.evsanor.pressreader.android.network.request.Success
import io.reactivex.Single
import providers.NewspaperMapper
import selection.RadioItem
import tuples.Quadruple
import um.RequestHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads an issue's listen (radio) preview for the reader: the server's GetRadioLayout answer,
 * `<row><cell r1=".." r2=".." r3=".." r4=".."/>..</row>..`, read as rows of region-id cells
 * (a cell with no regions is empty).
 */
class PreviewUseCase(val requestHelper: RequestHelper, val mapper: NewspaperMapper) {

    fun load(service: Service, cid: String, date: Date): Single<RadioItem> = Single.fromCallable {
        val issue = "$cid${SimpleDateFormat("yyyyMMdd", Locale.US).format(date)}"
        val response = requestHelper.execute(ProfileRequest(service, "GetRadioLayout", "<issue>$issue</issue>")).blockingGet()
        when (val result = response.result) {
            is Error -> throw result.error
            is Success -> RadioItem().apply {
                result.content.children.filter { it.name == "row" }.forEach { row ->
                    rows.add(row.children.map { cell ->
                        cell.attribute("r1")?.let { Quadruple(it, cell.attribute("r2"), cell.attribute("r3"), cell.attribute("r4")) }
                    })
                }
            }
        }
    }
}
