package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.Cloud
import kotlin.jvm.internal.Ref
import kotlin.math.abs

private fun setLiquidBarCreating(creating: MutableState<Boolean>, value: Boolean) {
    creating.value = value

}

/** Smoothstep of how close the animated position [at] is to tab [middle]; a negative [middle] never shows. */
private fun liquidBarLeap(middle: Int, at: Animatable<Float, AnimationVector1D>): Float {
    if (middle < 0) return 0f
    // Only positions within one tab of middle count; at 2.25 and middle 2, t is 0.75 and the
    // smoothstep gives 0.84375.
    val t = (1 - abs(at.value - middle)).coerceIn(0f, 1f)
    return t * t * (3 - 2 * t)

}

@Composable
private fun NewSheetRow(delay: Ref.IntRef, onDismiss: () -> Unit, icon: ImageVector, title: String, sub: String, go: () -> Unit) {
    // Read before incrementing, so rows sharing one counter rise in the order they are composed.
    val ord = delay.element; delay.element++
    Box(Modifier.rise(ord)) { val run = remember(onDismiss, go) { { onDismiss(); go() } }; SheetRow(icon, title, sub, run) }
}

private fun newSheetBusiness(business: State<Business>): Business {
    return business.value

}

private fun menuButtonDown(down: State<Boolean>): Boolean {
    return down.value

}

private fun menuButtonLean(lean: State<Float>): Float {
    return lean.value

}

private fun withMenuUp(up: State<Float>): Float {
    return up.value

}

private fun withMenuLast(last: MutableState<String>): String {
    return last.value

}

private fun setWithMenuLast(last: MutableState<String>, value: String) {
    last.value = value

}

/** How far the drawer is open, 0..1; an unmeasured (NaN) offset counts as closed. */
private fun withMenuOpen(drawer: DrawerState, wide: Float): Float {
    val offset = drawer.currentOffset
    // The closed drawer sits at offset -wide and the open one at 0; with wide 300, an offset of
    // -75 gives 0.75.
    return if (offset.isNaN()) 0f else (1 + offset / wide).coerceIn(0f, 1f)

}

private fun withMenuShowing(showing: State<Boolean>): Boolean {
    return showing.value

}

/** A side-menu section heading; rises with the row that follows it without taking a slot of its own. */
@Composable
private fun SideMenuGroup(delay: Ref.IntRef, title: String) {
    // Reads the slot without advancing it, so the heading shares its delay with the next row.
    Text(
        title,
        Modifier.rise(delay.element)
            .padding(start = 12.dp, top = 20.dp, bottom = 4.dp)
            .semantics { sideMenuGroupSemantics(this) },
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.titleSmall,
    )
}

/** One side-menu item; the click leaves the menu and then opens [route]. */
@Composable
private fun SideMenuRow(delay: Ref.IntRef, leave: (() -> Unit) -> Unit, nav: Nav,
                        icon: ImageVector, label: String, route: String,
                        locked: Boolean = false, note: String = "") {
    val ord = delay.element; delay.element++
    MenuRow(icon, label, Modifier.rise(ord), locked = locked, note = note,
        onClick = remember(leave, nav, route) { { leave { nav.open(route) } } })
}

private fun sideMenuCloud(cloud: State<Cloud>): Cloud {
    return cloud.value

}

private fun sideMenuAll(all: State<List<Business>>): List<Business> {
    return all.value

}

private fun sideMenuSwitching(switching: MutableState<Boolean>): Boolean {
    return switching.value

}

private fun setSideMenuSwitching(switching: MutableState<Boolean>, value: Boolean) {
    switching.value = value

}
