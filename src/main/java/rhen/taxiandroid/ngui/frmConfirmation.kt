/*
 * Builds a confirmation dialog from extras: the icon, then the "text" and "fineinfo" lines, then
 * an optional button. This fixes the child order at 0 to 3. Only the button returns RESULT_OK;
 * leaving any other way keeps the default RESULT_CANCELED.
 */
package rhen.taxiandroid.ngui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class frmConfirmation : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(ImageView(this).apply { setImageResource(intent.getIntExtra("iconid", 0)) })
        for (key in listOf("text", "fineinfo")) layout.addView(TextView(this).apply { text = intent.getStringExtra(key) })
        // The button appears only when visiblebtn is true and is labelled from namebutton.
        if (intent.getBooleanExtra("visiblebtn", false)) layout.addView(Button(this).apply {
            text = intent.getStringExtra("namebutton")
            setOnClickListener { setResult(RESULT_OK); finish() }
        })
        setContentView(layout)
    }
}
