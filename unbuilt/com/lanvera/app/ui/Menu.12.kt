package com.lanvera.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun menuButtonSemantics(label: String, semantics: SemanticsPropertyReceiver) {
    semantics.contentDescription = label
}

/**
 * Menu button icon: three bars of equal thickness with an ink-to-teal
 * gradient. The top and bottom bars widen as the button leans; in RTL the
 * bars are anchored to the right edge.
 */
private fun menuButtonDraw(ink: Color, lean: State<Float>, canvas: DrawScope) {
    val k = canvas.toPx((2.6f + 0f).dp)
    val brush = Brush.horizontalGradient(listOf(ink, Brand.teal))
    val rtl = canvas.layoutDirection == LayoutDirection.Rtl
    // Width fractions for top, middle and bottom bars; at lean 0 they are 0.62, 1 and 0.40, and at
    // lean 1 all three span the full width.
    val fs = listOf(
        0.62f + 0.38f * menuButtonLean(lean),
        1f,
        0.40f + 0.60f * menuButtonLean(lean),
    )
    fs.forEachIndexed { i, f ->
        val w = canvas.size.width * f
        val x = if (rtl) canvas.size.width - w else 0f
        // Spreads the bars so the top sits at 0, the middle is centred and the bottom touches the
        // bottom edge; with height 24px and k 6px, y is 0, 9 and 18.
        val y = (canvas.size.height - k) / 2 * i
        canvas.drawRoundRect(
            brush, topLeft = Offset(x, y),
            size = Size(w, k), cornerRadius = CornerRadius(k),
        )
    }
}

/** Closes the drawer and runs the page's navigation. */
private fun withMenuGo(scope: CoroutineScope, drawer: DrawerState, go: () -> Unit) {
    // Closing runs in its own coroutine, so go() is called at once without waiting for the drawer
    // animation.
    scope.launch { drawer.close() }
    go()
}

/** Drawer content: the side menu, with Back closing the drawer while it shows. */
@Composable
private fun withMenuContent(
    scope: CoroutineScope, drawer: DrawerState, nav: Nav, business: Business,
    showing: State<Boolean>,
) {
    // Drawer sheet: WIDE wide, full height, on the theme background.
    Box(Modifier.width(WIDE).fillMaxHeight().background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.TopStart) {
        // Only while the menu is showing.
        if (withMenuShowing(showing)) {
            // Keyed on scope and drawer, so recompositions reuse the same lambda.
            val backClose: () -> Unit = remember(scope, drawer) { { scope.launch { drawer.close() } } }
            OnBack(close = backClose)
            val menuCfg = remember(scope, drawer) { { go: () -> Unit -> withMenuGo(scope, drawer, go) } }
            SideMenu(nav, business, menuCfg)
        }
    }
}

/**
 * Page layer while the drawer opens: the page shrinks gently (scale 1→0.93),
 * shifts away from the drawer side by up to 30dp and gets rounded, clipped
 * corners. In RTL the shift goes left.
 */
private fun withMenuLayer(rtl: Boolean, drawer: DrawerState, wide: Float, layer: GraphicsLayerScope) {
    val p = withMenuOpen(drawer, wide)
    if (p > 0f) {
        // At p 0.5 the page scales to 0.965, shifts 15dp and gets 15dp corners; at p 1 it scales
        // to 0.93.
        val s = 1f - 0.07f * p
        layer.scaleX = s
        layer.scaleY = s
        val dir = if (rtl) -1f else 1f
        layer.translationX = dir * layer.toPx(30.dp) * p
        layer.shape = RoundedCornerShape(30.dp * p)
        layer.clip = p > 0f
    }
}

private fun withMenuUpLayer(up: State<Float>, layer: GraphicsLayerScope) {
    // At up 1 the layer moves 1.2 of its own heights down, past its bottom edge.
    layer.translationY = layer.size.height * 1.2f * withMenuUp(up)
}
