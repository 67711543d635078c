/*
 * Shared Compose visuals: entry and press animations as Modifier extensions, an amount text that
 * rolls between values, a sliding segmented selector, round avatars and an animated wave backdrop.
 * Each piece keeps its own animation state in remember, rememberSaveable or an Animatable, so
 * callers pass only values and callbacks. Avatars read logo data through LocalLogos, which must be
 * provided higher in the tree or the empty default map applies. RoundAction feeds one
 * MutableInteractionSource to press, clickable and its icon tile, so the squeeze, the ripple and
 * the tile react to the same touch.
 */
package com.lanvera.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanvera.app.data.Business
import com.lanvera.app.domain.Money

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.sin

import kotlinx.coroutines.delay

// ── Motion ────────────────────────────────────────────────────────────────────

// One pass up when a screen first draws. Whether it has played is saved with the
// screen (rememberSaveable), so it does not replay when the activity is recreated.
fun Modifier.rise(order: Int = 0): Modifier = composed {
    // Read once when the Animatable below is created, so a restored screen starts fully shown at 1
    // instead of replaying the entry.
    val played = rememberSaveable { mutableStateOf(false) }
    val fraction = remember { Animatable(if (played.value) 1f else 0f) }
    // Keyed on Unit, so this runs once per composition of the modified element; the stagger is
    // order times 36 ms, for example 108 ms for order 3.
    LaunchedEffect(Unit) {
        if (!played.value) {
            delay(order * 36L)
            fraction.animateTo(1f, spring(dampingRatio = 0.88f, stiffness = Spring.StiffnessMediumLow))
        }
        played.value = true
    }
    // At fraction 0 the element is transparent and 28 dp lower; the spring's 0.88 damping lets it
    // settle almost without overshoot.
    graphicsLayer { alpha = fraction.value; translationY = (1f - fraction.value) * 28.dp.toPx() }
}

// Gentle squeeze on press.
fun Modifier.press(source: MutableInteractionSource): Modifier = composed {
    val pressed by source.collectIsPressedAsState()
    // A damping ratio of 0.55 is underdamped, so on release the scale overshoots slightly past 1
    // before it settles.
    val scale by animateFloatAsState(
        if (pressed) 0.965f else 1f,
        spring(dampingRatio = 0.55f, stiffness = 900f),
        label = "press",
    )
    graphicsLayer { scaleX = scale; scaleY = scale }
}

/**
 * Shows value as money, moving the displayed figure from the previous value to the new one over
 * 800 ms instead of jumping.
 */
@Composable
fun RollingAmount(value: Long, currency: String, modifier: Modifier = Modifier, style: TextStyle = LocalTextStyle.current, color: Color = Color.Unspecified) {
    // The previous figure holds across a screen rebuild and rolls on to the
    // new one instead of counting up from zero.
    val from  = rememberSaveable(currency) { mutableLongStateOf(0L) }
    val to    = rememberSaveable(currency) { mutableLongStateOf(0L) }
    // Starting at 1 means that with no change in progress the shown figure is simply the target.
    val drift = remember(currency) { Animatable(1f) }
    LaunchedEffect(value, currency) {
        // If the saved target already equals value, as after a rebuild, nothing animates; a
        // currency change resets both saved figures to 0, so the new figure rolls up from 0.
        if (to.longValue != value) {
            from.longValue = to.longValue
            to.longValue = value
            // Progress is reset to 0 before animating so the interpolation below starts at from;
            // the old target becomes the new from.
            drift.snapTo(0f)
            drift.animateTo(1f, tween(800, easing = FastOutSlowInEasing))
            // Runs only if the animation finishes; a new value cancels this coroutine, and the
            // next run takes the old target as its start.
            from.longValue = value
        }
    }
    // The difference is scaled as a Double to keep large amounts precise; for example from 1000 to
    // 2000 at progress 0.5 shows 1500.
    val shown = if (drift.value >= 1f) to.longValue
    else from.longValue + ((to.longValue - from.longValue).toDouble() * drift.value).toLong()
    // Step-based auto size shrinks the font by 1 sp at a time, from the style's sp size (or 16 sp
    // when it is not in sp) down to 8 sp, so the figure fits on one line.
    Text(
        Money.format(shown, currency), modifier = modifier, color = color, style = style.merge(Figures),
        autoSize = TextAutoSize.StepBased(minFontSize = 8.sp, maxFontSize = if (style.fontSize.isSp) style.fontSize else 16.sp, stepSize = 1.sp),
        maxLines = 1, softWrap = false,
    )
}

