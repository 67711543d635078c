package com.lanvera.app.ui

import com.lanvera.app.data.Repository
import com.lanvera.app.data.Tax

/**
 * Marks [tax] as deleted and saves it.
 */
internal suspend fun deleteTax(repo: Repository, tax: Tax) =
    repo.saveTax(tax.copy(deleted = true))
