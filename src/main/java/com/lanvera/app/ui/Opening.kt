/*
 * Plays a fixed 2900 ms opening animation driven by one linear 0-to-1 clock, where span turns each
 * stage's millisecond window into eased 0..1 progress. Opening owns the clock and decides when to
 * finish. OpeningFrame reads the clock only while drawing and paints, in order, receding water
 * sheets, a particle burst, the logo mark built from clipped layers, the wordmark, the three-word
 * motto and a swash. Mark shapes are written in source-drawing units, mapped into a unit square,
 * then scaled onto an on-screen square by placed and unit. From 2600 ms everything but the water
 * fades out and grows by up to 12% around the centre.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import com.lanvera.app.domain.t
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Total running time in milliseconds; span divides by it to compare windows with the 0..1 clock,
 * and Opening's tween lasts exactly this long.
 */
private const val LENGTH = 2900
// Maps a coordinate of the source drawing into the unit square.
private fun Int.toNormalized(): Float = (this - 123) / 1260f
/**
 * Every point goes through toNormalized, so for example 123 becomes 0 and 1383 becomes 1.
 */
private fun Path.curve(
    x1: Int, y1: Int, x2: Int, y2: Int, x3: Int, y3: Int,
) = cubicTo(x1.toNormalized(), y1.toNormalized(), x2.toNormalized(), y2.toNormalized(), x3.toNormalized(), y3.toNormalized())

// Progress of the stretch from..to (in milliseconds of the opening) at time t, eased.
private fun span(t: Float, from: Int, to: Int, ease: Easing = FastOutSlowInEasing): Float =
    ease.transform(((t * LENGTH - from) / (to - from)).coerceIn(0f, 1f))

/**
 * Closed ribbon outline in unit coordinates, used as the exclusion clip for the fade-in layer and
 * as the clip in ribbon().
 */
private val ribbon = Path().apply {
    moveTo(392.toNormalized(), 548.toNormalized())
    curve(230, 585, 128, 715, 130, 855)
    curve(134, 960, 195, 1012, 232, 1022)
    curve(330, 1092, 520, 1092, 700, 1032)
    curve(790, 1000, 860, 950, 900, 910)
    lineTo(1160.toNormalized(), 880.toNormalized())
    lineTo(1200.toNormalized(), 768.toNormalized())
    curve(1270, 715, 1330, 660, 1380, 590)
    curve(1250, 648, 1060, 735, 890, 806)
    curve(740, 875, 560, 925, 430, 888)
    curve(370, 860, 335, 820, 318, 785)
    lineTo(300.toNormalized(), 830.toNormalized())
    curve(255, 735, 290, 625, 392, 548)
    close()
}

/**
 * Open path that is never filled; its start sits beside the ribbon's first point and its end lies
 * past the ribbon's far tip.
 */
private val brush = Path().apply { // the line along which the ribbon is revealed
    moveTo(400.toNormalized(), 540.toNormalized())
    curve(180, 620, 110, 900, 330, 985)
    curve(560, 1060, 850, 900, 1000, 835)
    curve(1200, 740, 1300, 670, 1400, 575)
}

/**
 * About (0.733, 0.713) in unit coordinates; used unscaled as the stamp's pivot, and scaled by side
 * plus the corner to aim the burst.
 */
private val badge = Offset(1046.toNormalized(), 1021.toNormalized()) // the badge's centre

// Radius of the badge's circle, in the drawing's unit square.
private const val BADGE = 0.15396826f

/**
 * The clock starts once on first composition and is never restarted. Finishing needs both ready
 * and a complete clock, whichever comes last. rememberUpdatedState lets the effect call the newest
 * onDone without relaunching. A tap calls onDone directly, but only while ready, with no ripple.
 */
@Composable
fun Opening(ready: Boolean, onDone: () -> Unit) {
    val time = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        time.animateTo(1f, tween(LENGTH, easing = LinearEasing))
    }
    val done by rememberUpdatedState(onDone)
    // Once ready, finishes as soon as the animation has played through.
    LaunchedEffect(ready) {
        // snapshotFlow emits only when the comparison changes, so done fires as the value turns
        // true; a change of ready cancels this collector.
        if (ready) snapshotFlow { time.value >= 1f }.collect { if (it) done() }
    }
    val source = remember { MutableInteractionSource() }
    Box(
        Modifier
            .fillMaxSize()
            .clickable(interactionSource = source, indication = null, enabled = ready, onClick = onDone)
            .semantics { contentDescription = "Ledgerly. Create. Send. Track." },
    ) {
        // Passing a lambda keeps the state read inside the Canvas draw block, so each frame
        // redraws without recomposing.
        OpeningFrame { time.value }
    }
}

