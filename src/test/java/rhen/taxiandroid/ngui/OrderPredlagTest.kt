/*
 * Robolectric tests drive the offer screen end to end. open() feeds an order through Session,
 * catches the intent it fires and builds the real activity from it. Screens it starts for a result
 * are built from their captured intents, driven, and their result is fed back by reply(). Outcomes
 * are read from the DispatchServer's answers and taken maps, from Session statistics, toasts and
 * played tones.
 */
package rhen.taxiandroid.ngui

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToneGenerator
import rhen.taxiandroid.R
import rhen.taxiandroid.protocol.*

fun order(id: Int, predvar: Boolean = false) = OrderRecord(
    id, "Ленина, 1", "Вокзал", listOf(AddressRecord("Ленина, 1", 55.75, 37.61), AddressRecord("Вокзал", 55.77, 37.65)),
    2, predvar, Date(System.currentTimeMillis() + 3_600_000), "кресло", 1500, "112", "Иван", 4, 12, "Штраф 100",
    OrderCostRecord(BigDecimal(350), OrderCostType.APPROXIMATE), BigDecimal(7)
)

// Hands the order to the Session and launches the screen it starts
fun open(order: OrderRecord, free: Boolean, timeOut: Int = 600): frmOrderPredlag {
    // Uses the application Robolectric created, whose onCreate has already set the instance.
    val app = TaxiApplication.instance()
    if (free) app.session.openFreeOrder(order) else app.session.onPredlag(PacketPredlagRequest(order, timeOut))
    // nextStartedActivity is the intent Session fired; setup() runs create, start and resume.
    return Robolectric.buildActivity(frmOrderPredlag::class.java, shadowOf(app).nextStartedActivity).setup().get()
}

/**
 * Runs every task queued on the main looper, such as posted timer ticks.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

// The start: prints what the screen shows; -Dfreeorder=true shows a free order
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // order(1, true) is a pre-order; the freeorder property picks free-order mode instead of
        // an offer.
        val screen = open(order(1, true), System.getProperty("freeorder") == "true")
        // Gives posted or background work time to queue before the looper is drained.
        Thread.sleep(200)
        idle()
        show(screen.binding().root)
    }

    private fun show(view: View) {
        // Hidden views and their whole subtree are skipped.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}

@RunWith(RobolectricTestRunner::class)
class OrderPredlagTest {
    private val session get() = TaxiApplication.instance().session
    /**
     * Session exposes the shared DispatchServer, whose maps record every answer.
     */
    private val server get() = session.serverSettings()

    /**
     * Child 0 of the content frame is the view passed to setContentView.
     */
    private fun content(screen: Activity) = screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)

    private fun waitFinish(screen: Activity) {
        // Polls up to 100 times at 50 ms, about five seconds, draining the looper each time so
        // timers and finish() can run.
        repeat(100) { if (!screen.isFinishing) { Thread.sleep(50); idle() } }
        assertTrue(screen.isFinishing)
    }

    private inline fun <reified T : Activity> reply(from: Activity, act: (T) -> Unit) {
        // Takes the activity the screen started for a result; reply fails if none was started.
        val asked = shadowOf(from).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(T::class.java, asked.intent).setup().get()
        act(screen)
        // Delivers the child's result code and intent back as if it had finished normally.
        shadowOf(from).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private fun accept(screen: Activity, position: Int) {
        // Accepting first asks frmMinuteList for minutes; the row position picks the value.
        screen.findViewById<View>(R.id.btnAccept)!!.performClick()
        reply<frmMinuteList>(screen) { (content(it) as ListView).performItemClick(null, position, 0) }
        waitFinish(screen)
    }

    /**
     * District 2 resolves to "Север", and the time is formatted at GMT+3 to match the server's
     * timeZoneHours of 3. The rating count and fine come from order(), the cost is "~" plus 350
     * formatted with ₽, and an offer plays exactly one tone.
     */
    @Test
    fun showsFullOffer() {
        val order = order(1, true)
        val b = open(order, false).binding()
        val time = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("GMT+3") }.format(order.targetTime)
        assertEquals(listOf("Регион: Север", "Предварительный на $time", "12 оценок", "Штраф 100", "~350 ₽"),
            listOf(b.tvRegion, b.tvPredvarTime, b.tvRatingCount, b.tvFineInfo, b.tvCost).map { it.text.toString() })
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
    }

    @Test
    fun acceptsOffer() {
        // Row 0 is the arriving time 7, so the server records true to 7.
        accept(open(order(2), false), 0)
        assertEquals(true to 7, server.answers[2])
        assertEquals(1, session.statistics().accepted)
    }

    /**
     * Cancel opens frmConfirmation, and child 3 is its button, whose RESULT_OK confirms the
     * decline. That is recorded as false to 0.
     */
    @Test
    fun declinesOfferAfterConfirmation() {
        val screen = open(order(3), false)
        screen.findViewById<View>(R.id.btnCancel)!!.performClick()
        reply<frmConfirmation>(screen) { (content(it) as ViewGroup).getChildAt(3).performClick() }
        waitFinish(screen)
        assertEquals(false to 0, server.answers[3])
        assertEquals(1, session.statistics().rejected)
    }

    @Test
    fun timeoutDeclines() {
        // A one-unit timeOut lets the screen decline on its own inside the wait.
        waitFinish(open(order(4), false, 1))
        assertEquals(false to 0, server.answers[4])
    }

    @Test
    fun takesFreeOrderUnlessTaken() {
        // Row 1 is 5 minutes, after the arriving time 7. The second take of the same id is refused
        // by the server, and its message surfaces as a toast.
        accept(open(order(5), true), 1)
        assertEquals(5, server.taken[5])
        accept(open(order(5), true), 1)
        assertEquals("Ошибка: Заказ уже взят", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun freeOrderBackSendsNothing() {
        // A free order sounds no tone, labels cancel "Назад" and sends the server nothing.
        val screen = open(order(6), true)
        assertEquals("Назад", screen.binding().btnCancel.text)
        screen.binding().btnCancel.performClick()
        waitFinish(screen)
        assertTrue(server.taken.isEmpty() && ShadowToneGenerator.getPlayedTones().isEmpty())
    }

    @Test
    fun otherThemeColoursFields() {
        val app = TaxiApplication.instance()
        // commit() writes synchronously, so the screen opened next already sees the alternate
        // theme.
        app.getSharedPreferences("settings", 0).edit().putBoolean("standardTheme", false).commit()
        assertEquals(app.getColor(R.color.field_background_alt), (open(order(7), false).binding().tvFio.background as ColorDrawable).color)
    }

    @Test
    fun mapOpensChosenAddress() {
        // Row 1 is the second address, "Вокзал" at 55.77, 37.65, so the geo URI starts with those
        // coordinates.
        val screen = open(order(8), false)
        screen.findViewById<View>(R.id.btnMap)!!.performClick()
        val list = Robolectric.buildActivity(frmChooseAddress::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        (content(list) as ListView).performItemClick(null, 1, 0)
        assertTrue(shadowOf(list).nextStartedActivity.data.toString().startsWith("geo:0,0?q=55.77,37.65("))
    }
}
