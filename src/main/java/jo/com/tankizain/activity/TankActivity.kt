/*
 * Shows one tank unit's name, fuel readings and tank details, loaded by UnitActivityPresenter. The
 * presenter reads credentials, unit id, time window and report id back through the view getters.
 * onCreate writes a one-week window ending now, shifted by the default time zone's raw offset,
 * onto the activity's own intent. onStart shows a progress dialog and starts the presenter, and
 * showData or showError hides it. The options menu opens the map or graph screen for the same unit
 * id.
 */
package jo.com.tankizain.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.model.data.Unit
import com.selrivio.tanklevel.core.mvp.presenter.UnitActivityPresenter
import com.selrivio.tanklevel.core.mvp.view.UnitActivityView

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import jo.com.tankizain.R

import kotlinx.android.synthetic.main.activity_tank.*

class TankActivity : BaseActivity(), UnitActivityView {

    private var presenter : UnitActivityPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tank)

        setSupportActionBar(toolbar)

        presenter = UnitActivityPresenter(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener { v -> onBackPressed() }

        // rawOffset ignores daylight saving. For example, UTC+3 gives 10,800,000 ms, so both
        // bounds move 10,800 seconds later than plain epoch seconds.
        val tzOffset = TimeZone.getDefault().rawOffset;
        var calendar = Calendar.getInstance()

        Log.d("TEST", "TIME: "+tzOffset);
        intent.putExtra("timeTo", (calendar.timeInMillis + tzOffset) / 1000)
        intent.putExtra("timeFrom", ((calendar.timeInMillis + tzOffset) / 1000) - SEC_PER_WEEK)
    }

    override fun onStart() {
        super.onStart()
        showProgressDialog()
        presenter?.onStart()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    override fun getUsername(): String? {
        return MainPrefs.username
    }

    override fun getPassword(): String? {
        return MainPrefs.password
    }

    // A missing unitId extra reads as 0, so this never returns null.
    override fun getUnitId(): Int? {
        return unitIdExtra()
    }

    override fun getTimeFrom(): Long? {
        return timeFromExtra()
    }

    override fun getTimeTo(): Long? {
        return timeToExtra()
    }

    // The report id is a constant and does not come from the intent.
    override fun getReportId(): Int? {
        return reportIdFixed()
    }

    fun unitIdExtra(): Int {
        return intent.getIntExtra("unitId", 0)
    }

    fun timeFromExtra(): Long {
        return intent.getLongExtra("timeFrom", 0)
    }

    fun timeToExtra(): Long {
        return intent.getLongExtra("timeTo", 0)
    }

    fun reportIdFixed(): Int {
        return 2004
    }

    override fun showData(unit: Unit) {
        // suffix  for liters
        val liters = getString(R.string.liters)
        try {
            name.text = unit.name
            unit.fuelInfo?.let {
                // An empty string leaves the view's current text unchanged rather than blanking
                // it.
                if (unit.fuelInfo.lastMessageTime.length > 0) last_reading.text = unit.fuelInfo.lastMessageTime
                if (unit.fuelInfo.recentConsumation.length > 0) since_last_reading.text = unit.fuelInfo.recentConsumation
                if (unit.fuelInfo.weeklyConsumation.length > 0) since_last_week.text = unit.fuelInfo.weeklyConsumation
                // "%2.2f" prints two decimals, so an amount of 1234.5 shows as "1234.50" followed
                // by the liters suffix.
                volume_left.text = String.format(Locale.ENGLISH, "%2.2f %s", unit.fuelInfo.amount, liters)
            }
            unit.customFields?.let {
                // If the cf_TankSize key is missing or not numeric, an exception is thrown and
                // silently caught. Tank size and content then stay unset, while fuel fields
                // already filled remain.
                val volumeFull = unit.customFields.get("cf_TankSize")!!.toDouble()

                tank_size.text = String.format(Locale.ENGLISH, "%2.2f %s", volumeFull, liters)
                content.text = unit.customFields.get("cf_Content")
            }
        }
        catch (e: Exception) {
        }
        finally {
            // The finally block hides the dialog on success and on a swallowed exception alike.
            hideProgressDialog()
        }
    }

    override fun showError(error: String) {
        hideProgressDialog()
        Snackbar.make(this.findViewById(R.id.toolbar), error, Snackbar.LENGTH_LONG).show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_tank, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both handled items still fall through to the superclass result. Their extra carries only
        // the unit id, not this screen's time window.
        when (item.itemId) {
            R.id.action_map -> {
                val startLink = Intent(this, TankMapActivity::class.java).putExtra("unitId", unitIdExtra())
                startActivity(startLink)
            }
            R.id.action_graph -> {
                val startLink = Intent(this, TankGraphActivity::class.java).putExtra("unitId", unitIdExtra())
                startActivity(startLink)
            }

        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        val CODE = 2
    }
}