@Composable
fun OpeningFrame(time: () -> Float) {
    val mark = logoMarkImage()
    val word = logoWordImage()
    val ink = if (LocalDark.current) Color.White else Brand.royal
    val paper = MaterialTheme.colorScheme.background
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Same size whatever the user's font scale.
    val small = 18.sp / density.fontScale
    // Re-measured only when ink or size changes, such as a dark/light switch.
    val motto = remember(ink, small) {
        listOf(t("Create."), t("Send."), t("Track.")).map {
            measurer.measure(it, TextStyle(color = ink, fontSize = small, fontWeight = FontWeight.SemiBold, fontFamily = Roboto))
        }
    }
    val painted = remember { PathMeasure().apply { setPath(brush, false) } }
    Canvas(Modifier.fillMaxSize()) {
        val t = time()
        drawRect(paper)
        water(t)
        // leave runs 0 to 1 over the last 300 ms; fade, its complement, multiplies the alpha of
        // the burst, final mark, wordmark, motto and swash.
        val leave = span(t, 2600, 2900)
        val fade = 1 - leave
        // On a 1080×2400 screen, 561.6 beats 816, so the mark's square is 561.6 px wide.
        val side = min(size.width * 0.52f, size.height * 0.34f)
        val middle = Offset(size.width / 2, size.height * 0.42f)
        val corner = Offset(middle.x - side / 2, middle.y - side / 2)
        withTransform({ scale(1 + leave * 0.12f, 1 + leave * 0.12f, middle) }) {
            // Drawn before the mark so the particles lie behind it.
            burst(t, corner + badge * side, side, fade)
            // Bounce lets pop pass 1 briefly (peak about 1.07), so the mark overshoots full size
            // and turns slightly past upright before settling.
            val pop = span(t, 350, 1050, Bounce)
            // Nothing of the mark shows before 350 ms; it then grows from quarter size, unwinds a
            // 38° tilt and rises from half a side below.
            if (span(t, 350, 600) > 0f) {
                withTransform({
                    scale(0.25f + 0.75f * pop, 0.25f + 0.75f * pop, middle)
                    rotate(-38f * (1 - pop), middle)
                    translate(0f, (1 - pop) * side * 0.5f)
                }) {
                    // After 1900 ms every piece has arrived, so one bitmap replaces the three
                    // layers; this is the only mark branch that uses fade.
                    if (t * LENGTH > 1900) {
                        picture(mark, corner, side, fade)
                    } else {
                        placed(corner, side) {
                            // Everything but the ribbon and the badge fades in.
                            withTransform({
                                // The difference clip hides the ribbon and badge disc so those
                                // pieces can arrive separately.
                                clipPath(Path().apply { addPath(ribbon); addOval(Rect(badge, BADGE)) }, ClipOp.Difference)
                            }) { unit(mark, span(t, 350, 600)) }
                        }
                        // Reveal runs 850 to 1450 ms, overlapping the stamp that starts at 1350
                        // ms.
                        ribbon(mark, corner, side, span(t, 850, 1450), painted)
                        val stamp = span(t, 1350, 1850, Bounce) // the badge spins in last
                        if (stamp > 0f) placed(corner, side) {
                            // Scale and rotation both pivot on the badge centre, so the disc grows
                            // in place while turning from -70°.
                            withTransform({ scale(stamp, stamp, badge); rotate(-70f * (1 - stamp), badge) }) {
                                withTransform({ clipPath(Path().apply { addOval(Rect(badge, BADGE)) }, ClipOp.Intersect) }) {
                                    unit(mark, 1f)
                                }
                            }
                        }
                    }
                }
            }
            // Half the screen or 1.05 sides, whichever is smaller; h keeps the bitmap's aspect
            // ratio.
            val w = min(size.width * 0.5f, side * 1.05f)
            val h = w * word.height / word.width
            val shown = span(t, 1300, 1900)
            val at = Offset(middle.x - w / 2, corner.y + side * 1.06f)
            // The clip's right edge follows shown, and the 1.02 factor puts it past the image at
            // shown = 1; the vertical slack covers the image while it sits lower.
            if (shown > 0f) withTransform({ clipRect(at.x - 4, at.y - h, at.x + w * shown * 1.02f, at.y + h * 2, ClipOp.Intersect) }) {
                // The wordmark is wiped in from the left as it rises.
                drawImage(word, dstOffset = IntOffset(at.x.roundToInt(), (at.y + (1 - shown) * h * 0.4f).roundToInt()), dstSize = IntSize(w.roundToInt(), h.roundToInt()), alpha = fade * shown, filterQuality = FilterQuality.High)
            }
            // Two gaps separate three words, so full is the line's width and x starts where that
            // line is centred.
            val gap = 7.sp.toPx()
            val total = motto.sumOf { it.size.width }
            val full = total + gap * 2
            var x = middle.x - full / 2
            val y = at.y + h * 1.28f
            // Each word starts 170 ms after the previous one (1800, 1970 and 2140 ms, each lasting
            // 350 ms) and rises from 60% of its height below while fading in.
            motto.forEachIndexed { i, m ->
                val k = span(t, 1800 + i * 170, 2150 + i * 170)
                drawText(m, topLeft = Offset(x, y + (1 - k) * m.size.height * 0.6f), alpha = k * fade)
                x += m.size.width + gap
            }
            val line = span(t, 2250, 2600) // a swash drawn under the motto
            if (line > 0f) {
                val base = y + motto[0].size.height * 1.35f
                // The swash starts 28% of the line width left of centre and grows to 62% of it;
                // the gradient spans that final extent, so its colours don't stretch as it grows.
                val a = middle.x - full * 0.28f
                val b = a + full * 0.62f * line
                val path = Path().apply { moveTo(a, base + 9f); quadraticTo((a + b) / 2, base - 9f, b, base - 3f) }
                drawPath(
                    path,
                    Brush.horizontalGradient(listOf(Brand.deepTeal, Brand.mint), a, a + full * 0.62f),
                    alpha = fade,
                    style = Stroke(width = full * 0.022f, cap = StrokeCap.Round)
                )
            }
        }
    }
}

