/*
 * Builds the app's drawn look on top of Compose and Material 3. It provides modifiers for coloured
 * glows, raised cards and a page backdrop, and icon tiles coloured from a name-to-hue table. It
 * also provides themed controls that reuse Material names such as Button, Switch and
 * OutlinedTextField, so callers in this package get the themed version. Most visuals are layered
 * by modifier order, with glow underneath the raised-card look, the buttons and the text field
 * container. Theme values and LocalDark are read during composition and captured for later
 * drawing. Each control keeps one MutableInteractionSource that feeds both the Material component
 * and its own press or focus animation.
 */
package com.lanvera.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** A soft coloured drop shadow of [color], blurred by [radius] and offset [down] below the element. */
internal fun Modifier.glow(shape: Shape, color: Color, radius: Dp = 18.dp, down: Dp = 8.dp, alpha: Float = 0.3f) =
    dropShadow(shape, Shadow(radius, color, spread = 0.dp, offset = DpOffset(0.dp, down), alpha = alpha))

/**
 * Raised-card look: in dark mode a thin border that is brighter at the top,
 * in light mode a wide soft shadow plus a tight one close under the card.
 */
@Composable
internal fun Modifier.lifted(shape: Shape): Modifier =
    if (LocalDark.current) border(
        1.dp,
        Brush.verticalGradient(listOf(Color(0x3D8DB8FF), Color(0x0F8DB8FF))),
        shape,
    ) else glow(shape, Color(0xFF1B3FA8), radius = 22.dp, down = 9.dp, alpha = 0.11f)
        .glow(shape, Color(0xFF0B1E5B), radius = 3.dp, down = 1.dp, alpha = 0.07f)

/**
 * The page backdrop: the background colour with two soft brand-hued radial
 * glows over the top corners, slightly stronger in dark mode.
 */
@Composable
internal fun Modifier.backdrop(): Modifier {
    // Both values are read here, during composition, because the drawBehind lambda runs in a draw
    // scope that cannot call composable getters such as the theme or LocalDark.
    val base = MaterialTheme.colorScheme.background
    val d = LocalDark.current
    return drawBehind {
        // The background colour is painted first so that both glows blend over it.
        drawRect(base)
        // Glow alpha is 0.2 in dark mode and 0.17 in light mode. The mint glow below uses 85% of
        // it, so 0.17 or 0.1445.
        val u = 0.2f.takeIf { d } ?: 0.17f
        val a = Brand.azure.copy(alpha = u)
        // Both centres sit above the top edge (negative y), so only the lower part of each circle
        // shows. For a 400 px wide page, the azure glow is centred at (40, -40) with radius 320
        // and the mint one at (380, -72) with radius 288. Both scale with width only, never with
        // height.
        drawRect(
            Brush.radialGradient(listOf(a, Color.Transparent), Offset(size.width * 0.1f, -size.width * 0.1f), size.width * 0.8f)
        )
        val m = Brand.mint.copy(alpha = u * 0.85f)
        drawRect(
            Brush.radialGradient(listOf(m, Color.Transparent), Offset(size.width * 0.95f, -size.width * 0.18f), size.width * 0.72f)
        )
    }
}

/** The gradient painted behind primary actions, with its own stops for dark mode. */
@Composable
internal fun actionBrush() = if (LocalDark.current) Brush.linearGradient(
    listOf(Color(0xFF0055E6), Color(0xFF0070D0), Color(0xFF007F9E)),
) else Brush.linearGradient(
    listOf(Brand.royal, Brand.blue, Color(0xFF007FA6)),
)

/** The hue for an icon, looked up by its short name; unmapped icons get one picked from the name's hash. */
fun hueOf(icon: ImageVector): Hue {
    // Keeps only the text after the last dot, so a name such as "Filled.Send" becomes "Send"; a
    // name without a dot is used whole.
    val k = icon.name.substringAfterLast('.')
    // The fallback clears the hash's sign bit so the index is never negative. It then takes that
    // modulo one less than the entry count, so the last declared Hue can come only from the table
    // and never from the fallback.
    return hues[k] ?: Hue.entries[(k.hashCode() and Int.MAX_VALUE) % (Hue.entries.size - 1)]
}

