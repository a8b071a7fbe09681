/*
 * Creates one DispatchServer and shares it between Session and Settings. It publishes itself as
 * instance in onCreate, so instance() throws UninitializedPropertyAccessException before that.
 * Settings is lazy because getSharedPreferences needs the base context, which is attached only
 * after field initialisers run.
 */
package rhen.taxiandroid.ngui

import android.app.Application
import server.DispatchServer

class TaxiApplication : Application() {
    private val server = DispatchServer()
    val session = Session(this, server)
    val settings by lazy { Settings(this, server) }
    private val soundManager = SoundManager()

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun soundManager() = soundManager

    companion object {
        private lateinit var instance: TaxiApplication

        fun instance() = instance
    }
}
