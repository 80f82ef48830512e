/*
 * Gson model carrying one optional value serialized as "spoor_id".
 */
package app.issues

import com.google.gson.annotations.SerializedName

data class Device(@SerializedName("spoor_id") private var spoorId: String? = null) {

}
