/*
 * Shows a line chart of one tank's sensor level as a percentage of its capacity over a chosen time
 * window, with text fields that summarise that tank. The fragment is the view for
 * GraphFragmentPresenter. The presenter is created in onViewCreated and reads the unit id, time
 * range, report id and stored credentials back through the getter overrides, then answers through
 * showUnitsData, showGraphData or showError. Each spinner change or confirmed dialog interval
 * opens the progress dialog and asks the presenter to run the report, and each result or error
 * callback closes it again. The from and to fields carry the custom interval from the dialog to
 * getTimeFrom and getTimeTo.
 */
package jo.com.tankizain.fragment

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.SimpleCursorAdapter
import android.widget.TextView

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.model.data.Unit
import com.selrivio.tanklevel.core.mvp.model.data.reports.GraphInfoDatum
import com.selrivio.tanklevel.core.mvp.presenter.GraphFragmentPresenter
import com.selrivio.tanklevel.core.mvp.view.GraphFragmentView
import com.selrivio.tanklevel.core.utils.graphview.CustomLabelFormatter
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.LineGraphSeries

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import jo.com.tankizain.R

import timber.log.Timber

class GraphFragment : BaseFragment(), GraphFragmentView, DateTimeIntervalDialogFragment.OnDateTimeIntervalListener {

    private var presenter: GraphFragmentPresenter? = null

    /**
     * Custom interval bounds, set only by onDateTimeInterval. They stay null until the dialog is
     * confirmed once, and the time getters fall back to now while they are null.
     */
    var from: Date? = null
    var to: Date? = null

    companion object {
        fun newInstance() : GraphFragment {
            val myFragment = GraphFragment()
            val args = Bundle()
            myFragment.arguments = args
            return myFragment
        }

        /**
         * A positive unitId fixes the tank, so onViewCreated hides the units spinner and getUnitId
         * returns this value. The no-argument factory leaves the key absent, so getInt yields 0
         * and the spinner selection is used instead.
         */
        fun newInstance(unitId: Int) : GraphFragment {
            val myFragment = GraphFragment()
            val args = Bundle()
            args.putInt("unitId", unitId)
            myFragment.arguments = args
            return myFragment
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_graph, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter must exist before onStart calls it. clearUnitInfo needs the inflated view,
        // which is available here but not yet inside onCreateView.
        presenter = GraphFragmentPresenter(this)
        clearUnitInfo()

        view!!.findViewById<AppCompatSpinner>(R.id.units).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                showProgressDialog()
                presenter?.onExecReport()
            }
        }

