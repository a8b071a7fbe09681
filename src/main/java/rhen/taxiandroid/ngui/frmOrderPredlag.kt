package rhen.taxiandroid.ngui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window

import androidx.lifecycle.lifecycleScope

import common.PackSettings
import common.ServerClock

import currency.CurrencyInfo

import databinding.FrmOrderPredlagBinding

import format.CostFormatter

import java.math.BigDecimal
import java.text.DecimalFormat
import java.time.ZoneOffset
import java.util.Calendar
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import rhen.taxiandroid.R
import rhen.taxiandroid.protocol.AddressRecord
import rhen.taxiandroid.protocol.OrderCostType
import rhen.taxiandroid.protocol.OrderRecord
import rhen.taxiandroid.protocol.PacketPredlagRequest
import rhen.taxiandroid.protocol.PacketPredlagResponseAcc

class frmOrderPredlag : BaseOrderActivity<FrmOrderPredlagBinding>(FrmOrderPredlagBinding::inflate) {

    private lateinit var freeOrderRec: OrderRecord
    private lateinit var predlag: PacketPredlagRequest
    private lateinit var orderRec: OrderRecord
    private var predlagResponse: PacketPredlagResponseAcc? = null
    private var timer: Timer? = null
    private var seconds: Int = 0
    private lateinit var predvarMinutes: String
    private var freeorder: Boolean = false
    private var predvar: Boolean = false
    private var orderAlertHelper: OrderAlertHelper? = null

    private fun applyColors() {
        var color = resources.getColor(R.color.field_background)
        if (!settings().isStandardTheme()) {
            color = resources.getColor(R.color.field_background_alt)
            binding().layoutMain.setBackgroundColor(resources.getColor(R.color.main_background_alt))
            binding().tvFineInfo.setBackgroundColor(resources.getColor(R.color.fine_info_background_alt))
        }
        binding().tvFio.setBackgroundColor(color)
        binding().tvComment.setBackgroundColor(color)
        binding().layoutCost.setBackgroundColor(color)
        binding().tvTo.setBackgroundColor(color)
    }

    private fun bindOrder() {
        if (freeorder) {
            freeOrderRec = session().currentFreeOrder()!!
            orderRec = freeOrderRec
            binding().btnCancel.text = "Назад"
            seconds = 30
        } else {
            predlag = session().currentPredlag()
            orderRec = predlag.orderRecord
            seconds = predlag.timeOut
        }

        if (orderRec.idxDistrict != settings().currentDistrict().idx) {
            binding().tvRegion.text = "Регион: ${settings().districtName(orderRec.idxDistrict)}"
            binding().tvRegion.visibility = View.VISIBLE
        } else {
            binding().tvRegion.visibility = View.GONE
        }

        // Определяем, предварительность ли?
        predvar = orderRec.predvar
        val time = (orderRec.targetTime.time - ServerClock.now().time) / 60000

        if (time < 0) {
            predvar = false
        } else {
            predvarMinutes = time.toString()
        }

        // Вывод информации
        binding().tvComment.text = binding().tvComment.text.toString() + orderRec.comment

        if (orderRec.distance > 0) {
            binding().tvFrom.text = "${binding().tvFrom.text}${DecimalFormat("#.#").format(orderRec.distance / 1000f)}км. ${orderRec.from}"
        } else {
            binding().tvFrom.text = "${binding().tvFrom.text}${orderRec.from}"
        }

        binding().tvTo.text = "${binding().tvTo.text}${orderRec.to}"
        binding().tvPhone.text = "${binding().tvPhone.text}${orderRec.phoneCat}"
        binding().tvFio.text = "${binding().tvFio.text}${orderRec.fio}"

        if (predvar) {
            binding().tvPredvarTime.visibility = View.VISIBLE
            val gc = Calendar.getInstance()
            gc.timeZone = TimeZone.getTimeZone(ZoneOffset.ofHours(session().serverSettings().timeZoneHours()))
            gc.time = orderRec.targetTime
            binding().tvPredvarTime.text = "${binding().tvPredvarTime.text}${OrderRecord.normalize(gc.get(Calendar.HOUR_OF_DAY))}:${OrderRecord.normalize(gc.get(Calendar.MINUTE))}"
        } else {
            binding().tvPredvarTime.visibility = View.GONE
        }

        if (orderRec.rating > 0) {
            binding().tvRatingTitle.visibility = View.VISIBLE
            binding().ivRating.visibility = View.VISIBLE
            binding().tvRatingCount.visibility = View.VISIBLE

            if (orderRec.rating == 1) binding().ivRating.setImageResource(R.drawable.klients1)
            if (orderRec.rating == 2) binding().ivRating.setImageResource(R.drawable.klients2)
            if (orderRec.rating == 3) binding().ivRating.setImageResource(R.drawable.klients3)
            if (orderRec.rating == 4) binding().ivRating.setImageResource(R.drawable.klients4)
            if (orderRec.rating == 5) binding().ivRating.setImageResource(R.drawable.klients5)

            // Last digit and last two digits of the count choose the word form
            val lastDigit = orderRec.ratingCnt.toString().substring(orderRec.ratingCnt.toString().length - 1).toInt()
            val lastTwoDigits = if (orderRec.ratingCnt > 10) orderRec.ratingCnt.toString().substring(orderRec.ratingCnt.toString().length - 2).toInt() else 0

            val ratingWord = when {
                (lastTwoDigits in 11..14) -> " оценок"
                (lastDigit == 1) -> " оценка"
                (lastDigit in 2..4) -> " оценки"
                else -> " оценок"
            }

            binding().tvRatingCount.text = "${orderRec.ratingCnt}$ratingWord"
        } else {
            binding().tvRatingTitle.visibility = View.GONE
            binding().ivRating.visibility = View.GONE
            binding().tvRatingCount.visibility = View.GONE
        }

        if ("" == orderRec.fineInfo) {
            binding().tvFineInfo.visibility = View.GONE
        } else {
            binding().tvFineInfo.visibility = View.VISIBLE
            binding().tvFineInfo.text = orderRec.fineInfo
        }

        val (rub, type) = orderRec.orderCostRecord

        if (type != OrderCostType.UNKNOWN && rub > BigDecimal.ZERO) {
            val currency = CurrencyInfo.forCode(session().serverSettings().currencyCode())
            val formatter = CostFormatter(currency!!)

            binding().layoutCost.visibility = View.VISIBLE
            var fmt = formatter.numberFormat().format(rub)

            if (type == OrderCostType.APPROXIMATE) {
                fmt = type.sign + fmt
            }

            binding().tvCost.text = fmt
        }
    }

