// Stand-in for the dispatch server, outside this app: its settings, districts and the answers it records
package server

import rhen.taxiandroid.protocol.District
import rhen.taxiandroid.protocol.OrderRecord
import rhen.taxiandroid.protocol.PacketPredlagResponseAcc

class DispatchServer {
    val answers = mutableMapOf<Int, Pair<Boolean, Int>>()
    val taken = mutableMapOf<Int, Int>()

    fun timeZoneHours() = 3
    fun currencyCode() = "RUB"
    fun districts() = listOf(District(1, "Центр"), District(2, "Север"))

    fun answerPredlag(order: OrderRecord, accepted: Boolean, minutes: Int) =
        if (order.id in answers) PacketPredlagResponseAcc(false, "Ответ уже получен")
        else PacketPredlagResponseAcc(true, "").also { answers[order.id] = accepted to minutes }

    fun takeFreeOrder(order: OrderRecord, minutes: Byte) =
        if (order.id in taken) PacketPredlagResponseAcc(false, "Заказ уже взят")
        else PacketPredlagResponseAcc(true, "").also { taken[order.id] = minutes.toInt() }
}
