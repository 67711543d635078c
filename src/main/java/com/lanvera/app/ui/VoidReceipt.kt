package com.lanvera.app.ui

import com.lanvera.app.data.Repository

/** Voids the payment behind a receipt, recording the given reason. */
suspend fun voidReceipt(repo: Repository, id: String, why: String) {
    // The receipt id is passed through unchanged as the payment id.
    repo.voidPayment(id, why)
}
