package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin


/** Draws the bar's body, its waterline and the splash droplets. */
private fun drawLiquidBarGraphics(
  at: Animatable<Float, AnimationVector1D>, slot: Dp, ripple: Animatable<Float, AnimationVector1D>,
  dark: Boolean, water: Color, rtl: Boolean, middle: Int, canvas: DrawScope,
) {
  val w = canvas.size.width
  val top = canvas.toPx(OVER)
  val step = canvas.toPx(3.dp)
  val round = canvas.toPx(22.dp)
  val reach = canvas.toPx(52.dp)
  // at.value is a fractional slot index, and the extra .5 puts the anchor at the slot's centre;
  // for example, at = 1 lands 1.5 slots past SIDE.
  val anchor = canvas.toPx(SIDE) + (at.value + .5f) * canvas.toPx(slot)
  val x0 = if (rtl) w - anchor else anchor
  // The dip under the mark flattens while the mark leaps.
  val deep = canvas.toPx(37.dp) * (1 - liquidBarLeap(middle, at))
  // The ripple lip rises quickly and dies away as the ripple ages.
  val age = ripple.value

  // The sine term reaches 1 once age is 1/12, and after that only (1 - age)² shrinks it, so at age
  // .5 the lip is 7dp × .25 = 1.75dp.
  val high = canvas.toPx(7.dp) * (1 - age) * (1 - age) * sin(PI.toFloat() * (age * 6f).coerceAtMost(.5f))
  // The waterline, sampled every step across the width.
  val above = Path()
  above.moveTo(0f, liquidBarWaveY(x0, reach, deep, high, canvas, age, w, round, top, 0f))
  var x = step
  while (x < w) {
    above.lineTo(x, liquidBarWaveY(x0, reach, deep, high, canvas, age, w, round, top, x))
    x += step
  }
  // The last sample is pinned to w, because the loop stops short of the edge when w is not a
  // multiple of step.
  above.lineTo(w, liquidBarWaveY(x0, reach, deep, high, canvas, age, w, round, top, w))


  // The body: the waterline closed down to the bottom edge.
  val body = Path().apply { addPath(above); lineTo(w, canvas.size.height); lineTo(0f, canvas.size.height); close() }
  if (!dark) {
    // In light mode a faint shadow is stacked upward above the body.
    val n = 10
    // Nine copies are drawn, each 1.7dp higher. Their alphas add up only where they overlap, so
    // the shadow is darkest next to the body.
    for (i in 1 until n) {
      val dy = -i * canvas.toPx(1.7f.dp)
      canvas.translate(top = dy) {
        drawPath(body, Color(0xFF12318F).copy(alpha = .0095f))
      }
    }
  }
  // The body is drawn after the shadow copies so it covers their lower part.
  canvas.drawPath(body, water)
  canvas.drawPath(above, Brush.horizontalGradient(
    listOf(Brand.blue.copy(alpha = .1f), Brand.azure.copy(alpha = .45f),
      Brand.mint.copy(alpha = .55f), Brand.blue.copy(alpha = .1f))),
    style = Stroke(canvas.toPx(1.4f.dp)))

  // Splash: four droplets thrown sideways on a parabola early in the ripple, shrinking as they fly.
  val p = (age - .02f) / .42f
  // p runs from 0 to 1 while age goes from .02 to .44, and no droplets are drawn outside that
  // range.
  if (p in 0f..1f) listOf(-1f to 30f, 1f to 34f, -.62f to 44f, .55f to 40f).forEachIndexed { i, (dir, peak) ->
    val px = x0 + dir * (canvas.toPx(28.dp) + canvas.toPx(26.dp) * p)
    // 4p(1 - p) peaks at 1 when p is .5, so a droplet with a peak of 30 rises 18.6dp.
    val py = (top + canvas.toPx(2.dp)) - canvas.toPx(peak.dp) * 4f * p * (1 - p) * .62f
    canvas.drawCircle(
      if (i % 2 == 0) Brand.azure else Brand.teal,
      canvas.toPx((3.4f - i * .5f).dp) * (1 - p), Offset(px, py), alpha = .85f,
    )
  }
}

/** Moves the mark over the selected slot, lifts it with the leap and squashes it by speed. */
private fun layoutLiquidBarGraphics(
  at: Animatable<Float, AnimationVector1D>, slot: Dp, rtl: Boolean,
  middle: Int,
  graphicsLayer: GraphicsLayerScope,
) {
  val x = graphicsLayer.toPx(SIDE) + (at.value + .5f) * graphicsLayer.toPx(slot)
  // The layer starts centred on the bar, so the offset is measured from half its width and is
  // negated in RTL.
  graphicsLayer.translationX = (x - graphicsLayer.size.width / 2).let { if (rtl) -it else it }
  graphicsLayer.translationY = -graphicsLayer.toPx(24.dp) * liquidBarLeap(middle, at)
  // Squash and stretch by velocity.
  val v = (abs(at.velocity) / 40f).coerceAtMost(.13f)
  graphicsLayer.scaleX = 1 + v
  graphicsLayer.scaleY = 1 - v
}

/** A soft white glare near the top right. */
private fun drawLiquidBarHighlight(canvas: DrawScope) {
  canvas.drawCircle(
    Color.White.copy(alpha = .18f), canvas.size.width * .5f,
    Offset(canvas.size.width * .82f, canvas.size.height * .06f),
  )
}

/** The transition between section icons. */
private fun liquidBarTransition(scope: AnimatedContentTransitionScope<*>): ContentTransform =
  // The new icon springs in from small, the old one shrinks and fades out.
  (scaleIn(spring(.5f, 300f), initialScale = .3f) +
          fadeIn()) togetherWith
          (scaleOut(targetScale = .4f) + fadeOut(tween(90)))


@Composable
private fun liquidBarSectionIcon(slots: List<Section>, animatedContentScope: AnimatedContentScope, i: Int) {
  // The icon of the slot's section; nothing when the slot has none.
  slots.getOrNull(i)?.let { section -> Icon(section.icon, null, Modifier.size(25.dp), Color.White) }
}


private fun liquidBarIconLayer(
  middle: Int, at: Animatable<Float, AnimationVector1D>, turn: State<Float>,
  graphicsLayer: GraphicsLayerScope,
) {
  // At a full leap the icon shrinks to .66 and drops 8dp.
  val s = 1 - .34f * liquidBarLeap(middle, at)
  graphicsLayer.scaleX = s
  graphicsLayer.scaleY = s
  graphicsLayer.translationY = graphicsLayer.toPx(8.dp) * liquidBarLeap(middle, at)
  // Rotates the mark with the turn animation.
  graphicsLayer.rotationZ = 135f * liquidBarTurn(turn)
}


private fun liquidBarDescription(label: String, SemanticsPropertyReceiver: SemanticsPropertyReceiver) {
  SemanticsPropertyReceiver.contentDescription = label
}
