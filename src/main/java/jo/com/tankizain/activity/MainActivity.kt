/*
 * Main screen with a navigation drawer that swaps section fragments into one container and acts as
 * the view for MainActivityPresenter. Taps on groups and notifications come from the adapters and
 * open detail activities, passing the id as an extra. Feedback opens an email chooser. Logout goes
 * through the presenter, which reports back through showCompleted or showError.
 */
package jo.com.tankizain.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.app.ShareCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.model.data.Notification
import com.selrivio.tanklevel.core.mvp.model.data.UnitGroup
import com.selrivio.tanklevel.core.mvp.presenter.MainActivityPresenter
import com.selrivio.tanklevel.core.mvp.view.MainActivityView
import com.google.firebase.iid.FirebaseInstanceId

import jo.com.tankizain.R
import jo.com.tankizain.adapter.GroupsAdapter
import jo.com.tankizain.adapter.NotificationsAdapter
import jo.com.tankizain.fragment.GraphFragment
import jo.com.tankizain.fragment.GroupsFragment
import jo.com.tankizain.fragment.MapFragment
import jo.com.tankizain.fragment.NotificationsFragment

class MainActivity : BaseActivity(),
        NavigationView.OnNavigationItemSelectedListener,
        GroupsAdapter.OnUnitGroupsClickListener, NotificationsAdapter.OnNotificationClickListener,
        MainActivityView
{
    // Created in onCreate with this activity as its view; onStop passes the stop on to it.
    private var presenter: MainActivityPresenter? = null

    /***********************************************************************************
     *  MainActivity Overrides
     **********************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        presenter = MainActivityPresenter(this)

        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The toggle follows drawer events, and syncState makes the toolbar icon match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle)
        toggle.syncState()

        val navigationView = findViewById(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)

        // The groups list is the starting section, matching the nav_tanks item and its title.
        supportFragmentManager.beginTransaction().replace(R.id.container, GroupsFragment.newInstance()).commit()
        toolbar.setTitle(R.string.title_unit_groups)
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
     *  Activity Overrides
     **********************************************************************************/
    override fun onBackPressed()
    {
        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START)
        }
        else
        {
            super.onBackPressed()
        }
    }

    // Nothing is inflated, so the toolbar shows no option items.
    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean
    {
        // Handle navigation view item clicks here.
        val id = item.itemId

        // Section items set the toolbar title and replace the container's fragment. Feedback and
        // logout leave the current fragment in place.
        when(id)
        {
            R.id.nav_tanks ->
            {
                (findViewById(R.id.toolbar) as Toolbar).setTitle(R.string.title_unit_groups)
                supportFragmentManager.beginTransaction().replace(R.id.container, GroupsFragment.newInstance()).commit()
            }
            R.id.nav_map -> {
                (findViewById(R.id.toolbar) as Toolbar).setTitle(R.string.title_map)
                supportFragmentManager.beginTransaction().replace(R.id.container, MapFragment.newInstance()).commit()
            }
            R.id.nav_notifications -> {
                (findViewById(R.id.toolbar) as Toolbar).setTitle(R.string.title_notifications)
                supportFragmentManager.beginTransaction().replace(R.id.container, NotificationsFragment.newInstance()).commit()
            }
            R.id.nav_graph ->
            {
                (findViewById(R.id.toolbar) as Toolbar).setTitle(R.string.title_graph)
                supportFragmentManager.beginTransaction().replace(R.id.container, GraphFragment.newInstance()).commit()
            }

            R.id.nav_feedback ->
            {
                // Offers apps that handle message/rfc822, with the recipient and subject filled in
                // and an empty body.
                ShareCompat.IntentBuilder.from(this)
                        .setType("message/rfc822")
                        .addEmailTo("support@feedback.example")
                        .setSubject(getString(R.string.email_subject))
                        .setText("")
                        .startChooser()
            }
            R.id.nav_logout -> {

                presenter?.onLogoutClicked()
            }
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onUnitGroupClick(view: View?, group: UnitGroup)
    {
        // Opens the tank list for the tapped group, passing its id converted to Int under
        // "unitGroupId".
        val startLink = Intent(this, TanksActivity::class.java).putExtra("unitGroupId", group.id.toInt())
        startActivity(startLink)
    }

    override fun onNotificationClick(view: View?, notification: Notification)
    {
        // Opens the statistics for the tapped notification, passing its id converted to Int under
        // "notificationId".
        val startLink = Intent(this, NotificationsStatsActivity::class.java).putExtra("notificationId", notification.id.toInt())
        startActivity(startLink)
    }

    override fun getUsername(): String?
    {
        // This screen has no input fields, so the presenter's credential getters read what the
        // login screen saved.
        return MainPrefs.username;
    }

    override fun getPassword(): String?
    {
       return MainPrefs.password;
    }

    override fun getToken(): String?
    {
        return FirebaseInstanceId.getInstance().token;
    }

    override fun getAppName(): String?
    {
        // Matches the app name used at login and on token refresh.
        return "tanki";
    }

    override fun showCompleted()
    {
        // Blanking the password stops the token-refresh service from opening new sessions and
        // leaves the login password field empty.
        MainPrefs.password = "";
        val startLink = Intent(this, LoginActivity::class.java)
        // Clearing the task means back cannot return to this screen after logout.
        startLink.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(startLink)
        finish()
    }

    override fun showError(error: String)
    {
        // The error snackbar is anchored to the toolbar, because no other view here is a fixed
        // target.
        Snackbar.make(findViewById(R.id.toolbar) as Toolbar, error, Snackbar.LENGTH_LONG).show()
    }
}
