package com.lanvera.app.domain

/** Staff roles and the permissions each one carries. */
enum class Role(val en: String, val canSell: Boolean, val canBank: Boolean, val canManage: Boolean) {
    OWNER("Owner", true, true, true),
    ADMIN("Admin", true, true, true),
    STAFF("Staff", true, true, false),
    SALES("Sales", true, false, false),
    ACCOUNTANT("Accountant", false, true, false),
    VIEWER("Viewer", false, false, false);

    val label: String get() = t(en)

    // Managers and the accountant may make correcting entries.
    val canCorrect: Boolean get() = canManage || this == ACCOUNTANT

    /**
     * True for every role except VIEWER, since each other role can sell, bank or both.
     */
    val canWrite: Boolean get() = canSell || canBank

    companion object {
        /** The role with this constant name in any case; null for a name no role has. */
        fun of(name: String): Role? = entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
