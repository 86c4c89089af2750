/*
 * Gives fragments a loading dialog that lives as long as the view. It is built with the loading
 * message in onViewCreated and is dismissed and dropped in onDestroyView, so the show and hide
 * calls do nothing outside that span.
 */
package jo.com.tankizain.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import jo.com.tankizain.R

open class BaseFragment : Fragment() {

    private var progressDialog: ProgressDialog? = null

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressDialog = ProgressDialog(context)
        progressDialog?.setMessage(getString(R.string.message_loading))
    }
    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    fun showProgressDialog() {
        progressDialog?.show()
    }

    fun hideProgressDialog() {
        // hide keeps the dialog for a later showProgressDialog; only onDestroyView dismisses it.
        progressDialog?.hide()
    }
}
