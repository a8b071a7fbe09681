/*
 * Maps a currency code to its display sign; only RUB is known, so any other code yields null.
 */
package currency

class CurrencyInfo(val code: String, val sign: String) {
    companion object {
        private val known = listOf(CurrencyInfo("RUB", "₽"))

        fun forCode(code: String) = known.firstOrNull { it.code == code }
    }
}
