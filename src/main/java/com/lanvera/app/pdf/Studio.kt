/*
 * Holds the fixed layout settings for each studio template. Each recipe picks one style from each
 * of the four style enums and then overrides only the numeric and flag defaults it needs. The
 * companion keeps one prebuilt recipe per template in a map and returns it from a plain lookup, so
 * every caller for a template shares the same read-only instance.
 */
package com.lanvera.app.pdf

import com.lanvera.app.domain.Template

/**
 * The layout recipe for one studio template: where the identity block sits,
 * how the bottom bar, the line items and the totals are drawn, and how the
 * title is set. [Companion.of] looks up the recipe for a template.
 */
class Studio(
    /** Where the identity block sits. */
    val lay: Lay,
    /** The bottom bar. */
    val bar: Bar,
    /** How the line items are ruled. */
    val rows: Rows,
    val sum: Sum,
    val top: Float = 40f,
    /** Space to leave under the header, used by the stacked layouts. */
    val clear: Float = 0f,
    val foot: Float = 0f,
    val floor: Float = 0f,
    val left: Float = 44f,
    /** Optional column edges for the footer; null keeps the default. */
    val footLeft: Float? = null,
    val footRight: Float? = null,
    val size: Float = 34f,
    val ink: Ink = Ink.STRONG,
    val bold: Boolean = true,
    /** Extra tracking on the title. */
    val spacing: Float = 0f,
    /** The title on its own tint block. */
    val boxed: Boolean = false,
    val strip: Boolean = false,
    val drop: Float = 0f,
    val numbered: Boolean = false,
    /** The paper colour; 0 for the default paper. */
    val paper: Int = 0,
) {
    /**
     * Recipes choose a placement through the lay field. The stacked layouts are not the only ones
     * with a clear value: TIDE, ORBIT and ARC (STACK) set it, CRYSTAL (SPLIT) sets it too, and
     * LAGOON (STACK) leaves it at 0.
     */
    enum class Lay { SPLIT, FLIP, STACK, CENTRED, TILT, VELVET, HARVEST, VELOCITY }
    /**
     * Each recipe's rows field takes one of these, and every value is used by at least one entry
     * in the map below. ZEBRA, GRID, CONFETTI and BLOCK each appear in exactly one recipe.
     */
    enum class Rows { RULES, TINTED_RULES, PLAIN, ZEBRA, GREY, GRID, COLUMNS, CONFETTI, BLOCK }
    /**
     * Recipes whose bar is BLEND mostly pair it with the BLEND totals (CRYSTAL and CORAL);
     * VELOCITY instead pairs it with FILL_BOX.
     */
    enum class Sum { BAR, ACCENT, PILL, BOX, FILL_BOX, RULE, BLEND }
    /**
     * Several bar styles belong to a single template: ROUND to JADE, CELLS to BRICK, SLANT to
     * SLANT, DUO to EMBER and BARE to CONFETTI.
     */
    enum class Bar { FILL, ROUND, PILL, BLEED, CELLS, SLANT, DUO, BARE, BLEND, ACCENT, ACCENT_PILL }
    /**
     * STRONG is the constructor default, so any recipe that does not name an ink gets it.
     */
    enum class Ink { STRONG, ACCENT, INK, MUTED }

    companion object {
        /**
         * Returns null for any template that has no entry in the map, so callers need a fallback
         * for templates outside this set.
         */
        fun of(t: Template): Studio? = all[t]

        /**
         * Each entry passes the four styles by position and the rest by name, so unnamed fields
         * keep their defaults. For example, STUDIO_TILT keeps top 40 and size 34, sets floor 58
         * and footRight 330, and leaves footLeft null. mapOf keeps the last value for a repeated
         * key, so adding a second entry for the same template would silently replace the first.
         * Only CONFETTI sets paper; every other recipe keeps 0, the default paper.
         */
        private val all = mapOf(
            Template.STUDIO_SLANT to Studio(Lay.SPLIT, Bar.SLANT, Rows.GREY, Sum.BAR,
                top = 96f, foot = 34f, ink = Ink.ACCENT),
            Template.STUDIO_TILT to Studio(Lay.TILT, Bar.FILL, Rows.GREY, Sum.BAR,
                foot = 36f, floor = 58f, footRight = 330f, numbered = true),
            Template.STUDIO_MONO to Studio(Lay.FLIP, Bar.BLEED, Rows.GREY, Sum.BOX,
                top = 46f, size = 38f, ink = Ink.INK, numbered = true),
            Template.STUDIO_TIDE to Studio(Lay.STACK, Bar.FILL, Rows.PLAIN, Sum.FILL_BOX,
                top = 30f, clear = 176f, foot = 56f, size = 50f),
            Template.STUDIO_REGAL to Studio(Lay.SPLIT, Bar.FILL, Rows.GRID, Sum.FILL_BOX,
                top = 34f, foot = 0f, floor = 92f, footRight = 380f, size = 48f, drop = 104f),
            Template.STUDIO_VELVET to Studio(Lay.VELVET, Bar.PILL, Rows.RULES, Sum.PILL,
                foot = 64f, numbered = true),
            Template.STUDIO_LAGOON to Studio(Lay.STACK, Bar.FILL, Rows.PLAIN, Sum.FILL_BOX,
                top = 94f, foot = 50f, size = 48f),
            Template.STUDIO_EMBER to Studio(Lay.FLIP, Bar.DUO, Rows.GREY, Sum.ACCENT,
                top = 40f, floor = 92f, footLeft = 300f, size = 36f, ink = Ink.INK, strip = true),
            Template.STUDIO_CONFETTI to Studio(Lay.SPLIT, Bar.BARE, Rows.CONFETTI, Sum.BOX,
                top = 40f, foot = 16f, size = 40f, ink = Ink.INK, paper = 0xFFF3F3EF.toInt()),
            Template.STUDIO_ORCHID to Studio(Lay.CENTRED, Bar.FILL, Rows.TINTED_RULES, Sum.BAR,
                top = 34f, foot = 58f, size = 38f, ink = Ink.INK, numbered = true),
            Template.STUDIO_COLUMN to Studio(Lay.SPLIT, Bar.ACCENT, Rows.RULES, Sum.ACCENT,
                top = 44f, left = 76f, boxed = true, numbered = true),
            Template.STUDIO_FORGE to Studio(Lay.SPLIT, Bar.BLEED, Rows.COLUMNS, Sum.BAR,
                top = 40f, foot = 16f, size = 38f, ink = Ink.INK, bold = false, spacing = 0.06f,
                numbered = true),
            Template.STUDIO_SHARD to Studio(Lay.SPLIT, Bar.FILL, Rows.COLUMNS, Sum.RULE,
                top = 40f, floor = 84f, footRight = 320f, size = 32f, ink = Ink.MUTED,
                bold = false, spacing = 0.12f, drop = 112f, numbered = true),
            Template.STUDIO_ORBIT to Studio(Lay.STACK, Bar.PILL, Rows.TINTED_RULES, Sum.PILL,
                top = 40f, clear = 196f, foot = 58f, size = 40f, ink = Ink.ACCENT, numbered = true),
            Template.STUDIO_HARVEST to Studio(Lay.HARVEST, Bar.ACCENT_PILL, Rows.RULES, Sum.ACCENT,
                foot = 26f, numbered = true),
            Template.STUDIO_ARC to Studio(Lay.STACK, Bar.FILL, Rows.PLAIN, Sum.RULE,
                top = 40f, clear = 196f, floor = 56f, footLeft = 150f, size = 52f, strip = true),
            Template.STUDIO_JADE to Studio(Lay.SPLIT, Bar.ROUND, Rows.BLOCK, Sum.BOX,
                top = 94f, floor = 92f, footLeft = 120f, size = 42f, ink = Ink.INK),
            Template.STUDIO_CRYSTAL to Studio(Lay.SPLIT, Bar.BLEND, Rows.RULES, Sum.BLEND,
                top = 46f, clear = 178f, floor = 100f, footLeft = 200f, boxed = true, numbered = true),
            Template.STUDIO_CORAL to Studio(Lay.CENTRED, Bar.BLEND, Rows.TINTED_RULES, Sum.BLEND,
                top = 34f, foot = 62f, size = 38f, ink = Ink.INK, numbered = true),
            Template.STUDIO_BRICK to Studio(Lay.SPLIT, Bar.CELLS, Rows.COLUMNS, Sum.RULE,
                top = 40f, floor = 100f, footRight = 320f, size = 40f, bold = false, numbered = true),
            Template.STUDIO_VELOCITY to Studio(Lay.VELOCITY, Bar.BLEND, Rows.ZEBRA, Sum.FILL_BOX,
                top = 34f, foot = 54f, size = 32f, numbered = true),
            Template.STUDIO_RUBY to Studio(Lay.SPLIT, Bar.ACCENT, Rows.COLUMNS, Sum.PILL,
                top = 40f, foot = 26f, floor = 80f, footRight = 330f, size = 44f, drop = 104f, numbered = true),
        )
    }
}
