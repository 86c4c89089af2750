/*
 * Activities that show one fragment for a tank under a toolbar: each subclass passes a title
 * resource and a factory that turns the "unitId" extra into its map or graph fragment.
 */
package jo.com.tankizain.activity

import android.os.Bundle
import android.support.v4.app.Fragment

import jo.com.tankizain.R
import jo.com.tankizain.fragment.GraphFragment
import jo.com.tankizain.fragment.MapFragment

import kotlinx.android.synthetic.main.activity_tank_fragment.*

/**
 * Shows one fragment for the tank in the "unitId" extra under its own toolbar.
 */
open class TankFragmentActivity(private val title: Int, private val fragment: (Int) -> Fragment) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tank_fragment)
        toolbar.setTitle(title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow acts like the back button rather than navigating to a parent.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Only the first creation adds the fragment; after recreation the fragment manager
        // restores it. A missing extra gives unit id 0.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment(intent.getIntExtra("unitId", 0))).commit()
        }
    }
}

class TankMapActivity : TankFragmentActivity(R.string.title_map, { MapFragment.newInstance(it) })

class TankGraphActivity : TankFragmentActivity(R.string.title_graph, { GraphFragment.newInstance(it) })
