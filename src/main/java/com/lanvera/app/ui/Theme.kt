/*
 * Builds the app's Material 3 theme from light and dark color schemes, rounded shapes and adjusted
 * typography. LanveraTheme picks a scheme from the dark flag, which defaults to the system
 * setting, and passes it through flowing so the main surface, text and primary colors animate
 * between modes. It also publishes the flag through LocalDark. Typography starts from Material
 * defaults: five styles are tuned, then all fifteen go through dressed, which sets the Roboto
 * family and clears letter spacing when the current language is Arabic. Roboto is built lazily,
 * once, from the font bytes that the PDF code also uses.
 */
package com.lanvera.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanvera.app.domain.Language
import com.lanvera.app.domain.Words
import com.lanvera.app.pdf.Faces

/**
 * Slots not named here keep lightColorScheme defaults; of the surface containers, only Highest is
 * tinted and the other four are plain white.
 */
private val Light = lightColorScheme(
    primary = Brand.royal,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDDE8FF),
    onPrimaryContainer = Color(0xFF001A78),
    secondary = Color(0xFF00736E),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFCDF7F2),
    onSecondaryContainer = Color(0xFF004340),
    tertiary = Color(0xFF0061A8),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD3E8FF),
    onTertiaryContainer = Color(0xFF00315A),
    error = Color(0xFFB3213F),
    onError = Color.White,
    errorContainer = Color(0xFFFFDDE2),
    onErrorContainer = Color(0xFF8A1B38),
    background = Color(0xFFF7F9FE),
    onBackground = Color(0xFF0D1530),
    surface = Color(0xFFF7F9FE),
    onSurface = Color(0xFF0D1530),
    surfaceVariant = Color(0xFFE5EBF7),
    onSurfaceVariant = Color(0xFF525C78),
    surfaceContainerLowest = Color.White,
    surfaceContainerLow = Color.White,
    surfaceContainer = Color.White,
    surfaceContainerHigh = Color.White,
    surfaceContainerHighest = Color(0xFFE9EEF9),
    outline = Color(0xFF76809C),
    outlineVariant = Color(0xFFDCE3F1),
)

/**
 * The three lowest container tones share one value, while High and Highest each get their own.
 * Only the slots listed in flowing animate, so others, such as secondary, switch at once.
 */
private val Dark = darkColorScheme(
    primary = Color(0xFF8DB8FF),
    onPrimary = Color(0xFF00185F),
    primaryContainer = Color(0xFF12357F),
    onPrimaryContainer = Color(0xFFDDE8FF),
    secondary = Color(0xFF4FE3D8),
    onSecondary = Color(0xFF003734),
    secondaryContainer = Color(0xFF0B4A4B),
    onSecondaryContainer = Color(0xFFCDF7F2),
    tertiary = Color(0xFF99CFFD),
    onTertiary = Color(0xFF00315A),
    tertiaryContainer = Color(0xFF0E4573),
    onTertiaryContainer = Color(0xFFD3E8FF),
    error = Color(0xFFFFB3C0),
    onError = Color(0xFF4E1A29),
    errorContainer = Color(0xFF571A2B),
    onErrorContainer = Color(0xFFFFB8C7),
    background = Color(0xFF080D1D),
    onBackground = Color(0xFFE7ECF9),
    surface = Color(0xFF080D1D),
    onSurface = Color(0xFFE7ECF9),
    surfaceVariant = Color(0xFF212B47),
    onSurfaceVariant = Color(0xFFA6B0CC),
    surfaceContainerLowest = Color(0xFF111930),
    surfaceContainerLow = Color(0xFF111930),
    surfaceContainer = Color(0xFF111930),
    surfaceContainerHigh = Color(0xFF18213D),
    surfaceContainerHighest = Color(0xFF222D4D),
    outline = Color(0xFF7F8AA8),
    outlineVariant = Color(0xFF243050),
)

// Tabular numbers, so figures line up.
internal val Figures = TextStyle(fontFeatureSettings = "tnum")

// True while the dark scheme is in effect.
val LocalDark = compositionLocalOf { false }

/**
 * Callers can pass dark to force a mode; otherwise the system setting decides on each composition.
 */
