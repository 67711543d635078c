/*
 * Defines the menu's sections, each pairing a route with a rounded icon and a translated label,
 * along with two private sizes in dp. The list holds five entries in a fixed order.
 */
package com.lanvera.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.AccountBalanceWallet
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.PieChart
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t

/**
 * The t(...) labels are computed once, when this file's top-level values are initialized, not on
 * each composition.
 */
private val sections = listOf(
    Section(Routes.TODAY, Icons.AutoMirrored.Rounded.ReceiptLong, t("documents")),
    Section(Routes.CALENDAR, Icons.Rounded.CalendarMonth, t("calendar")),
    Section(Routes.REPORTS, Icons.Rounded.PieChart, t("reports")),
    Section(Routes.BOOKKEEPING, Icons.Rounded.AccountBalance, t("bookkeeping")),
    Section(Routes.TAXES, Icons.Rounded.AccountBalanceWallet, t("taxes")),
)

/**
 * OVER and BODY are private, so they do not clash with the values of the same names in Menu.10.kt.
 */
private val OVER = 20.dp
private val BODY = 68.dp
