/*
 * Adapts a Kotlin function to DialogInterface.OnClickListener so an action can serve as
 * AlertDialog's positive button.
 */
package autotranslate.prompt

import android.content.DialogInterface

internal class PositiveClickListener(
    private val action: (dialog: DialogInterface, which: Int) -> Unit
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        action.invoke(di, i)
    }
}