/**
 * Maps an icon's short name to its hue. If a name appeared under two hues, the later put would
 * replace the earlier value.
 */
private val hues = buildMap<String, Hue> {
    // A local helper so that all names for one hue are listed in a single call.
    fun putHue(h: Hue, vararg names: String) = names.forEach { put(it, h) }
    putHue(Hue.ROYAL, "ReceiptLong", "Storefront", "Send", "Description", "Settings",
        "Share", "ManageAccounts", "Contacts", "Pin")
    putHue(Hue.AZURE, "RequestQuote", "People", "Person", "PersonAdd", "Group",
        "Link", "CloudDone", "CloudOff", "Email", "Notifications", "RateReview",
        "SwapHoriz", "ZoomIn")
    putHue(Hue.TEAL, "Receipt", "Inventory2", "Payments", "Percent", "Chat",
        "Phone", "AccountBalance", "Download", "Checklist", "Summarize")
    putHue(Hue.MINT, "Warehouse", "EventRepeat", "Check", "CheckCircle",
        "TableChart", "TaskAlt", "DoneAll", "AddCircleOutline")
    putHue(Hue.INDIGO, "Workspaces", "Palette", "History", "Lock", "Language",
        "Translate", "ShoppingBag", "Flag")
    putHue(Hue.WAVE, "BarChart", "WorkspacePremium", "DesignServices", "AddBusiness",
        "Star", "StarOutline")
    putHue(Hue.SKY, "LocalShipping", "AlternateEmail", "Event",
        "CalendarMonth", "Info", "AssignmentReturn", "Undo", "RemoveCircleOutline")
    putHue(Hue.DEEP, "ShoppingCart", "Factory", "Draw", "Print", "Timer",
        "PrivacyTip", "AdminPanelSettings", "Archive")
    putHue(Hue.RED, "Delete", "DeleteSweep", "PersonRemove", "ErrorOutline")
}

/** A rounded tile painted with the hue's gradient, a soft glow and two faint
 *  highlights behind a white icon. While [source] is pressed the tile tilts
 *  and grows slightly. */
@Composable
internal fun IconTile(
    icon: ImageVector,
    size: Dp = 44.dp,
    hue: Hue = hueOf(icon),
    source: InteractionSource? = null,
    modifier: Modifier = Modifier,
) {
    // With no source the tile never counts as pressed and stays still; the pressed state is only
    // collected when a source is given.
    val down = source?.collectIsPressedAsState()?.value ?: false
    // Damping 0.38 is well below critical, so tip overshoots past 1 and back on press and release,
    // giving the tilt and growth a bounce.
    val tip by animateFloatAsState(if (down) 1f else 0f, spring(dampingRatio = 0.38f, stiffness = 420f), label = "tile")
    // The corner radius grows with the tile: at the default 44 dp it is about 15 dp.
    val shape = RoundedCornerShape(size * 0.34f)
    // Order matters here. The glow comes before clip so the shadow spreads outside the rounded
    // shape, while the background and highlights come after clip and stay inside it. At 44 dp the
    // glow has a 7.5 dp blur and a 3.1 dp drop. At full press the tile turns -9 degrees and grows
    // by 7%.
    Box(
        modifier = modifier
            .graphicsLayer { rotationZ = -9f * tip; val k = 1f + 0.07f * tip; scaleX = k; scaleY = k }
            .size(size)
            .glow(shape, hue.from, size * 0.17f, size * 0.07f, 0.5f.takeIf { LocalDark.current } ?: 0.32f)
            .clip(shape)
            .background(hue.brush)
            .drawBehind {
                // this.size is the drawn size; a plain size here would refer to the Dp parameter.
                // This top-right highlight slides down by a tenth of the height as tip goes to 1.
                drawCircle(Color.White.copy(alpha = 0.16f), this.size.width * 0.52f, Offset(this.size.width * 0.92f, this.size.height * (0.02f + 0.1f * tip)))
                // A fainter highlight centred on the bottom-left corner, which does not move with
                // tip.
                drawCircle(Color.White.copy(alpha = 0.07f), this.size.width * 0.4f, Offset(this.size.width * 0.05f, this.size.height))
            },
        contentAlignment = Alignment.Center,
    ) {
        // The icon takes 54% of the tile, about 24 dp at the default size, and has no content
        // description.
        Icon(icon, null, Modifier.size(size * 0.54f), tint = Color.White)
    }
}

