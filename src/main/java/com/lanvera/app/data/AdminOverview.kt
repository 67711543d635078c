/*
 * Bundles admin settings, string-keyed integer totals, prices, accounts and log entries into one
 * serializable snapshot.
 */
package com.lanvera.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AdminOverview(
    val settings: AdminSettings,
    val totals: Map<String, Int>,
    val prices: List<AdminPrice>,
    val accounts: List<AdminAccount>,
    val log: List<AdminLog>,
)
