/*
 * Gson model for a recently read entry; the short JSON keys map to these fields, and date, width
 * and height may be null.
 */
package recent

import com.google.gson.annotations.SerializedName
import java.util.Date

data class RecentlyReadDto(
    @SerializedName("cid")
    val cid: String,

    @SerializedName("d")
    val date: Date?,

    @SerializedName("w")
    val width: Int?,

    @SerializedName("h")
    val height: Int?
)