// ── Shared building blocks ────────────────────────────────────────────────────

// Selection is by item rather than by index; the marker slides between items
// and stretches while it moves.
@Composable fun <T> Segments(options: List<T>, selected: T, label: (T) -> String, modifier: Modifier = Modifier, onSelect: (T) -> Unit) {
    // indexOf gives -1 when selected is not in options; coercing to 0 puts the marker on the first
    // segment.
    val target = options.indexOf(selected).coerceAtLeast(0).toFloat()
    val anim by animateFloatAsState(target, spring(dampingRatio = 0.75f, stiffness = 500f), label = "segment")
    val marker = actionBrush()
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.surfaceContainerHighest).padding(4.dp)
        .drawBehind {
            // drawBehind follows the 4 dp padding, so it draws inside the padded area; every Box
            // has weight 1, so each segment is this wide.
            val w = size.width / options.size.toFloat()
            val p = anim
            // t is the fraction between two segments; the stretch peaks at 1.35 halfway and is 1
            // on a segment, for example p 0.5 gives t 0.5 and stretch 1.35.
            val t = p - floor(p)
            val stretch = 1f + 0.35f * (1f - abs(2f * t - 1f))
            // In right-to-left layout the index is mirrored so segment 0 lies at the right edge.
            val base = if (layoutDirection == LayoutDirection.Rtl) (options.size - 1) - p else p
            // The stretched marker is centred on its position, then clamped inside the row; at p
            // 0.5 x is 0.325w and width 1.35w.
            val x = (base * w - w * (stretch - 1f) / 2f).coerceIn(0f, size.width - w)
            val width = (w * stretch).coerceAtMost(size.width - x)
            drawRoundRect(marker, Offset(x, 0f), Size(width, size.height), CornerRadius(12.dp.toPx()))
        }.selectableGroup(),
    ) {
        options.forEach { option ->
            val on = option == selected
            // The selected label turns white against the marker, the others use onSurfaceVariant,
            // and each colour change animates.
            val tint by animateColorAsState(if (on) Color.White else MaterialTheme.colorScheme.onSurfaceVariant, label = "segment text")
            // selectable with Role.Tab inside selectableGroup lets accessibility services report
            // the selected tab; the 44 dp minimum keeps the touch target tall enough.
            Box(Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).selectable(selected = on, role = Role.Tab, onClick = { onSelect(option) }).heightIn(min = 44.dp).padding(horizontal = 4.dp, vertical = 8.dp), contentAlignment = Alignment.Center) {
                Text(label(option), color = tint, fontWeight = if (on) FontWeight.Bold else FontWeight.Medium, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
            }
        }
    }
}

// Logo data keyed by client id.
val LocalLogos: ProvidableCompositionLocal<Map<String, String>> = staticCompositionLocalOf { emptyMap() }

/**
 * With no entry for id, an empty string goes to Initials as the logo.
 */
@Composable
fun ClientFace(id: String?, name: String, size: Dp = 44.dp) = Initials(name, size, logo = LocalLogos.current[id] ?: "")

/**
 * The business brush from brushOf replaces the palette background when no logo is shown.
 */
@Composable
fun BusinessFace(b: Business, size: Dp) = Initials(b.name, size, brushOf(b), b.logoData)

// ── Motion (cont.) ────────────────────────────────────────────────────────────

