/*
 * Packs addresses into one string and back using PackSettings separators, with fields in the order
 * address, lat, lon. Nothing is escaped, so an address must not contain either separator.
 */
package rhen.taxiandroid.protocol

import common.PackSettings

class AddressRecord(val address: String, val lat: Double, val lon: Double) {
    companion object {
        fun packToStr(list: List<AddressRecord>, ps: PackSettings) =
            list.joinToString(ps.recordSeparator) { listOf(it.address, it.lat, it.lon).joinToString(ps.fieldSeparator) }

        /**
         * Empty records are dropped, so an empty string or a trailing separator adds nothing. With
         * current settings, "Ленина, 1|55.75|37.61" gives one record; extra fields are ignored,
         * while fewer than three or a non-numeric coordinate throws.
         */
        fun unpackFromStr(str: String, ps: PackSettings) = str.split(ps.recordSeparator).filter { it != "" }.map {
            val f = it.split(ps.fieldSeparator)
            AddressRecord(f[0], f[1].toDouble(), f[2].toDouble())
        }
    }
}
