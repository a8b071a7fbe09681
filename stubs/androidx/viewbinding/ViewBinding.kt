// Stand-in for androidx.viewbinding.ViewBinding, which is served only as an AAR.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