/**
 * Each sheet fills the screen below a wavy crest that slides from just above the top to 1.1
 * heights down, between 120 ms and its end time of 1150, 1000 or 880 ms. Drawn in list order, the
 * royal sheet is on top and finishes first, uncovering azure, then mint, then the paper. A sheet
 * is skipped once k reaches 1.
 */
private fun DrawScope.water(t: Float) {
    listOf(1150 to listOf(Brand.mint, Brand.teal), 1000 to listOf(Brand.azure, Brand.blue), 880 to listOf(Brand.royal, Brand.royal))
        .forEachIndexed { i, (end, colors) ->
            val k = span(t, 120, end, CubicBezierEasing(0.55f, 0f, 0.35f, 1f))
            if (k >= 1f) return@forEachIndexed
            val w = size.width
            val h = size.height
            // The wave height follows sin(kπ): it is flat at the start and end and reaches 5.5% of
            // the height mid-sweep.
            val swell = h * 0.055f * sin(k * PI.toFloat())
            val top = -h * 0.02f + k * h * 1.12f
            // At k = 0 the crest is pinned 100 px above the screen so the sheet covers everything;
            // otherwise its phase moves with t and is shifted 1.3 rad per sheet.
            fun crest(x: Float) = (if (k == 0f) -100f else top + swell * sin(x / w * 5.2f + t * 14f + i * 1.3f))
            val path = Path().apply {
                moveTo(0f, h)
                lineTo(0f, top - (if (k == 0f) 100f else 0f))
                var x = 0f
                // Samples every 12 px and goes up to one step past w, so the crest reaches the
                // right edge.
                while (x <= w + 12) { lineTo(x, crest(x)); x += 12f }
                lineTo(w, h)
                close()
            }
            val fill = when (i) { // the last sheet is a solid fill
                2 -> SolidColor(Brand.royal)
                else -> Brush.verticalGradient(colors, top, h)
            }
            drawPath(path, fill)
        }
}

