/*
 * After a one-second delay, opens either the main screen or the login screen. If saved login is on
 * and both username and password are non-empty, it waits for the timer and a storage and location
 * permission request, then tries to create a session. Success opens MainActivity, and any error
 * opens LoginActivity. Otherwise login opens when the timer fires. The running chain is kept in
 * sub and cancelled in onDestroy.
 */
package jo.com.tankizain.activity

import android.Manifest
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.model.ModelImpl
import com.google.firebase.iid.FirebaseInstanceId
import com.tbruyelle.rxpermissions.RxPermissions

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.subscriptions.Subscriptions

class SplashScreenActivity : AppCompatActivity() {

    var sub = Subscriptions.empty()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val delay = 1000L
        val delayObservable = Observable.timer(delay, TimeUnit.MILLISECONDS)

        // A null or empty username or password skips the auto-login path, even when keeplogin is
        // set.
        if (MainPrefs.keeplogin && !MainPrefs.username.isNullOrEmpty() && !MainPrefs.password.isNullOrEmpty()) {

            val loadObservable: Observable<Boolean> = Observable.just(null)
                    .compose(RxPermissions.getInstance(this).ensure(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ))

            // waits for both the splash delay and the permission result
            sub = Observable.zip(delayObservable, loadObservable, { x, y -> y })
                    .doOnNext { granted -> if (!granted) throw RuntimeException("permission not granted") }
                    .flatMap {
                        // Throwing in doOnNext when permission is denied turns it into an error,
                        // so the subscribe error handler sends the user to login instead of
                        // creating a session.
                        granted ->
                        ModelImpl().createSession(MainPrefs.username, MainPrefs.password, FirebaseInstanceId.getInstance().token, "tanki")
                    }
                    .subscribe({ x -> startMain() }, { e -> startLogin() })

        }
        else {
            // Both onNext and onError open login, so the user reaches login even if the timer
            // fails.
            sub = delayObservable.subscribe(object : Subscriber<Long>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    startLogin()
                }

                override fun onNext(t: Long?) {
                    startLogin()
                }
            })
        }
    }

    private fun startLogin() {
        val startLink = Intent(this, LoginActivity::class.java)
        // These two flags start a new task with the old one cleared, so Back from the next screen
        // does not return to the splash.
        startLink.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
        startActivity(startLink)
    }

    private fun startMain() {
        val startLink = Intent(this, MainActivity::class.java)
        startLink.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
        startActivity(startLink)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending timer or session call from opening a screen after this
        // activity is destroyed.
        if (!sub.isUnsubscribed) sub.unsubscribe()
    }
}
