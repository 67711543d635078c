/*
 * Payment providers, each pairing a display label with a sample key shape.
 */
package com.lanvera.app.ui

internal enum class Provider(val label: String, val keyLike: String) {
    PAYSTACK("Paystack", "sk_live_…"),
    FLUTTERWAVE("Flutterwave", "FLWSECK-…"),
    STRIPE("Stripe", "sk_live_…")
}
