/*
 * Gson model holding one optional title under the "title" key.
 */
package app.issues

import com.google.gson.annotations.SerializedName

data class Content(@SerializedName("title")
                   private var title: String? = null) {

}
