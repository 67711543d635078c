package com.lanvera.app.data

/** A business-rule violation. */
class RuleException(message: String) : Exception(message)
