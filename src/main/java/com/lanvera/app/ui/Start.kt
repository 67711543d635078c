/*
 * Either still loading, or ready with a business that may be null.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Business

sealed interface Start {
    data object Loading : Start
    data class Ready(val business: Business?) : Start
}
