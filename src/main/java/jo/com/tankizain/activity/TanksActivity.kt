/*
 * Shows the units of one unit group in a list that the user can filter, and opens TankActivity for
 * a tapped unit. Loading runs through the presenter: onStart shows the progress dialog and starts
 * the presenter, and the presenter answers with showData or showError, both of which hide the
 * dialog. This activity, as the view, gives the presenter unitGroupId and the credentials stored
 * in MainPrefs. onStop stops the presenter.
 */
package jo.com.tankizain.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.model.data.Unit
import com.selrivio.tanklevel.core.mvp.presenter.UnitsActivityPresenter
import com.selrivio.tanklevel.core.mvp.view.UnitsActivityView

import jo.com.tankizain.R
import jo.com.tankizain.adapter.UnitsAdapter

import kotlinx.android.synthetic.main.activity_tanks.*

import timber.log.Timber

class TanksActivity : BaseActivity(), UnitsActivityView, UnitsAdapter.OnUnitClickListener {


    /**
     * This is never null: a missing "unitGroupId" extra gives 0.
     */
    override val unitGroupId: Int?
        get() = unitGroupIdExtra

    val unitGroupIdExtra: Int
        get() = intent.getIntExtra("unitGroupId", 0)

    /**
     * Set in onCreate, before onStart and onStop reach it through safe calls.
     */
    private var presenter: UnitsActivityPresenter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tanks)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        presenter = UnitsActivityPresenter(this)


        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        text_filter.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                Timber.tag("TanksActivity").d("FILTER: ".plus(s))
                // The adapter filter runs only for non-empty text, and only once showData has set
                // the adapter.
                if(s!="")
                    (recycle_view.adapter as UnitsAdapter?)?.filter?.filter(s);
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The dialog stays up until showData or showError hides it.
        showProgressDialog()
        presenter?.onStart()
    }

    override fun onStop() {
        // The presenter is stopped before the superclass stops, the reverse of the order in
        // onStart.
        presenter?.onStop()
        super.onStop()
    }

    override fun onUnitClick(view: View?, unit: Unit) {
        // Only the unit id is passed on, converted to Int for the extra.
        val startLink = Intent(this, TankActivity::class.java).putExtra("unitId", unit.id.toInt())
        startActivity(startLink)
    }

    override fun getUsername(): String {
        return MainPrefs.username
    }

    override fun getPassword(): String {
        return MainPrefs.password
    }


    /**
     * Each call replaces the layout manager and the adapter with new ones built over the given
     * list. Any exception while doing so is dropped, and the finally block still hides the
     * progress dialog.
     */
    override fun showData(units: List<Unit>) {
        try {
            recycle_view.layoutManager = LinearLayoutManager(this)
            recycle_view.setHasFixedSize(true)

            // Each poll calls showData again, so the divider is added only once.
            if (recycle_view.itemDecorationCount == 0)
                recycle_view.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
            recycle_view.adapter = UnitsAdapter(this, units)
        }catch (ignored: Exception){
        }finally {
            hideProgressDialog()
        }
    }

    override fun showError(error: String) {
        // Hides the dialog, then shows the error for a long duration in a Snackbar anchored to the
        // toolbar.
        hideProgressDialog()
        Snackbar.make(toolbar, error, Snackbar.LENGTH_LONG).show()
    }


    companion object {
        /**
         * Other classes can read this, but only this class can set it.
         */
        var CODE = 1
            private set
    }

}