@Composable
fun LanveraTheme(
    dark: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Default Material 3 sizes, the base the styles below adjust.
    val base = Typography()
    // LocalDark takes the target flag at once, even while the colors are still moving toward it.
    CompositionLocalProvider(LocalDark provides dark) {
        // flowing runs on every composition. Its animate calls must stay unconditional and in a
        // fixed order, because Compose matches each remembered animation to its call by position.
        val colors = flowing(if (dark) Dark else Light)
        // Corner radii grow from 10 dp for extraSmall to 30 dp for extraLarge.
        MaterialTheme(
                colorScheme = colors,
                shapes = Shapes(
                        extraSmall = RoundedCornerShape(10.dp),
                        small = RoundedCornerShape(14.dp),
                        medium = RoundedCornerShape(18.dp),
                        large = RoundedCornerShape(24.dp),
                        extraLarge = RoundedCornerShape(30.dp),
                    ),
                typography = base.dressed(
                    displaySmall = base.displaySmall.copy(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-1).sp,
                        fontFeatureSettings = "tnum",
                    ),
                    headlineMedium = base.headlineMedium.copy(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.5).sp,
                    ),
                    headlineSmall = base.headlineSmall.copy(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.4).sp,
                    ),
                    titleLarge = base.titleLarge.copy(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.3).sp,
                    ),
                    titleMedium = base.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.sp,
                    ),
                ),
                content = content,
            )
    }
}

// Surfaces, text and primary colors flow toward their new tones instead
// of flipping between modes.
@Composable
private fun flowing(c: ColorScheme): ColorScheme =
    c.copy(
        background = animateThemeColor(c.background),
        surface = animateThemeColor(c.surface),
        onBackground = animateThemeColor(c.onBackground),
        onSurface = animateThemeColor(c.onSurface),
        onSurfaceVariant = animateThemeColor(c.onSurfaceVariant),
        surfaceContainerLow = animateThemeColor(c.surfaceContainerLow),
        surfaceContainer = animateThemeColor(c.surfaceContainer),
        surfaceContainerHigh = animateThemeColor(c.surfaceContainerHigh),
        surfaceContainerHighest = animateThemeColor(c.surfaceContainerHighest),
        surfaceVariant = animateThemeColor(c.surfaceVariant),
        primary = animateThemeColor(c.primary),
        onPrimary = animateThemeColor(c.onPrimary),
    )

/**
 * Each call keeps its own animation state, so a flip makes all twelve colors move together over
 * 450 ms from whatever value they show at that moment.
 */
@Composable
private fun animateThemeColor(target: Color): Color =
    animateColorAsState(target, tween(durationMillis = 450), label = "theme").value

// Every style takes Roboto; Arabic drops letter spacing so its letters
// stay joined.
private fun Typography.dressed(
    displaySmall: TextStyle,
    headlineMedium: TextStyle,
    headlineSmall: TextStyle,
    titleLarge: TextStyle,
    titleMedium: TextStyle,
): Typography {
    // The language is checked once per call, and the result applies to every style, including
    // untouched defaults such as bodyLarge.
    val arabic = Words.language == Language.ARABIC
    // Inside this block the five parameter names shadow the receiver's own properties, so the
    // tuned styles are the ones restyled. The other ten come from the receiver, which is base.
    return copy(
        displayLarge = displayLarge.restyle(arabic),
        displayMedium = displayMedium.restyle(arabic),
        displaySmall = displaySmall.restyle(arabic),
        headlineLarge = headlineLarge.restyle(arabic),
        headlineMedium = headlineMedium.restyle(arabic),
        headlineSmall = headlineSmall.restyle(arabic),
        titleLarge = titleLarge.restyle(arabic),
        titleMedium = titleMedium.restyle(arabic),
        titleSmall = titleSmall.restyle(arabic),
        bodyLarge = bodyLarge.restyle(arabic),
        bodyMedium = bodyMedium.restyle(arabic),
        bodySmall = bodySmall.restyle(arabic),
        labelLarge = labelLarge.restyle(arabic),
        labelMedium = labelMedium.restyle(arabic),
        labelSmall = labelSmall.restyle(arabic),
    )
}

/**
 * Runs after the custom styles are built, so for Arabic even the negative spacing set in
 * LanveraTheme becomes 0.sp; other fields such as "tnum" are kept.
 */
private fun TextStyle.restyle(arabic: Boolean): TextStyle =
    copy(fontFamily = Roboto,
            letterSpacing = if (arabic) 0.sp else letterSpacing)

/** The font shipped with the app, the same bytes the letters get (`pdf/Faces.kt`). Built once;
 *  falls back to the default family if it can't be built. */
val Roboto: FontFamily by lazy {
    // The bytes are read once, on first access to Roboto. The same array serves all four weights.
    val data = Faces.robotoBytes
    // Only an exception thrown inside this block yields FontFamily.Default; the read on the line
    // above sits outside it.
    runCatching {
        // Each Font gets an identity built from its weight number, for example roboto-400 for
        // Normal and roboto-700 for Bold, so the four entries stay distinct although they share
        // one byte array.
        FontFamily(
            listOf(FontWeight.Normal, FontWeight.Medium, FontWeight.SemiBold, FontWeight.Bold)
                .map { Font("roboto-${it.weight}", data, it) },
        )
    }.getOrDefault(FontFamily.Default)
}
