/*
 * Units screen: gives an optional group id and login, and shows a list of units or an error.
 */
package com.selrivio.tanklevel.core.mvp.view

import com.selrivio.tanklevel.core.mvp.model.data.Unit

interface UnitsActivityView {
    val unitGroupId: Int?
    fun getUsername(): String?
    fun getPassword(): String?
    fun showData(units: List<Unit>)
    fun showError(error: String)
}