/**
 * Between 1480 and 2150 ms draws a teal ring, growing from 0.16 to 0.52 of side with its stroke
 * thinning toward 1 px, and 14 dots flying outward; alpha falls to zero as k nears 1.
 */
private fun DrawScope.burst(t: Float, from: Offset, side: Float, fade: Float) {
    val k = span(t, 1480, 2150, LinearOutSlowInEasing)
    if (k <= 0f || k >= 1f) return
    drawCircle(Brand.teal, side * (0.16f + 0.36f * k), from, alpha = (1 - k) * 0.5f * fade, style = Stroke(side * 0.02f * (1 - k) + 1f))
    val colors = listOf(Brand.mint, Brand.azure, Brand.teal, Brand.sky)
    repeat(14) { i ->
        val a = i * 2 * PI.toFloat() / 14 + 0.3f
        // i % 3 picks three final distances (0.62, 0.75 or 0.88 of side) and three sizes, and each
        // dot shrinks to 40% of its start radius.
        val far = side * (0.2f + (0.42f + 0.13f * (i % 3)) * k)
        val offset = Offset(cos(a) * far, sin(a) * far)
        drawCircle(colors[i % 4], side * (0.012f + 0.006f * (i % 3)) * (1 - k * 0.6f), center = from + offset, alpha = (1 - k) * fade)
    }
}

/**
 * Stretches the bitmap to a side×side square at the rounded top-left.
 */
private fun DrawScope.picture(b: ImageBitmap, at: Offset, side: Float, alpha: Float) {
    val s = side.roundToInt()
    drawImage(
        b,
        dstOffset = IntOffset(at.x.roundToInt(), at.y.roundToInt()),
        dstSize = IntSize(s, s),
        alpha = alpha,
        filterQuality = FilterQuality.High
    )
}

/**
 * Maps unit coordinates onto the screen square, with (0,0) at at and (1,1) at at plus side, so
 * toNormalized paths line up with the bitmap.
 */
private fun DrawScope.placed(at: Offset, side: Float, content: DrawScope.() -> Unit) =
    withTransform({ translate(at.x, at.y); scale(side, side, Offset.Zero) }, content)

/**
 * Shrinks the bitmap to 1×1; inside placed it covers the same square that picture does.
 */
private fun DrawScope.unit(b: ImageBitmap, alpha: Float) =
    withTransform({ scale(1f / b.width, 1f / b.height, Offset.Zero) }) { drawImage(b, alpha = alpha) }

/**
 * Shows only the ribbon pixels under a thick stroke along brush whose length grows with k, so the
 * ribbon appears painted on.
 */
private fun DrawScope.ribbon(b: ImageBitmap, at: Offset, side: Float, k: Float, painted: PathMeasure) {
    if (k <= 0f) return
    placed(at, side) {
        val stroke = Path()
        // startWithMoveTo true gives the segment its own starting move, so any k yields a drawable
        // path.
        painted.getSegment(0f, painted.length * k, stroke, true)
        val all = Rect(-0.2f, -0.2f, 1.2f, 1.2f)
        // The outer layer holds the ribbon-clipped bitmap. The inner layer composites with DstIn
        // on restore, keeping only pixels under the stroke. Bounds are in unit space with a 0.2
        // margin.
        drawContext.canvas.saveLayer(all, Paint())
        withTransform({ clipPath(ribbon, ClipOp.Intersect) }) { unit(b, 1f) }
        drawContext.canvas.saveLayer(all, Paint().apply { blendMode = BlendMode.DstIn })
        drawPath(stroke, Color.Black, style = Stroke(0.24f, cap = StrokeCap.Round)) // DstIn keeps the ribbon where the line is
        drawContext.canvas.restore()
        // The order matters: the first restore applies the DstIn mask, the second draws the masked
        // ribbon onto the canvas.
        drawContext.canvas.restore()
    }
}

/**
 * Runs from 0 at x = 0 to 1 at x = 1, peaking near 1.07 at x ≈ 0.61; at x = 0.8 it gives about
 * 1.037.
 */
private val Bounce = Easing { x -> val n = x - 1; 1 + 2.4f * n * n * n + 1.4f * n * n } // overshoots a little before settling
