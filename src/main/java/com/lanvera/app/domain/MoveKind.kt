package com.lanvera.app.domain

// Kinds of stock movement; [label] is the translated [en] text.
enum class MoveKind(val en: String) {
    OPENING("Opening stock"),
    COUNT("Stock count"),
    SALE("Sold"),
    RETURNED("Returned by a client"),
    RECEIVED("Received from a supplier"),
    SENT_BACK("Sent back to a supplier"),
    TRANSFER("Moved between places"),
    LOST("Damaged or lost"),
    USED("Used by the business"),
    OTHER("Other"),
    UNDONE("Undone"),
    ;

    /**
     * A getter, not a stored value: it is evaluated again on every read.
     */
    val label: String get() = t(en)
}
