/*
 * Hosts the settings layout and runs a UnitGroupsFragmentPresenter through the start and stop
 * lifecycle. The presenter is created once the view exists, started in onStart and stopped in
 * onStop before the fragment stops. showData and showError are empty, so any cursor or error the
 * presenter reports is not shown.
 */
package jo.com.tankizain.fragment

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selrivio.tanklevel.core.mvp.presenter.UnitGroupsFragmentPresenter
import com.selrivio.tanklevel.core.mvp.view.UnitGroupsFragmentView

import jo.com.tankizain.R

class SettingsFragment: Fragment(), UnitGroupsFragmentView {

    /**
     * Null until onViewCreated, so onStart and onStop call it through safe calls.
     */
    private var presenter: UnitGroupsFragmentPresenter? = null

    companion object {
        fun newInstance(): SettingsFragment {
            val myFragment = SettingsFragment()

            val args = Bundle()
            myFragment.setArguments(args)

            return myFragment
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = UnitGroupsFragmentPresenter(this)
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    /**
     * Accepts the cursor without reading it, so nothing is displayed.
     */
    override fun showData(cursor: Cursor) {

    }

    override fun showError(error: String) {
    }

}
