/*
 * Wraps an inflated frm_order_predlag layout and resolves every view once, when the binding is
 * built, so screens read fields instead of calling findViewById repeatedly. Each lookup ends in
 * !!, so a layout that lacks any of these ids throws NullPointerException at construction rather
 * than later on use. layoutMain is the root view itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import rhen.taxiandroid.R

class FrmOrderPredlagBinding(override val root: View) : ViewBinding {
    /**
     * The generic findViewById casts to TextView, so subclasses such as a Button fit here too.
     */
    private fun text(id: Int) = root.findViewById<TextView>(id)!!
    val layoutMain = root
    val layoutCost = root.findViewById<View>(R.id.layoutCost)!!
    val ivRating = root.findViewById<ImageView>(R.id.ivRating)!!
    val btnCancel = text(R.id.btnCancel)
    val tvRegion = text(R.id.tvRegion)
    val tvPredvarTime = text(R.id.tvPredvarTime)
    val tvComment = text(R.id.tvComment)
    val tvFrom = text(R.id.tvFrom)
    val tvTo = text(R.id.tvTo)
    val tvPhone = text(R.id.tvPhone)
    val tvFio = text(R.id.tvFio)
    val tvRatingTitle = text(R.id.tvRatingTitle)
    val tvRatingCount = text(R.id.tvRatingCount)
    val tvFineInfo = text(R.id.tvFineInfo)
    val tvCost = text(R.id.tvCost)
    val tvTimer = text(R.id.tvTimer)

    companion object {
        // Inflating with a null parent means the root's XML layout parameters have no parent to
        // apply to.
        fun inflate(inflater: LayoutInflater) = FrmOrderPredlagBinding(inflater.inflate(R.layout.frm_order_predlag, null))
    }
}
