package com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.arkansas.android.R

/**
 * Body of the auto-translate prompt dialog: the message and a "don't ask again" box. The dialog
 * supplies the title and buttons; the button actions read the box when clicked.
 */
class AutoTranslatePromptView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : LinearLayout(context, attrs)
{
    val messageView: TextView
    val dontAskAgainCheckBox: CheckBox

    init
    {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.auto_translate_prompt_view, this, true)

        messageView = findViewById(R.id.auto_translate_prompt_message)
        dontAskAgainCheckBox = findViewById(R.id.auto_translate_prompt_dont_ask_again)
    }
}
