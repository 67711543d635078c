package com.lanvera.app.share

import com.lanvera.app.data.Business
import com.lanvera.app.domain.Contact
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.Pic
import com.lanvera.app.pdf.Tint

/**
 * Blank or undecodable data gives null, so the Design omits that picture; the watermark uses the
 * logo when its own data is empty.
 */
private fun pic(data: String): Pic? = Pictures.pic(data)

/** Resolve a [Business] into a pdf [Design], decoding its images into drawn pictures. */
fun designOf(b: Business, logo: Boolean = true) = Design(
    b.template,
    Tint.parse(b.brandColor),
    Tint.parse(b.accentColor),
    b.gradient,
    if (logo) pic(b.logoData) else null,
    pic(b.signatureData),
    b.footerNote,
    Contact.read(b.socials),
    if (logo && b.watermark)
        pic(b.watermarkData.ifEmpty { b.logoData }) else null,
)
