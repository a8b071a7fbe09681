/*
 * Reads user choices from the private "settings" preferences: the standard theme defaults to true,
 * and the district is stored as an index, default 1, that is resolved against the server's
 * district list.
 */
package rhen.taxiandroid.ngui

import android.content.Context
import server.DispatchServer

class Settings(context: Context, private val server: DispatchServer) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun isStandardTheme() = prefs.getBoolean("standardTheme", true)
    /**
     * Throws NoSuchElementException when the stored index matches no server district.
     */
    fun currentDistrict() = server.districts().first { it.idx == prefs.getInt("district", 1) }
    /**
     * An unknown index gives an empty name.
     */
    fun districtName(idx: Int) = server.districts().firstOrNull { it.idx == idx }?.name ?: ""
}
