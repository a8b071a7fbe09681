/*
 * Formats amounts with at most two decimal places, followed by the quoted currency sign.
 */
package format

import currency.CurrencyInfo
import java.text.DecimalFormat
import java.text.NumberFormat

class CostFormatter(private val currency: CurrencyInfo) {
    fun numberFormat(): NumberFormat = DecimalFormat("0.## '${currency.sign}'")
}
