/*
 * Base class for the app's activities that owns one loading dialog. The dialog is created in
 * onCreate with the loading message, shown and hidden by subclasses through two helpers, and
 * dismissed and released in onDestroy.
 */
package jo.com.tankizain.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import jo.com.tankizain.R

open class BaseActivity : AppCompatActivity()
{
    private var progressDialog: ProgressDialog? = null

    /***********************************************************************************
     *  BaseActivity Overrides
     **********************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        progressDialog = ProgressDialog(this)
        progressDialog?.setMessage(getString(R.string.message_loading))
    }

    override fun onDestroy()
    {
        // Dismissing before super.onDestroy stops the dialog window outliving the activity.
        // Setting it to null afterwards makes later show or hide calls do nothing.
        progressDialog?.dismiss()
        progressDialog = null

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /***********************************************************************************
     * progress dialog
     **********************************************************************************/
    fun showProgressDialog() {
        progressDialog?.show()
    }

    fun hideProgressDialog() {
        // hide() keeps the dialog, so the same one can be shown again on the next request.
        progressDialog?.hide()
    }
}
