/*
 * Application entry point that sets up shared services before any component runs: the Kotpref
 * store behind MainPrefs, then the storage module and the API module, each given the base context.
 */
package jo.com.tankizain

import android.support.multidex.MultiDexApplication

import com.chibatching.kotpref.Kotpref
import com.selrivio.tanklevel.core.mvp.model.api.ApiModule
import com.selrivio.tanklevel.core.mvp.model.data.StorageModule

/***********************************************************************************************************************
 *  MainApp
 **********************************************************************************************************************/
class MainApp : MultiDexApplication() {
    /************************************************************************************
     * MainApp Overrides
     ***********************************************************************************/
    override fun onCreate() {
        super.onCreate()

        // Kotpref has to be initialized before MainPrefs is read or written anywhere, including by
        // the Firebase services and the activities.
        Kotpref.init(baseContext);
        StorageModule.getInstance().init(baseContext);
        ApiModule.getInstance().init(baseContext);
    }
}