/** A large icon tile bobbing above a soft glow, with two small dots orbiting it. */
@Composable
internal fun FloatingTile(icon: ImageVector) {
    // t runs linearly from 0 to one full turn in radians every 7 seconds and then restarts. The
    // restart shows no jump because sine and cosine match at both ends.
    val twirl = rememberInfiniteTransition(label = "float")
    val t by twirl.animateFloat(
        0f,
        6.2831855f,
        infiniteRepeatable(tween(7000, easing = LinearEasing)),
        label = "drift",
    )
    // The 132 dp box holds the halo and the orbiting dots around the smaller 84 dp tile at its
    // centre.
    Box(
        Modifier
            .padding(bottom = 10.dp)
            .rise()
            .size(132.dp)
            .drawBehind {
                // The halo is centred on the box, fading from 20% azure at the middle to nothing
                // at the box edge.
                drawCircle(
                    Brush.radialGradient(listOf(Brand.azure.copy(alpha = 0.2f), Color.Transparent)),
                    radius = size.width * 0.5f,
                )
                // Two dots orbiting on a slightly flattened ellipse.
                fun drop(turn: Float, far: Float, r: Dp, c: Color) {
                    // The horizontal reach is far times the width and the vertical reach is 82% of
                    // that, which flattens the path. In the 132 dp box, the first dot reaches 60.7
                    // dp sideways and 49.8 dp up and down.
                    val x = center.x + far * size.width * cos(t + turn)
                    val y = center.y + far * size.width * 0.82f * sin(t + turn)
                    drawCircle(c, r.toPx(), Offset(x, y))
                }
                // The phase offsets 0.6 and 3.7 radians differ by 3.1, nearly half a turn, so the
                // two dots stay on roughly opposite sides of the tile.
                drop(0.6f, 0.46f, 6.dp, Brand.mint)
                drop(3.7f, 0.49f, 4.dp, Brand.azure)
            },
        contentAlignment = Alignment.Center,
    ) {
        // The tile bobs 4 dp up and down with sin(2t), so it completes two bobs for each orbit of
        // the dots.
        IconTile(
            icon,
            size = 84.dp,
            modifier = Modifier.graphicsLayer { translationY = 4.dp.toPx() * sin(t * 2f) },
        )
    }
}

/* ───────────────────────────── Components ───────────────────────────── */

/** Primary action button. Enabled and without [colors], it paints the action
 *  gradient over a blue glow that brightens while pressed; otherwise it uses
 *  [colors] (or the primary colour when disabled). */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = MaterialTheme.shapes.medium,
    colors: ButtonColors? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    // One source is handed to press, read for the pressed state below and passed to the Material
    // button, so all three see the same interactions.
    val source = remember { MutableInteractionSource() }
    // The gradient look applies only when the caller gives no colors and the button is enabled.
    // Otherwise the colours come from colors, or from the primary colour.
    val withBrush = colors == null && enabled
    val down by source.collectIsPressedAsState()
    // The glow alpha moves from 0.3 to 0.5 while pressed, using the default spring.
    val light by animateFloatAsState(if (down) 0.5f else 0.3f, label = "glow")
    // The glow is added before the gradient background so it sits beneath it. In that case the
    // container is transparent so the gradient shows through. Elevation is null so no Material
    // shadow is drawn alongside the glow.
    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = 48.dp)
            .press(source)
            .then(if (withBrush) Modifier.glow(shape, Brand.blue, radius = 16.dp, down = 7.dp, alpha = light).background(actionBrush(), shape) else Modifier),
        enabled = enabled,
        shape = shape,
        colors = colors ?: ButtonDefaults.buttonColors(
            containerColor = Color.Transparent.takeIf { withBrush } ?: MaterialTheme.colorScheme.primary,
            contentColor = Color.White,
        ),
        elevation = null,
        contentPadding = contentPadding,
        interactionSource = source,
        content = content,
    )
}

