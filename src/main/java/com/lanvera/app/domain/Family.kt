package com.lanvera.app.domain

/** A document design family, with its English name and description; [label] and [about] are translated. */
enum class Family(val en: String, val aboutEn: String) {
    MODERN("Modern", "Bold colour and open space"),
    CLASSIC("Classic", "Formal, with serif lettering"),
    COMPACT("Compact", "Small type that fits more on a page"),
    /**
     * The English text is also what t is given, so editing it changes the lookup.
     */
    PRO("Premium", "Rich layouts that come with the Growth and Scale packs"),
    STUDIO("Studio", "Bold designs that come with the Scale pack");

    /**
     * Read through t on every access rather than stored once.
     */
    val label get() = t(en)
    val about get() = t(aboutEn)
}
