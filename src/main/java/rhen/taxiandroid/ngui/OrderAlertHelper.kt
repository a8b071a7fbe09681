/*
 * Returns null for a free order and otherwise a new helper, starting the app's ringtone tone as a
 * side effect of creating it.
 */
package rhen.taxiandroid.ngui

import android.app.Activity

class OrderAlertHelper {
    companion object {
        // An offer rings the alert; a free order the driver opened does not
        fun create(activity: Activity, session: Session) = if (activity.intent.getBooleanExtra("freeorder", false)) null
            else OrderAlertHelper().also { TaxiApplication.instance().soundManager().play() }
    }
}
