/*
 * Stores the saved username, password and keep-login flag as preferences.
 */
package com.selrivio.tanklevel

import com.chibatching.kotpref.KotprefModel

object MainPrefs : KotprefModel() {
    var username by stringPref()
    var password by stringPref()
    var keeplogin by booleanPref()
}
