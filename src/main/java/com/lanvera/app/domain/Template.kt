/*
 * Lists 48 designs, each tied to a family and a display label. The 15 MODERN, CLASSIC and COMPACT
 * designs keep the defaults, while the 33 PRO and STUDIO designs each carry a numbered extra and
 * their own colour pair plus flag. The companion's extras count is worked out once from entries.
 */
package com.lanvera.app.domain

/** A design is family + variation. Designs with `extra` > 0 carry their own
 *  pair of colours and a flag in `own`. */
enum class Template(
    val family: Family,
    val label: String,
    val extra: Int = 0,
    val own: Triple<String, String, Boolean>? = null,
) {
    /**
     * MODERN, CLASSIC and COMPACT have five designs each, all with extra 0 and own null, so
     * callers must null-check own.
     */
    MODERN(Family.MODERN, "Banner"),
    MODERN_WAVE(Family.MODERN, "Wave"),
    MODERN_SIDEBAR(Family.MODERN, "Sidebar"),
    MODERN_PRISM(Family.MODERN, "Prism"),
    MODERN_CARDS(Family.MODERN, "Cards"),

    CLASSIC(Family.CLASSIC, "Letterhead"),
    CLASSIC_FRAME(Family.CLASSIC, "Certificate"),
    CLASSIC_LEDGER(Family.CLASSIC, "Ledger"),
    CLASSIC_RIBBON(Family.CLASSIC, "Ribbon"),
    CLASSIC_MONOGRAM(Family.CLASSIC, "Monogram"),

    COMPACT(Family.COMPACT, "Slim"),
    COMPACT_SPLIT(Family.COMPACT, "Split"),
    COMPACT_STRIPE(Family.COMPACT, "Stripe"),
    COMPACT_TICKET(Family.COMPACT, "Ticket"),
    COMPACT_GRID(Family.COMPACT, "Grid"),

    /**
     * PRO designs take extra 1 to 11 in declaration order; each own holds two colours as #RRGGBB
     * hex strings, then a flag.
     */
    PRO_CORNER(Family.PRO, "Corner", 1, Triple("#E0692C", "#F2A26F", false)),
    PRO_EDGE(Family.PRO, "Edge", 2, Triple("#D9662B", "#2B2B2E", false)),
    PRO_ANGLE(Family.PRO, "Angle", 3, Triple("#262B31", "#D8921C", false)),
    PRO_FLOAT(Family.PRO, "Float", 4, Triple("#3F559E", "#7C90D6", false)),
    PRO_SWOOSH(Family.PRO, "Swoosh", 5, Triple("#01549B", "#0C9BD8", false)),
    /**
     * Aurora is one of six designs whose flag is true, together with Bloom, Velvet, Crystal, Coral
     * and Velocity.
     */
    PRO_AURORA(Family.PRO, "Aurora", 6, Triple("#7B2F8E", "#F0423C", true)),
    PRO_SUMMIT(Family.PRO, "Summit", 7, Triple("#22253A", "#F6BE48", false)),
    PRO_PETAL(Family.PRO, "Petal", 8, Triple("#43202F", "#B9772D", false)),
    PRO_FOLD(Family.PRO, "Fold", 9, Triple("#046A94", "#12A5CF", false)),
    PRO_SWELL(Family.PRO, "Swell", 10, Triple("#2D2B2E", "#EDB545", false)),
    PRO_BLOOM(Family.PRO, "Bloom", 11, Triple("#5A3FC0", "#D9697B", true)),

    /**
     * STUDIO continues the numbering from 12 to 33, so no extra value repeats across the 33
     * numbered designs.
     */
    STUDIO_SLANT(Family.STUDIO, "Slant", 12, Triple("#23974A", "#14223F", false)),
    STUDIO_TILT(Family.STUDIO, "Tilt", 13, Triple("#1B2F73", "#F7A21B", false)),
    STUDIO_MONO(Family.STUDIO, "Mono", 14, Triple("#1C1C1C", "#8A8A8A", false)),
    STUDIO_TIDE(Family.STUDIO, "Tide", 15, Triple("#0F6F73", "#1CBCC4", false)),
    STUDIO_REGAL(Family.STUDIO, "Regal", 16, Triple("#541A78", "#E8A33D", false)),
    STUDIO_VELVET(Family.STUDIO, "Velvet", 17, Triple("#B0578C", "#5A2A4C", true)),
    STUDIO_LAGOON(Family.STUDIO, "Lagoon", 18, Triple("#0EA5A7", "#F2A23A", false)),
    STUDIO_EMBER(Family.STUDIO, "Ember", 19, Triple("#1D2A4E", "#F58A1F", false)),
    STUDIO_CONFETTI(Family.STUDIO, "Confetti", 20, Triple("#7B68E0", "#B6E388", false)),
    STUDIO_ORCHID(Family.STUDIO, "Orchid", 21, Triple("#C8559C", "#1E1B2E", false)),
    STUDIO_COLUMN(Family.STUDIO, "Column", 22, Triple("#7A1E12", "#D8892F", false)),
    STUDIO_FORGE(Family.STUDIO, "Forge", 23, Triple("#A6262A", "#E8A33A", false)),
    STUDIO_SHARD(Family.STUDIO, "Shard", 24, Triple("#7B0F14", "#E53935", false)),
    STUDIO_ORBIT(Family.STUDIO, "Orbit", 25, Triple("#10264A", "#F26B1D", false)),
    STUDIO_HARVEST(Family.STUDIO, "Harvest", 26, Triple("#5E625F", "#F5C518", false)),
    STUDIO_ARC(Family.STUDIO, "Arc", 27, Triple("#8A1515", "#D11F1F", false)),
    STUDIO_JADE(Family.STUDIO, "Jade", 28, Triple("#0E6B5C", "#1FA88F", false)),
    STUDIO_CRYSTAL(Family.STUDIO, "Crystal", 29, Triple("#1565D8", "#4FC3F7", true)),
    STUDIO_CORAL(Family.STUDIO, "Coral", 30, Triple("#E8436A", "#F9A77E", true)),
    STUDIO_BRICK(Family.STUDIO, "Brick", 31, Triple("#E8453C", "#3A3A3A", false)),
    STUDIO_VELOCITY(Family.STUDIO, "Velocity", 32, Triple("#3C1A78", "#9B4DCA", true)),
    STUDIO_RUBY(Family.STUDIO, "Ruby", 33, Triple("#B0153E", "#3B3F48", false)),
    /**
     * The semicolon closes the entry list so the companion object can follow.
     */
    ;

    /**
     * Counts the designs with extra above zero, giving 33; because the numbers run 1 to 33 without
     * gaps, this also equals the largest extra, but only while new numbers stay consecutive.
     */
    companion object { val extras = entries.count { it.extra > 0 } }
}
