/*
 * Reacts to a Firebase registration-token change by logging the new token and, when credentials
 * are stored, opening a server session that carries it. The username and password come from
 * MainPrefs, which the login screen fills in and logout partly clears.
 */
package jo.com.tankizain

import android.util.Log

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.model.ModelImpl
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

/***********************************************************************************************************************
 *  MyFirebaseInstanceIDService
 **********************************************************************************************************************/
class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {
    companion object
    {
        private const val TAG = "MyFirebaseIIDService"
    }

    override fun onTokenRefresh() {
        //Getting registration token
        val refreshedToken = FirebaseInstanceId.getInstance().getToken()

        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: " + refreshedToken!!)

        sendRegistrationToServer(refreshedToken)
    }


    private fun sendRegistrationToServer(token: String) {
        // Both values must be non-empty, so after logout blanks the password no session is created
        // and the new token is not sent.
        if (MainPrefs.username.isNotEmpty() && MainPrefs.password.isNotEmpty()) {
            // The result is ignored on success; errors are only logged.
            ModelImpl().createSession(MainPrefs.username, MainPrefs.password, token, "tanki").subscribe({}, { e -> Log.w(TAG, e) })
        }
    }
}