        view.findViewById<AppCompatSpinner>(R.id.interval).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position 3 is the custom interval picked in a dialog
                if (position == 3) {
                    showTimeSelectDialog()
                } else {
                    showProgressDialog()
                    presenter?.onExecReport()
                }
            }
        }

        // With a fixed unit the spinner is only hidden and stays in the layout, so findViewById
        // calls on it elsewhere still find it.
        if (arguments.getInt("unitId") > 0) {
            view.findViewById<AppCompatSpinner>(R.id.units).visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()

        Timber.tag("GraphFragment").d("onStart")

        // This dialog is closed by showUnitsData, showGraphData, showError or onStop.
        showProgressDialog()
        presenter?.onStart()
    }

    override fun onStop() {
        // The presenter is stopped before the progress dialog is hidden and before the superclass
        // stop runs.
        presenter?.onStop()

        hideProgressDialog()
        Timber.tag("GraphFragment").d("onStop")
        super.onStop()
    }

    /**
     * Reopens the dialog with the previous interval when both bounds are set, and with the
     * dialog's defaults otherwise. The target fragment lets the dialog call onDateTimeInterval or
     * onDateTimeCanceled back here.
     */
    fun showTimeSelectDialog() {
        val dialog = if (from != null && to != null) {
            DateTimeIntervalDialogFragment.newInstance(from, to)
        } else {
            DateTimeIntervalDialogFragment.newInstance()
        }
        dialog?.setTargetFragment(this@GraphFragment, 0)
        dialog?.show(fragmentManager, "date_time_interval_dialog")
    }

    /**
     * Stores the picked bounds and reruns the report. The time getters read these bounds only
     * while the interval spinner is at position 3.
     */
    override fun onDateTimeInterval(from: Date?, to: Date?) {
        this.from = from
        this.to = to

        showProgressDialog()
        presenter?.onExecReport()
    }

    /**
     * Cancelling keeps the previous bounds and runs no report, so the graph keeps the last result.
     */
    override fun onDateTimeCanceled() {
    }

    override fun getUsername(): String? = MainPrefs.username
    override fun getPassword(): String? = MainPrefs.password
    /**
     * A positive argument wins. Otherwise the id of the selected spinner row is used, which with
     * the SimpleCursorAdapter from showUnitsData is that cursor row's _id value, truncated to Int.
     */
    override fun getUnitId(): Int = if (arguments.getInt("unitId") > 0)
        arguments.getInt("unitId")
    else
        view!!.findViewById<AppCompatSpinner>(R.id.units).selectedItemId.toInt()

    override fun getTimeFrom(): Long {
        // Result is in epoch seconds. Positions 0 to 2 subtract whole days from now, e.g. position
        // 1 gives now minus 7 * 86400 = 604800 seconds. Position 3 returns the dialog's start, or
        // now while the dialog has given none. Any other position gives now.
        val daysOffset = when (view!!.findViewById<AppCompatSpinner>(R.id.interval).selectedItemPosition) {
            0 -> {
                1L
            }// last day
            1 -> {
                7L
            }// last week
            2 -> {
                30L
            }// last month
            3 -> {
                from?.let { return it.time / 1000 } ?: 0L
            }
            else -> {
                0L
            }
        }
        val calendar = Calendar.getInstance()
        // Example for position 2: a current time of 1,700,000,000 s minus 24*30*60*60 = 2,592,000
        // gives 1,697,408,000.
        return calendar.time.time / 1000 - 24 * daysOffset * 60 * 60
    }

    /**
     * Only position 3 uses the dialog's end bound, falling back to now while it is null. Every
     * preset window ends at the current time, in epoch seconds like getTimeFrom.
     */
    override fun getTimeTo(): Long = when (view!!.findViewById<AppCompatSpinner>(R.id.interval).selectedItemPosition) {
        3 -> {
            to?.let { it.time / 1000 } ?: Calendar.getInstance().time.time / 1000
        }
        else -> {
            val calendar = Calendar.getInstance()
            calendar.time.time / 1000
        }
    }

    /**
     * Constant report id handed to the presenter.
     */
    override fun getReportId() = 2013
    override fun showUnitsData(cursor: Cursor?) {
        try {
            // Each row shows the cursor's name column. A flags value of 0 means the adapter
            // registers no content observer on the cursor.
            val adapter = SimpleCursorAdapter(context, android.R.layout.simple_spinner_item, cursor, arrayOf("name"), intArrayOf(android.R.id.text1), 0)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            view!!.findViewById<AppCompatSpinner>(R.id.units).adapter = adapter
        } catch (e: Exception) {

        } finally {
            // The progress dialog is hidden whether or not building the adapter threw.
            hideProgressDialog()
        }
    }

    override fun showGraphData(unit: Unit, data: List<GraphInfoDatum>?) {
        try {
            // Fields are reset first, so a failure later in this method leaves "-" rather than the
            // previous tank's values.
            clearUnitInfo()

            val array: ArrayList<DataPoint> = ArrayList()
            // Rows lacking a sensor value or start time are skipped. Each kept row becomes a point
            // at timeStart, converted from seconds to milliseconds, with y as a percent of
            // cf_TankSize. For example, sensor1 250 with a tank size of 1000 gives 250*100/1000 =
            // 25.0.
            data?.filter { it.sensor1 != null && it.timeStart != null }
                    ?.forEach {
                        val percentValue: Double = it.sensor1!!.toDouble()*100/unit.customFields["cf_TankSize"]!!.toDouble()
                         array.add(DataPoint(Date(it.timeStart!!*1000), percentValue))
                    }

            // The range bounds are converted to milliseconds to match the point x values, so
            // 1,700,000,000 s becomes 1.7e12.
            showGraph(array.toTypedArray(), getTimeFrom()*1000.0, getTimeTo()*1000.0, 0.0, 100.0)
            // Summary values come from the last row of the unfiltered list. If data is null or
            // empty, this indexing throws, the catch ignores it and the info fields keep the "-"
            // set by clearUnitInfo.
            val restTime = data!![data.size-1].restTime
            val consumptionPerDay = data[data.size-1].consumptionPerDay
            val summaryConsumption = data[data.size-1].summaryConsumption
            showUnitInfo(unit, restTime, consumptionPerDay, summaryConsumption)
        } catch (ignored: Exception) {
        } finally {
            hideProgressDialog()
        }
    }

    override fun showError(error: String) {
        hideProgressDialog()
    }

    /**
     * Replaces any earlier series and fits the viewport to the new points. Y runs from minY to the
     * series' highest value, and x spans the earliest to the latest point time. Zooming is
     * horizontal only, because vertical scaling is switched off.
     */
    private fun showGraph(data: Array<DataPoint>, minX: Double, maxX: Double, minY: Double, maxY: Double) {
        val series = LineGraphSeries(data)

        series.thickness = 8

        series.backgroundColor = resources.getColor(R.color.colorGraphBackground)
        series.isDrawBackground = true

        view!!.findViewById<GraphView>(R.id.graph_view).removeAllSeries()
        view!!.findViewById<GraphView>(R.id.graph_view).viewport.isYAxisBoundsManual = false
        view!!.findViewById<GraphView>(R.id.graph_view).viewport.setMinY(minY)
        view!!.findViewById<GraphView>(R.id.graph_view).viewport.setMaxY(series.highestValueY)
        view!!.findViewById<GraphView>(R.id.graph_view).viewport.isXAxisBoundsManual = true
        view!!.findViewById<GraphView>(R.id.graph_view).viewport.setMinX(series.lowestValueX)
        view!!.findViewById<GraphView>(R.id.graph_view).viewport.setMaxX(series.highestValueX)
        view!!.findViewById<GraphView>(R.id.graph_view).viewport.isScalable = true
        view!!.findViewById<GraphView>(R.id.graph_view).viewport.setScalableY(false)

        view!!.findViewById<GraphView>(R.id.graph_view).addSeries(series)

        // Label format follows the interval: hours and minutes for the one-day window, and a date
        // for the week, month and custom windows. Any other position keeps the formatter already
        // set on the graph.
        when (view!!.findViewById<AppCompatSpinner>(R.id.interval).selectedItemPosition) {
            0 -> view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.labelFormatter = CustomLabelFormatter(activity, SimpleDateFormat("HH:mm", Locale.getDefault()))// last day
            1,2 -> view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.labelFormatter = CustomLabelFormatter(activity, SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()))
            3 -> view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.labelFormatter = CustomLabelFormatter(activity, SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()))
        }

        view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.numHorizontalLabels = 3

        view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.setHumanRounding(true)
        view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.textSize = resources.getDimension(R.dimen.label_graph_text_size)
        view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.verticalLabelsColor = resources.getColor(android.R.color.white)
        view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.horizontalLabelsColor = resources.getColor(android.R.color.white)
        view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.gridColor = resources.getColor(android.R.color.white)
        view!!.findViewById<GraphView>(R.id.graph_view).gridLabelRenderer.setHumanRounding(true)
    }

    /**
     * Fills the info panel from the tank's custom fields and the last report row. Numbers are
     * formatted with the English locale, so decimals always use a dot. For example, a tank size of
     * 1500 shows "1500.00" followed by the liters string.
     */
    private fun showUnitInfo(unit: Unit, restTime: String, consumptionPerDay: String, summaryCons: String) {
        val litersString  = getString(R.string.liters)
        val daysString    = getString(R.string.days)
        val dayString     = getString(R.string.d)

        var formatArgs = arrayOf<Any>(unit.customFields["cf_TankSize"]!!.toDouble(), litersString)
        view!!.findViewById<TextView>(R.id.tank_capacity).text = "%2.2f %s".format(Locale.ENGLISH, *formatArgs)
        formatArgs = arrayOf<Any>(summaryCons, litersString)
        view!!.findViewById<TextView>(R.id.summary_consumption).text = "%s %s".format(Locale.ENGLISH, *formatArgs)
        formatArgs = arrayOf<Any>(consumptionPerDay, litersString)
        view!!.findViewById<TextView>(R.id.liters_per_day).text = "%s %s".format(Locale.ENGLISH, *formatArgs)
        view!!.findViewById<TextView>(R.id.serial_no).text = unit.customFields["cf_SN"]
        view!!.findViewById<TextView>(R.id.tank_name).text = unit.name
        view!!.findViewById<TextView>(R.id.model).text = unit.customFields["cf_Model"]
        view!!.findViewById<TextView>(R.id.material).text = unit.customFields["cf_Material"]
        if (restTime == "-") {
            view!!.findViewById<TextView>(R.id.predicted_empty).text = "- %s".format(Locale.ENGLISH, dayString)
        } else {
            // restTime is given in seconds
            val days = restTime.toDouble() / 86400
            // Example: restTime 172800 gives 2.0, shown as "2.00" with the plural days string.
            // Values of 86400 or less give the short d string.
            formatArgs = arrayOf<Any>(days, if (days > 1) daysString else dayString)
            view!!.findViewById<TextView>(R.id.predicted_empty).text = "%2.2f %s".format(Locale.ENGLISH, *formatArgs)
        }
    }

    /**
     * Resets every info field to "-". It runs on view creation and at the start of each graph
     * result, so a new load does not keep showing the previous tank's values.
     */
    private fun clearUnitInfo() {
        view!!.findViewById<TextView>(R.id.tank_capacity).text = "-"
        view!!.findViewById<TextView>(R.id.summary_consumption).text = "-"
        view!!.findViewById<TextView>(R.id.liters_per_day).text = "-"
        view!!.findViewById<TextView>(R.id.serial_no).text = "-"
        view!!.findViewById<TextView>(R.id.tank_name).text = "-"
        view!!.findViewById<TextView>(R.id.model).text = "-"
        view!!.findViewById<TextView>(R.id.material).text = "-"
        view!!.findViewById<TextView>(R.id.predicted_empty).text = "-"
    }
}