/** Tonal action: a primary-to-secondary container gradient while enabled. */
@Composable
fun FilledTonalButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // A shared source lets press and the Material button react to the same touches.
    val source = remember { MutableInteractionSource() }
    val c = MaterialTheme.colorScheme
    // The same shape is used for the gradient fill and the button, so the fill lines up with the
    // button's outline.
    val shape = MaterialTheme.shapes.medium
    // The gradient is painted by a background modifier behind a transparent container. When
    // disabled, no gradient is drawn and the look comes from the button's own disabled colours.
    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = 48.dp)
            .press(source)
            .then(
                if (enabled) Modifier.background(
                    Brush.linearGradient(listOf(c.primaryContainer, c.secondaryContainer)),
                    shape,
                ) else Modifier,
            ),
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = c.onPrimaryContainer,
        ),
        elevation = null,
        interactionSource = source,
        content = content,
    )
}

/** Outlined action on a low surface, with a gradient border while enabled. */
@Composable
fun OutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    val source = remember { MutableInteractionSource() }
    val c = MaterialTheme.colorScheme
    // The button fills with the low surface container. Enabled buttons get a 1.5 dp border fading
    // from 45% primary to 60% teal; disabled ones get a solid outline-variant border.
    androidx.compose.material3.OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp).press(source),
        enabled = enabled,
        shape = MaterialTheme.shapes.medium,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = c.surfaceContainerLow,
            contentColor = c.primary,
        ),
        border = BorderStroke(
            1.5.dp,
            if (enabled) {
                Brush.linearGradient(listOf(c.primary.copy(alpha = 0.45f), Brand.teal.copy(alpha = 0.6f)))
            } else {
                SolidColor(c.outlineVariant)
            },
        ),
        interactionSource = source,
        content = content,
    )
}

/**
 * Themed toggle chip: filled with a small mint dot when on, a quiet outlined
 * chip when off.
 */
@Composable
fun Pill(
    on: Boolean,
    text: String,
    onClick: () -> Unit,
) {
    // The source is shared between press and the chip so both follow the same touches.
    val source = remember { MutableInteractionSource() }
    val c = MaterialTheme.colorScheme
    // t drives the dot's size over 240 ms, and ink animates the label colour between white and
    // on-surface-variant over the same time.
    val t by animateFloatAsState(if (on) 1f else 0f, tween(240), label = "pill")
    // ink is passed as both the selected and the unselected label colour below, so the chip's own
    // colour switch is replaced by this animated one.
    val ink by animateColorAsState(if (on) Color.White else c.onSurfaceVariant, tween(240), label = "pill text")
    // The leading dot stays composed while t is above 0.02, so on turning off it shrinks almost to
    // nothing before the slot is dropped. Selected chips use a fixed blue container in both themes
    // and have no border.
    androidx.compose.material3.FilterChip(
        selected = on,
        onClick = onClick,
        label = { Text(text) },
        modifier = Modifier.press(source).heightIn(min = 38.dp),
        leadingIcon = if (t > 0.02f) {
            {
                Canvas(Modifier.size(7.dp)) {
                    // The radius scales with t, reaching 3.5 dp, half the 7 dp canvas, when fully
                    // on.
                    drawCircle(color = Brand.mint, radius = size.minDimension / 2 * t)
                }
            }
        } else null,
        shape = CircleShape,
        colors = FilterChipDefaults.filterChipColors(
            containerColor = c.surfaceContainerLow,
            labelColor = ink,
            selectedContainerColor = Color(0xFF0050D0),
            selectedLabelColor = ink,
        ),
        border = if (on) null else BorderStroke(1.dp, c.outlineVariant),
        interactionSource = source,
    )
}

/** Themed toggle: a rounded track that fills with a blue gradient when on,
 *  and a white knob that slides across it. */
