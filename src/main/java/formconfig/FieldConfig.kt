package formconfig

import org.w3c.dom.Element

/**
 * One form field of the registration config (an element of res/raw/registration_config_*.xml):
 * the request element it is sent under, whether it must be filled, and the value the form copies
 * into it before sending.
 */
class FieldConfig(element: Element) {

    /** The request element name; the layout id when the config names none. */
    val name: String = element.getAttribute("name").ifEmpty { element.getAttribute("layout_id") }

    val required: Boolean = element.getAttribute("required").toBoolean()

    /** A string resource id for the empty-field message; 0 for the generic one. */
    val errorMessageId: Int = element.getAttribute("error_message_id").toIntOrNull() ?: 0

    var value: String? = null
}
