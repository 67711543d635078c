package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvera.app.domain.t

@Composable
private fun BoxWithConstraintsScope.liquidBarContent(
    sections: List<Section?>,
    liquid: Animatable<Float, AnimationVector1D>,
    rtl: Boolean,
    middle: Int,
    pressLift: Animatable<Float, AnimationVector1D>,
    night: Boolean,
    water: Color,
    brush: Brush,
    target: Int,
    currentRoot: String,
    haptic: HapticFeedback,
    nav: Nav,
    openCreate: MutableState<Boolean>,
    c: ColorScheme,
    t20: TextUnit,
) {
    val n = sections.size
    // Each slot is the width left after both SIDE insets, split evenly; for example a 360dp bar
    // with five sections gives (360 - 28) / 5 = 66.4dp. This must match the Row below, which uses
    // the same SIDE padding and weight(1f) per entry, so the liquid and ball line up with the tab
    // cells.
    val slot = (maxWidth - SIDE * 2) / n

    // Drawn first so the ball and the tab Row paint over it and receive the touches.
    Canvas(Modifier.matchParentSize()) { backdropDraw(liquid, slot, pressLift, night, water, rtl, middle) }

    // Ball with glow and gradient fill
    Box(
        Modifier
            .padding(top = 1.dp)
            .size(52.dp)
            .graphicsLayer { tabBackdropLayer(liquid, slot, rtl, middle) }
            .glow(CircleShape, Brand.blue, 14.dp, 6.dp, 0.42f)
            .background(brush, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Clipped to the circle so the ring never draws outside the ball.
        Canvas(Modifier.matchParentSize().clip(CircleShape)) { ringDraw() }
        AnimatedContent(
            targetState = target,
            transitionSpec = { ballTransition() },
            label = "ball"
        ) { state -> ballContent(sections, state) }
    }

    // Real tab targets drawn on top of the backdrop (labels always visible)
    Row(
        Modifier
            .padding(start = SIDE, top = OVER, end = SIDE)
            .fillMaxWidth()
            .height(BODY)
            .selectableGroup(),
        verticalAlignment = Alignment.Top,
    ) {
        // A null entry marks the create button's position, and every other entry is a navigable
        // tab.
        sections.forEachIndexed { i, s ->
            if (s == null) {
                // Goes to 1 while the create sheet is open and back to 0 when it closes, with a
                // bouncy spring (damping 0.5, stiffness 260).
                val rot by animateFloatAsState(if (openCreate.value) 1f else 0f, spring(0.5f, 260f), label = "new")
                // The same source feeds both press() and clickable, so the press effect follows
                // the real clicks.
                val ip = remember { MutableInteractionSource() }
                val createLabel = t("New")
                // Create button
                Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                    // The only content is a drawn glyph, so the button's accessible label comes
                    // from createLabel.
                    Box(
                        Modifier
                            .press(ip)
                            .graphicsLayer { tabPressLayer(middle, liquid, rot) }
                            .size(50.dp)
                            .glow(RoundedCornerShape(19.dp), Brand.teal, 13.dp, 5.dp, 0.40f)
                            .clip(RoundedCornerShape(19.dp))
                            .background(Hue.WAVE.brush)
                            .clickable(
                                interactionSource = ip,
                                indication = LocalIndication.current,
                                role = Role.Button,
                                onClick = {
                                    haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                                    openCreate.value = true
                                }
                            )
                            .semantics { tabLabelSemantics(createLabel) },
                        contentAlignment = Alignment.Center
                    ) { Canvas(Modifier.size(22.dp)) { tabDotDraw() } }
                }
            } else {
                val selected = s.route == currentRoot
                val tabSource = remember { MutableInteractionSource() }
                Column(
                    Modifier.weight(1f).fillMaxHeight()
                        .selectable(
                            selected = selected, interactionSource = tabSource, indication = null,
                            role = Role.Tab,
                            onClick = {
                                if (!selected) {
                                    haptic.performHapticFeedback(HapticFeedbackType.SegmentTick)
                                    nav.tab(s.route)
                                }
                            }
                        )
                        .padding(bottom = 9.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Bottom),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // No content description, because the label Text below already names the tab.
                    Icon(
                        s.icon, contentDescription = null,
                        modifier = Modifier.size(25.dp).graphicsLayer { tabIconLayer(liquid, i) },
                        tint = c.onSurfaceVariant
                    )
                    // Kept on one line, shrinking from t20 down to 6sp in 0.5sp steps until it
                    // fits the slot.
                    Text(
                        t(s.en),
                        modifier = Modifier.padding(horizontal = 2.dp),
                        color = if (selected) c.primary else c.onSurfaceVariant,
                        softWrap = false,
                        maxLines = 1, autoSize = TextAutoSize.StepBased(6.sp, t20, 0.5.sp),
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = t20, letterSpacing = 0.sp),
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                    )
                }
            }
        }
    }
}

private val OVER = 1.dp
private val BODY = 55.dp
/**
 * Used both as the Row's horizontal padding and in the slot width, so the drawn backdrop and the
 * tab cells stay aligned.
 */
private val SIDE = 14.dp
