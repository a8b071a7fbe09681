/*
 * Offers arrival minutes to pick and returns the choice as the Int extra minuteTime. For a normal
 * order the list is the server's arriving time, truncated to whole minutes and kept only if above
 * zero, followed by 5, 10, 15, 20 and 30, with duplicates removed. So "7" gives [7, 5, 10, 15, 20,
 * 30], "10" gives [10, 5, 15, 20, 30], and "0" gives just the fixed five.
 */
package rhen.taxiandroid.ngui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

class frmMinuteList : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A pre-order only confirms its minutes
        val minutes = if (intent.getBooleanExtra(EXTRA_PREDVAR, false)) {
            // Throws if predvarMinutes is missing or not an integer string.
            listOf(intent.getStringExtra(EXTRA_PREDVAR_MINUTES)!!.toInt())
        } else {
            (listOf(intent.getStringExtra(EXTRA_ARRIVING_TIME)!!.toBigDecimal().toInt()).filter { it > 0 } + listOf(5, 10, 15, 20, 30)).distinct()
        }
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, minutes.map { "$it мин." })
            // The position indexes the same minutes list the adapter shows, so row 0 returns the
            // first value.
            setOnItemClickListener { _, _, position, _ ->
                setResult(RESULT_OK, Intent().putExtra("minuteTime", minutes[position]))
                finish()
            }
        })
    }

    companion object {
        const val EXTRA_PREDVAR = "predvar"
        const val EXTRA_PREDVAR_MINUTES = "predvarMinutes"
        const val EXTRA_ARRIVING_TIME = "arrivingTime"
    }
}
