/*
 * Bundles a template with its colours, optional logo, signature and watermark pictures, a note and
 * labelled contacts; accent defaults to color.
 */
package com.lanvera.app.pdf

import com.lanvera.app.domain.Contact
import com.lanvera.app.domain.Template

data class Design(
    val template: Template,
    val color: Int,
    val accent: Int = color,
    val gradient: Boolean = false,
    val logo: Pic? = null,
    val signature: Pic? = null,
    val note: String = "",
    val contacts: List<Pair<Contact, String>> = emptyList(),
    val watermark: Pic? = null,
)
