/*
 * Calls Nav.back only once Work.deleteOrder has returned without throwing.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work

suspend fun deleteOrderAndBack(work: Work, id: String, nav: Nav) {
    work.deleteOrder(id)
    nav.back()
}
