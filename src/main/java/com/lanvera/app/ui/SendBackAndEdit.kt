/*
 * Opens the editor on the id that sendBack returns, not on the input id.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work
import com.lanvera.app.data.sendBack

suspend fun sendBackAndEdit(nav: Nav, work: Work, id: String) {
    val reset = work.sendBack(id)
    nav.editOrder(reset.id)
}