@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Damping 0.68 lets t overshoot slightly past 0 or 1. The fill and the knob width use a
    // clamped copy, while the knob position uses raw t and so springs a little past its rest.
    val t by animateFloatAsState(
        if (checked) 1f else 0f, spring(dampingRatio = 0.68f, stiffness = 420f), label = "switch"
    )
    // The off-track colour is chosen by theme.
    val off = Color(0xFF39456B).takeIf { LocalDark.current } ?: Color(0xFFB9C4DE)
    // Without onCheckedChange no toggleable is added, so the switch only displays its state. The
    // canvas is fixed at 52 by 30 dp and drawn at 45% alpha when disabled.
    Canvas(
        modifier
            .then(
                if (onCheckedChange != null) {
                    Modifier.toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)
                } else {
                    Modifier
                },
            )
            .size(52.dp, 30.dp)
            .graphicsLayer { alpha = 1f.takeIf { enabled } ?: 0.45f }
    ) {
        // Half the height rounds the track into a pill. With 4 dp padding, the knob is 22 dp tall
        // on the 30 dp track.
        val r = CornerRadius(size.height / 2)
        val pad = 4.dp.toPx()
        val knob = size.height - pad * 2
        val on = t.coerceIn(0f, 1f)
        // The gradient is drawn over the off colour with alpha equal to progress, cross-fading the
        // track between the two.
        drawRoundRect(off, cornerRadius = r)
        drawRoundRect(
            Brush.horizontalGradient(listOf(Brand.blue, Color(0xFF00A5B5))), cornerRadius = r, alpha = on
        )
        // The knob stretches mid-slide and is round at both ends.
        val width = knob + 8.dp.toPx() * (1f - abs(2f * on - 1f))
        // In right-to-left layouts the position runs backwards, so the checked knob sits on the
        // left.
        val x = if (layoutDirection == LayoutDirection.Rtl) 1f - t else t
        // The knob travels across the track minus padding and knob width. When checked at rest in
        // left-to-right layouts, x is 1 and the left edge is 4 + (52 - 8 - 22) = 26 dp, so the
        // knob ends at 48 dp. Halfway, the knob is 30 dp wide and its left edge is at 4 + 14 * 0.5
        // = 11 dp.
        drawRoundRect(
            Color.White,
            topLeft = Offset(pad + (size.width - pad * 2 - width) * x, pad),
            size = Size(width, knob),
            cornerRadius = CornerRadius(knob / 2),
        )
    }
}

/** Branded loading spinner: a rotating gradient arc with a round head. */
@Composable
fun CircularProgressIndicator(modifier: Modifier = Modifier) {
    // One full rotation every 1.1 seconds at constant speed.
    val turn by rememberInfiniteTransition(label = "wait").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1100, easing = LinearEasing)),
        label = "turn",
    )
    // The spinner is at least 44 dp square. Sizes below use the smaller side, so it stays round in
    // a box that is not square.
    Canvas(modifier.defaultMinSize(44.dp, 44.dp)) {
        val stroke = size.minDimension * 0.12f
        // The arc box is shrunk by 1.4 stroke widths because a stroke extends half its width
        // outside the path. At 44 dp the stroke is 5.3 dp and the box is 36.6 dp, leaving about 1
        // dp clear on each side.
        val box = size.minDimension - stroke * 1.4f
        // The top-left corner that centres the arc box in the canvas.
        val at = Offset((size.width - box) / 2f, (size.height - box) / 2f)
        // Rotating the whole block turns the arc, its gradient and the head together, so the
        // colours stay fixed along the arc.
        rotate(turn, center) {
            // The sweep colours are spread evenly clockwise from 0 degrees, transparent at 0
            // through to blue at 360. The arc from 20 to 340 degrees therefore fades in at its
            // tail and is nearly blue at its end.
            drawArc(
                brush = Brush.sweepGradient(
                    listOf(Color.Transparent, Brand.mint, Brand.azure, Brand.blue), center
                ),
                startAngle = 20f,
                sweepAngle = 320f,
                useCenter = false,
                topLeft = at,
                size = Size(box, box),
                style = Stroke(stroke, cap = StrokeCap.Round),
            )
            // 340 degrees is where the arc ends. With y pointing down, sin is negative there, so
            // the head sits just above the circle's right side, matching drawArc's clockwise
            // angles. Its radius of 0.82 stroke widths is larger than the stroke's half width, so
            // the head bulges.
            val a = Math.toRadians(340.0)
            drawCircle(
                Brand.blue, stroke * 0.82f, Offset(center.x + box / 2f * cos(a).toFloat(), center.y + box / 2f * sin(a).toFloat())
            )
        }
    }
}

