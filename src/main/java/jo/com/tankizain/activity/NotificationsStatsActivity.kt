/*
 * Shows a list of notification statistics for a time window, loaded by
 * NotificationsStatsActivityPresenter, which reads its query values back through the view methods.
 * onCreate writes the window bounds as epoch-second extras onto the activity's own intent, so the
 * later getters read them from there. onStart shows a progress dialog and starts the presenter.
 * showData or showError hides the dialog again.
 */
package jo.com.tankizain.activity

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.model.data.NotificationStat
import com.selrivio.tanklevel.core.mvp.presenter.NotificationsStatsActivityPresenter
import com.selrivio.tanklevel.core.mvp.view.NotificationsStatsActivityView

import java.util.Calendar

import jo.com.tankizain.R
import jo.com.tankizain.adapter.NotificationStatsAdapter

import kotlinx.android.synthetic.main.activity_notifications_stats.*

import timber.log.Timber

class NotificationsStatsActivity : BaseActivity(), NotificationsStatsActivityView {


    /**
     * Created in onCreate and driven by onStart and onStop; the safe calls skip those steps while
     * it is still null.
     */
    private var presenter: NotificationsStatsActivityPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notifications_stats)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        presenter = NotificationsStatsActivityPresenter(this)

        toolbar.setNavigationOnClickListener { v: View? -> onBackPressed() }

        recycle_view.layoutManager = LinearLayoutManager(this)
        recycle_view.setHasFixedSize(true)
        recycle_view.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Both bounds come from this one calendar instant, e.g. 1,700,000,000,000 ms gives timeTo
        // 1,700,000,000 and timeFrom 1,700,000,000 minus SEC_PER_WEEK.
        val calendar = Calendar.getInstance()

        // stats cover the last week, in seconds
        intent.putExtra("timeFrom", (calendar.timeInMillis / 1000) - SEC_PER_WEEK)
        // Writing these extras replaces any timeFrom or timeTo the caller passed, so the window
        // always ends when the screen was created.
        intent.putExtra("timeTo", calendar.timeInMillis / 1000)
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

    override fun getUsername(): String {
        return MainPrefs.username
    }

    override fun getPassword(): String {
        return MainPrefs.password
    }

    /**
     * The nullable return type never yields null here, because a missing extra reads as 0.
     */
    override fun getNotificationId(): Int? {
        return notificationIdExtra()
    }

    override fun getTimeFrom(): Long? {
        return timeFromExtra()
    }

    override fun getTimeTo(): Long? {
        return timeToExtra()
    }

    fun notificationIdExtra(): Int {
        return intent.getIntExtra("notificationId", 0)
    }

    fun timeFromExtra(): Long {
        return intent.getLongExtra("timeFrom", 0)
    }

    fun timeToExtra(): Long {
        return intent.getLongExtra("timeTo", 0)
    }

    override fun showData(notifications: List<NotificationStat>) {
        Timber.tag("NotificationsStatsActivity").d("NOTIFICATIONS: " + notifications)
        try {
            // Any exception while building the adapter is only printed, and the finally block
            // still hides the progress dialog.
            recycle_view.adapter = NotificationStatsAdapter(this, notifications)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            hideProgressDialog()
        }
    }

    override fun showError(error: String) {
        hideProgressDialog()
        // The snackbar is anchored to the toolbar view, so it needs the layout set in onCreate.
        Snackbar.make(this.findViewById(R.id.toolbar), error, Snackbar.LENGTH_LONG).show()
    }
}
