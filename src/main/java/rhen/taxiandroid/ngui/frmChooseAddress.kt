/*
 * Lists the addresses packed into the required "adrlist" extra and opens a map app on the tapped
 * one. A missing extra throws at the !!, and a malformed one throws while unpacking.
 */
package rhen.taxiandroid.ngui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import common.PackSettings
import rhen.taxiandroid.protocol.AddressRecord

class frmChooseAddress : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = AddressRecord.unpackFromStr(intent.getStringExtra("adrlist")!!, PackSettings.current())
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, list.map { it.address })
            setOnItemClickListener { _, _, position, _ ->
                val a = list[position]
                // Builds a geo URI of the form geo:0,0?q=lat,lon(label); the address is
                // URI-encoded so spaces, commas or parentheses in it cannot break the query.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${a.lat},${a.lon}(${Uri.encode(a.address)})")))
            }
        })
    }
}
