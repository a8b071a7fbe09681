/*
 * Base for screens that show an order. The subclass passes its binding's inflate function, and
 * onCreate runs it, sets the root as content and forwards ON_CREATE into a hand-made
 * LifecycleRegistry, so lifecycle-aware observers work on a plain Activity. binding() throws until
 * onCreate has run. Settings and session always come from the TaxiApplication singleton.
 */
package rhen.taxiandroid.ngui

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.viewbinding.ViewBinding

abstract class BaseOrderActivity<B : ViewBinding>(private val inflate: (LayoutInflater) -> B) : Activity(), LifecycleOwner {
    override val lifecycle = LifecycleRegistry(this)
    private lateinit var binding: B
    private var progress: ProgressDialog? = null

    fun binding() = binding
    fun settings() = TaxiApplication.instance().settings
    fun session() = TaxiApplication.instance().session

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    fun showProgress(show: Boolean) {
        // True opens a title-less modal dialog; false dismisses the last one opened and does
        // nothing if none was.
        if (show) progress = ProgressDialog.show(this, null, "Отправка ответа...") else progress?.dismiss()
    }
}
