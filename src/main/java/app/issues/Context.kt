/*
 * Gson model of product, screen, referrer and nested content. By default content holds a Content
 * whose title is null.
 */
package app.issues

import com.google.gson.annotations.SerializedName

data class Context(@SerializedName("product") private var product: String? = null,
                   @SerializedName("screen") private var screen: String? = null,
                   @SerializedName("referrer") private var referrer: String? = null,
                   @SerializedName("content") private var content: Content? = Content(null)) {

}
