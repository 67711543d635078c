package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.AccountBalanceWallet
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.PieChart
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.domain.t
import kotlinx.coroutines.launch

private val sections = listOf(
    Section(Routes.TODAY, Icons.AutoMirrored.Rounded.ReceiptLong, t("documents")),
    Section(Routes.CALENDAR, Icons.Rounded.CalendarMonth, t("calendar")),
    Section(Routes.REPORTS, Icons.Rounded.PieChart, t("reports")),
    Section(Routes.BOOKKEEPING, Icons.Rounded.AccountBalance, t("bookkeeping")),
    Section(Routes.TAXES, Icons.Rounded.AccountBalanceWallet, t("taxes")),
)

private val OVER = 20.dp
private val BODY = 68.dp

@Composable
fun LiquidBar(nav: Nav, current: String, modifier: Modifier = Modifier) {
    val graph = LocalGraph.current
    val cloud by graph.prefs.cloud.collectAsStateWithLifecycle()
    val write = cloud.role.canWrite

    // A null slot stands for the create action.
    val slots = if (write) listOf(sections[0], sections[1], null, sections[2], sections[3]) else sections
    // A route that matches no slot gives -1, so the first slot is selected. The null slot never
    // matches because its route is null.
    val sel = slots.indexOfFirst { it?.route == current }.coerceAtLeast(0)

    // Rests on the selected slot; re-created when the slot layout changes.
    val at = remember(write) { Animatable(sel.toFloat()) }
    val ripple = remember { Animatable(1f) }
    // Saveable, so an open create sheet survives configuration changes.
    var creating by rememberSaveable { mutableStateOf(false) }
    val haptic = LocalHapticFeedback.current

    LaunchedEffect(sel) {
        // Skips the slide and ripple when the indicator already rests on sel, as on first
        // composition, where at starts at sel.
        if (at.targetValue.toInt() != sel || at.value != sel.toFloat()) {
            launch {
                // Restarts the ripple from 0 on every change. It runs in a child coroutine, so it
                // plays alongside the slide.
                ripple.snapTo(0f)
                ripple.animateTo(1f)
            }
            // A damping ratio of 0.74 is below 1, so the indicator slightly overshoots the slot.
            at.animateTo(sel.toFloat(), spring(0.74f, 210f))
        }
    }

    val c = MaterialTheme.colorScheme
    val dark = LocalDark.current
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val base = c.surfaceContainerHigh
    val actionBg = actionBrush()
    // Cancels font scaling above 1: at 1.3, 11.5/1.3 ≈ 8.85sp renders like 11.5sp. Scales below 1
    // still shrink the label.
    val labelPt = (11.5f / LocalDensity.current.fontScale.coerceAtLeast(1f)).sp
    val bottomPad = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // -1 for readers, who have no create slot.
    val creationIdx = slots.indexOf(null)
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .height(OVER + BODY + bottomPad)
    ) {
        liquidBarContent(
            slots = slots,
            at = at,
            rtl = rtl,
            creationIdx = creationIdx,
            ripple = ripple,
            dark = dark,
            base = base,
            actionBg = actionBg,
            sel = sel,
            current = current,
            haptic = haptic,
            nav = nav,
            onCreate = { creating = true },
            c = c,
            labelPt = labelPt,
            scope = this
        )
    }
    if (creating) NewSheet(
        nav = nav,
        onDismiss = { creating = false },
    )
}

@Composable
private fun NewSheet(nav: Nav, onDismiss: () -> Unit) {
    val graph = LocalGraph.current
    val role = graph.prefs.cloud.collectAsStateWithLifecycle().value.role
    val business by graph.repo.business.collectAsStateWithLifecycle(null)
    Sheet(t("What do you want to create?"), onDismiss) {
        newSheetContent(
            role = role,
            nav = nav,
            onDismiss = onDismiss,
            business = business,
            scope = this
        )
    }
}
