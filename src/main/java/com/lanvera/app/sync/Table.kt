package com.lanvera.app.sync

import com.lanvera.app.data.RowDao
import com.lanvera.app.data.SyncRow
import kotlinx.serialization.KSerializer

/** Ena tabela, ki se sinhronizira. */
internal class Table<T : SyncRow>(
    val name: String,
    val serializer: KSerializer<T>,
    val dao: RowDao<T>,
    /** true = v tabelo se vrstice samo dodajajo. */
    val addOnly: Boolean = false,
)