// Round avatar: the logo if one decodes, otherwise up to two initials on a
// colour pair picked from the name.
@Composable
fun Initials(name: String, size: Dp = 44.dp, brush: Brush? = null, logo: String? = "") {
    // Decoding is remembered per logo string, so it repeats only when the string changes.
    val image = remember(logo) { Logos.of(logo.orEmpty()) }
    if (image != null) {
        // Near-square logos fill the circle; others are fitted with a margin.
        val square = image.width.toFloat() / image.height.toFloat() in 0.8f..1.25f
        // An aspect ratio outside 0.8 to 1.25, such as 200 by 100 (2.0), is fitted whole with 10 %
        // padding, 4.4 dp at 44 dp; a near-square logo is cropped to fill the circle.
        Box(Modifier.size(size).clip(CircleShape).background(Color.White).border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape), contentAlignment = Alignment.Center) {
            Image(image, null, Modifier.fillMaxSize().padding(if (square) 0.dp else size * 0.10f), contentScale = if (square) ContentScale.Crop else ContentScale.Fit)
        }
        return
    }
    val dark = LocalDark.current
    // Background / glyph colour pairs, per theme.
    val palette = if (dark) listOf(0xFF12357FL to 0xFFCBDDFFL, 0xFF0B4A4BL to 0xFFB9F5EFL, 0xFF0E4573L to 0xFFCDE6FFL, 0xFF2B3569L to 0xFFD9DEFFL)
                  else listOf(0xFFDDE8FFL to 0xFF0027B0L, 0xFFCDF7F2L to 0xFF005B57L, 0xFFD3E8FFL to 0xFF00508CL, 0xFFE4E6FFL to 0xFF2F36A0L)
    // Masking the sign bit keeps the index non-negative, and the same name always maps to the same
    // colour pair.
    val (bg, fg) = palette[(name.hashCode() and 0x7fffffff) % palette.size]
    // Only words starting with a letter or digit count, and at most the first two; "Ana de la
    // Cruz" gives "AD", and an empty name gives no letters.
    val letters = name.split(' ').filter { it.firstOrNull()?.isLetterOrDigit() == true }.take(2).joinToString("") { it.take(1).uppercase() }
    Box(Modifier.size(size).clip(CircleShape).background(brush ?: SolidColor(Color(bg))), contentAlignment = Alignment.Center) {
        // Text scales with the avatar: at 44 dp the size is about 15 sp with a 17.6 sp line
        // height; with a brush the letters are white.
        Text(letters, color = if (brush != null) Color.White else Color(fg), fontSize = (size.value * 0.34f).sp, fontWeight = FontWeight.Bold, lineHeight = (size.value * 0.4f).sp, maxLines = 1)
    }
}

// ── Motion (cont.) ────────────────────────────────────────────────────────────

// Three drifting translucent sine waves across the lower part of the canvas.
@Composable
fun Waves(modifier: Modifier = Modifier, color: Color = Color.White) {
    val infinite = rememberInfiniteTransition(label = "waves")
    // Shift covers one full sine period in 9 s with linear easing, so each restart joins smoothly.
    val shift by infinite.animateFloat(0f, (2.0 * PI).toFloat(), infiniteRepeatable(tween(9000, easing = LinearEasing)), label = "shift")
    Canvas(modifier) {
        val waves = 3
        for (i in 0 until waves) {
            val path = Path()
            // Baselines sit at 62, 74 and 86 % of the height, with amplitudes of 10, 8.5 and 7 %,
            // so lower waves are flatter.
            val base = size.height * (0.62f + i * 0.12f); val amp = size.height * (0.10f - i * 0.015f)
            path.moveTo(0f, size.height); var x = 0f
            // Points every 8 px run past the right edge to avoid a gap; the middle wave drifts the
            // other way, and each wave is offset by 1.7 radians.
            while (x <= size.width + 8f) { path.lineTo(x, base + amp * sin((x / size.width) * 4.6f + shift * (if (i == 1) -1 else 1) + i * 1.7f)); x += 8f }
            path.lineTo(size.width, size.height); path.close()
            // Opacity rises from 0.06 to 0.11 for the lower waves.
            drawPath(path, color.copy(alpha = 0.06f + 0.025f * i))
        }
    }
}

/**
 * A tappable round icon tile with a one-line label below it, announced as a button.
 */
@Composable
fun RoundAction(icon: ImageVector, label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    // press is applied before clip and clickable, so the whole column scales, and the 18 dp clip
    // bounds the ripple.
    Column(modifier.press(interaction).clip(RoundedCornerShape(18.dp)).clickable(interaction, LocalIndication.current, role = Role.Button, onClick = onClick).padding(vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        IconTile(icon, 56.dp, source = interaction)
        Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 4.dp))
    }
}
