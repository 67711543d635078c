package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Repository
import com.lanvera.app.data.Tax

/**
 * Saves the edited name, rate, compounding and default state onto [tax].
 */
internal suspend fun saveTaxEdit(
    repo: Repository,
    tax: Tax,
    nameDelegate: MutableState<String>,
    rateDelegate: MutableState<Long?>,
    compoundDelegate: MutableState<Boolean>,
    onDelegate: MutableState<Boolean>,
) = repo.saveTax(
    tax.copy(
        name = nameDelegate.value,
        rateBp = rateDelegate.value!!.toInt(),
        compound = compoundDelegate.value,
        enabledByDefault = onDelegate.value,
    ),
)