/** SnackbarHost for [state], so call sites stay the one-liner `SnackbarHost(state)`. */
@Composable
fun SnackbarHost(state: SnackbarHostState) {
    // Each message is shown with a plain Material Snackbar.
    androidx.compose.material3.SnackbarHost(state) { Snackbar(it) }
}

/** Themed text field: the Material container and indicator are transparent and
 *  a painted container takes their place, with a soft azure glow and a gradient
 *  border while focused. A non-null [mistake] switches to error colours and is
 *  set as the field's error semantics. */
@Composable
fun OutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    prefix: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    mistake: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    shape: Shape = MaterialTheme.shapes.small,
) {
    // Only a null mistake counts as no error; any other value switches on the error colours and
    // semantics.
    val isError = mistake != null
    // One source is shared by the text field and the decoration box, so the Material decoration
    // and the focus read below follow the same focus.
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val c = MaterialTheme.colorScheme
    // lit fades the focus glow and the 2 dp focus border in and out over 220 ms.
    val lit by animateFloatAsState(if (focused) 1f else 0f, tween(220), label = "field")
    // The 1 dp base border shows in every state, in error colour when there is a mistake. The 2 dp
    // border over it uses lit as alpha, so it is invisible when unfocused. When focused it shows
    // the blue-to-teal gradient, or solid error colour on error, and the glow rises from 0 to 0.26
    // alpha.
    val edge = if (isError) c.error else c.outlineVariant
    val none = Color.Transparent
    val dim = c.onSurface.copy(alpha = 0.6f)
    // Every Material container and indicator colour is transparent, so the painted container is
    // the only visible frame. dim also serves as the disabled text colour.
    val colors = TextFieldDefaults.colors(
        disabledTextColor = dim,
        focusedContainerColor = none,
        unfocusedContainerColor = none,
        disabledContainerColor = none,
        errorContainerColor = none,
        focusedIndicatorColor = none,
        unfocusedIndicatorColor = none,
        disabledIndicatorColor = none,
        errorIndicatorColor = none,
    )
    // Error semantics are attached only when mistake is set, and the minimum size follows
    // Material's text field defaults. maxLines defaults to 1 for a single-line field and is
    // otherwise unlimited.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .then(if (mistake != null) Modifier.semantics { error(mistake) } else Modifier)
            .defaultMinSize(TextFieldDefaults.MinWidth, TextFieldDefaults.MinHeight),
        enabled = enabled,
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = if (enabled) c.onSurface else dim),
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        interactionSource = source,
        cursorBrush = SolidColor(if (isError) c.error else c.primary),
        decorationBox = { inner ->
            TextFieldDefaults.DecorationBox(
                value = value,
                innerTextField = inner,
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = visualTransformation,
                interactionSource = source,
                isError = isError,
                label = label,
                placeholder = placeholder,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                prefix = prefix,
                suffix = suffix,
                supportingText = supportingText,
                shape = shape,
                colors = colors,
                container = {
                    val focusEdge = Brush.linearGradient(
                        listOf(Brand.blue.copy(alpha = lit), Brand.teal.copy(alpha = lit)),
                    )
                    Box(
                        Modifier
                            .glow(shape, Brand.azure, 14.dp, 3.dp, 0.26f * lit)
                            .background(c.surfaceContainerLow, shape)
                            .border(1.dp, edge, shape)
                            .border(
                                2.dp,
                                focusEdge.takeIf { !isError } ?: SolidColor(c.error.copy(alpha = lit)),
                                shape,
                            ),
                    )
                },
            )
        },
    )
}
