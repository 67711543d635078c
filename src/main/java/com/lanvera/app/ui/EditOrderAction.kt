/*
 * Opens the order editor on the id of the result that repo.work.returnOf gives for the bound id.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Repository
import com.lanvera.app.data.returnOf

class EditOrderAction(
    private val nav: Nav,
    private val repo: Repository,
    private val id: String,
) {
    suspend operator fun invoke() {
        nav.editOrder(repo.work.returnOf(id).id)
    }
}
