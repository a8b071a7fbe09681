/*
 * Keeps the current offer and the current free order and opens frmOrderPredlag for either, with
 * the freeorder extra telling the screen which one to read back. Answers pass straight through to
 * DispatchServer, and accept/reject counts live in Statistics.
 */
package rhen.taxiandroid.ngui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import rhen.taxiandroid.protocol.OrderRecord
import rhen.taxiandroid.protocol.PacketPredlagRequest
import server.DispatchServer

class Session(private val context: Context, private val server: DispatchServer) {
    private var predlag: PacketPredlagRequest? = null
    private var freeOrder: OrderRecord? = null
    private val statistics = Statistics()

    // The server connection hands an offer here
    fun onPredlag(packet: PacketPredlagRequest) {
        // Stored before the screen starts, because the screen reads it back through
        // currentPredlag.
        predlag = packet
        showOrder(false)
    }

    fun openFreeOrder(order: OrderRecord) {
        freeOrder = order
        showOrder(true)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context can be the Application rather than an
     * Activity.
     */
    private fun showOrder(free: Boolean) = context.startActivity(Intent(context, frmOrderPredlag::class.java)
        .putExtra("freeorder", free).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /**
     * Throws NullPointerException if no offer has arrived yet.
     */
    fun currentPredlag() = predlag!!
    fun currentFreeOrder() = freeOrder
    fun serverSettings() = server
    fun statistics() = statistics
    fun answerPredlag(order: OrderRecord, accepted: Boolean, minutes: Int) = server.answerPredlag(order, accepted, minutes)
    fun takeFreeOrder(order: OrderRecord, minutes: Byte) = server.takeFreeOrder(order, minutes)

    /**
     * Shows a long toast reading "title: text", for example "Ошибка: Заказ уже взят".
     */
    fun showMessage(seconds: Int, title: String, text: String) = Toast.makeText(context, "$title: $text", Toast.LENGTH_LONG).show()
}

/**
 * In-memory counters only; they start at zero with each Session.
 */
class Statistics {
    var accepted = 0
    var rejected = 0

    fun onOrderAccepted() { accepted++ }
    fun onOrderRejected() { rejected++ }
}
