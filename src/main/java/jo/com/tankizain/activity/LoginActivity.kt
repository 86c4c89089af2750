/*
 * Login screen that serves as the view for LoginActivityPresenter, which receives this activity. A
 * submit tap first requests storage and coarse location permissions. Only when both are granted
 * does it show the loading dialog and hand off to the presenter. On success the credentials are
 * stored and the task is replaced with MainActivity; on failure a snackbar shows the error.
 */
package jo.com.tankizain.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.presenter.LoginActivityPresenter
import com.selrivio.tanklevel.core.mvp.view.LoginActivityView
import com.google.firebase.iid.FirebaseInstanceId
import com.jakewharton.rxbinding.view.RxView
import com.tbruyelle.rxpermissions.RxPermissions

import jo.com.tankizain.R

class LoginActivity : BaseActivity(), LoginActivityView
{
    private var presenter: LoginActivityPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        presenter = LoginActivityPresenter(this)

        // ensure emits true only when every listed permission is granted, so a denial drops the
        // tap without any message.
        RxView.clicks(findViewById(R.id.input_submit) as Button).compose(RxPermissions.getInstance(this).ensure(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ))
        .subscribe{
            if (it)
            {
                showProgressDialog()
                presenter?.onCheckUserClicked()
            }
        }

        (findViewById(R.id.input_keep_login) as CheckBox).isChecked = MainPrefs.keeplogin;

        (findViewById(R.id.input_username) as EditText).setText(MainPrefs.username);

        // The password is prefilled only when keep-login is set; otherwise the stored one is
        // cleared as soon as the screen opens.
        if(MainPrefs.keeplogin) {
            (findViewById(R.id.input_password) as EditText).setText(MainPrefs.password);
        }
        else {
            MainPrefs.password = ""
        }

        (findViewById(R.id.input_keep_login) as CheckBox).setOnCheckedChangeListener { _, value -> MainPrefs.keeplogin = value }
    }

    override fun onStart()
    {
        super.onStart()
    }

    override fun onStop()
    {
        presenter?.onStop()

        super.onStop()
    }

    /***********************************************************************************
     * LoginActivityView Overrides
     **********************************************************************************/
    override fun getUsername(): String?
    {
        return (findViewById(R.id.input_username) as EditText).text.toString()
    }

    override fun getPassword(): String?
    {
        return (findViewById(R.id.input_password) as EditText).text.toString()
    }

    override fun getToken(): String?
    {
        return FirebaseInstanceId.getInstance().token
    }

    override fun getAppName(): String?
    {
        // This is the same app name that the token-refresh service sends when it creates a
        // session.
        return "tanki"
    }

    override fun showCompleted()
    {
        try {
            // Credentials are saved whatever keep-login says, because MyFirebaseInstanceIDService
            // needs them to send refreshed tokens.
            MainPrefs.username = (findViewById(R.id.input_username) as EditText).text.toString();
            MainPrefs.password = (findViewById(R.id.input_password) as EditText).text.toString();

            val startLink = Intent(this, MainActivity::class.java)
            // Clearing the task takes the login screen off the back stack.
            startLink.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startLink)
        }
        catch (e : Exception) {}
        finally {
            // The loading dialog is hidden whether or not navigation succeeded.
            hideProgressDialog()
        }
    }

    override fun showError(error: String)
    {
        hideProgressDialog()
        Snackbar.make(findViewById(R.id.input_submit) as Button, error, Snackbar.LENGTH_LONG).show()
    }
}
