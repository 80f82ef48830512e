package modes

import app.issue.parse.ActionListener

/**
 * What a flow mode is opened with. SmartFlow reads the publication (library item) it shows; the
 * other modes carry their own data in subclasses.
 */
open class ModeParams {

    var publication: ActionListener? = null
}