    fun onClickBtnAccept(view: View) {
        if (!freeorder) disposeSession()
        val intent = Intent(baseContext, frmMinuteList::class.java)

        if (predvar) {
            intent.putExtra(frmMinuteList.EXTRA_PREDVAR, true)
            intent.putExtra(frmMinuteList.EXTRA_PREDVAR_MINUTES, predvarMinutes)
            intent.putExtra(frmMinuteList.EXTRA_ARRIVING_TIME, BigDecimal.ZERO.toString())
        } else {
            val arrivingTime = if (freeorder) session().currentFreeOrder()!!.arrivingTimeMinutes else session().currentPredlag().orderRecord.arrivingTimeMinutes

            intent.putExtra(frmMinuteList.EXTRA_PREDVAR, false)
            intent.putExtra(frmMinuteList.EXTRA_PREDVAR_MINUTES, "")
            intent.putExtra(frmMinuteList.EXTRA_ARRIVING_TIME, arrivingTime.toString())
        }

        startActivityForResult(intent, REQUEST_MINUTES)
    }

    fun onClickBtnCansel(view: View) {
        if (freeorder) {
            lifecycleScope.launch {
                sendAnswer(false, 0)
            }
        } else {
            disposeSession()

            val intent = Intent()
            intent.setClass(this, frmConfirmation::class.java)
                .putExtra("namebutton", "ОТКАЗ")
                .putExtra("text", "ВЫ УВЕРЕНЫ ?")
                .putExtra("iconid", R.drawable.icon_refuse)
                .putExtra("visiblebtn", true)

            intent.putExtra("fineinfo", orderRec.fineInfo);

            startActivityForResult(intent, REQUEST_CANCEL)
        }
    }

    fun onClickBtnMap(view: View) {

        val adrList = AddressRecord.packToStr(orderRec.addressList, PackSettings.current())
        val i = Intent(baseContext, frmChooseAddress::class.java).putExtra("adrlist", adrList)

        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        freeorder = intent.extras!!.getBoolean("freeorder")

        applyColors()
        bindOrder()

        // When the countdown runs out the order is answered as declined
        fun sendTimeoutAnswer() {
            if (seconds <= 0) {
                lifecycleScope.launch {
                    sendAnswer(false, 0)
                }
            }
        }

        fun updateTimerCounter() {
            binding().tvTimer.post {
                binding().tvTimer.text = "Таймер: ${seconds} сек."
            }
        }
        timer = Timer().apply {
            val task = object : TimerTask() {
                override fun run() {
                    updateTimerCounter()
                    sendTimeoutAnswer()
                    seconds--
                }
            }
            schedule(task, 0L, 1000L)
        }
        orderAlertHelper = OrderAlertHelper.create(this, session())
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    private fun disposeSession() {
        TaxiApplication.instance().soundManager().stop()
    }

    private suspend fun sendAnswer(accepted: Boolean, minutes: Int) {
        if (freeorder) {
            sendFreeOrderAnswer(accepted, minutes)
        } else {
            sendPredlagAnswer(accepted, minutes)
        }
    }

    private suspend fun sendPredlagAnswer(accepted: Boolean, minutes: Int) {
        timer?.cancel()

        withContext(Dispatchers.Main) {
            showProgress(true)
        }

        val response = try {
            withContext(Dispatchers.IO) {
                session().answerPredlag(predlag.orderRecord, accepted, minutes)
            }
        } finally {
            withContext(Dispatchers.Main) {
                showProgress(false)
            }
        }
        predlagResponse = response

        if (!predlagResponse!!.isSuccessful)
            session().showMessage(10, "Ошибка", "Ошибка. ${predlagResponse!!.message}")

        if (!predvar) {
            if (accepted) session().statistics().onOrderAccepted() else session().statistics().onOrderRejected()
        }

        finish()
    }

    private suspend fun sendFreeOrderAnswer(accepted: Boolean, minutes: Int) {
        if (!accepted) {
            finish()
            return
        }
        timer?.cancel()

        withContext(Dispatchers.Main) {
            showProgress(true)
        }

        val response = try {
            withContext(Dispatchers.IO) {
                session().takeFreeOrder(freeOrderRec, minutes.toByte())
            }
        } finally {
            withContext(Dispatchers.Main) {
                showProgress(false)
            }
        }

        if (!response.isSuccessful)
            session().showMessage(10, "Ошибка", response.message)

        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK)
            return true
        else
            return super.onKeyDown(keyCode, event)
    }

    private val REQUEST_MINUTES = 1
    private val REQUEST_CANCEL = 2

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MINUTES) {
            val minute = data?.getIntExtra("minuteTime", 0)
            lifecycleScope.launch {
                sendAnswer(true, minute ?: 0)
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CANCEL) {
            lifecycleScope.launch {
                sendAnswer(false, 0)
            }
        }
    }
}
