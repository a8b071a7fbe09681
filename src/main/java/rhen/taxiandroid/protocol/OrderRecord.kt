/*
 * Plain data types exchanged with the dispatch server: orders with cost and arrival estimate,
 * districts, an offer with its timeout, and the answer result.
 */
package rhen.taxiandroid.protocol

import java.math.BigDecimal
import java.util.Date

enum class OrderCostType(val sign: String) {
    /**
     * The sign prefixes a cost on screen; APPROXIMATE 350 shows as "~350 ₽".
     */
    UNKNOWN(""), APPROXIMATE("~"), EXACT("")
}

data class OrderCostRecord(val amount: BigDecimal, val type: OrderCostType)

class District(val idx: Int, val name: String)

class OrderRecord(
    val id: Int, val from: String, val to: String, val addressList: List<AddressRecord>, val idxDistrict: Int,
    val predvar: Boolean, val targetTime: Date, val comment: String, val distance: Int, val phoneCat: String,
    val fio: String, val rating: Int, val ratingCnt: Int, val fineInfo: String,
    val orderCostRecord: OrderCostRecord, val arrivingTimeMinutes: BigDecimal
) {
    companion object {
        /**
         * Left-pads to two digits: 5 becomes "05", 12 stays "12", 123 stays "123".
         */
        fun normalize(n: Int) = n.toString().padStart(2, '0')
    }
}

class PacketPredlagRequest(val orderRecord: OrderRecord, val timeOut: Int)

class PacketPredlagResponseAcc(val isSuccessful: Boolean, val message: String)
