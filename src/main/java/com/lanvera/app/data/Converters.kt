/*
 * Maps entity fields that Room cannot store directly to and from text columns. A LocalDate becomes
 * its ISO date string, and line-item lists, applied-tax lists, a String-to-Long map and the client
 * and business snapshots become JSON through kotlinx.serialization. Each pair is inverse: Room
 * calls the first function when writing a row and the `to…` function when reading it.
 */
package com.lanvera.app.data

import androidx.room.TypeConverter
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.LineItem
import java.time.LocalDate
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** Room column converters. Complex structures are stored as JSON blobs. */
class Converters {
    /**
     * ignoreUnknownKeys lets stored JSON that holds fields the current classes lack still decode
     * instead of throwing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * A null date stays a null column; toString gives yyyy-MM-dd, which parse reads back.
     */
    @TypeConverter fun date(v: LocalDate?) = v?.toString()
    @TypeConverter fun toDate(v: String?) = v?.let { LocalDate.parse(it) }

    /**
     * Unlike the date and snapshot converters, these list and map converters are non-nullable, so
     * an empty list is stored as [].
     */
    @TypeConverter fun items(v: List<LineItem>) = json.encodeToString(ListSerializer(LineItem.serializer()), v)
    @TypeConverter fun toItems(v: String) = json.decodeFromString(ListSerializer(LineItem.serializer()), v)

    @TypeConverter fun taxes(v: List<AppliedTax>) = json.encodeToString(ListSerializer(AppliedTax.serializer()), v)
    @TypeConverter fun toTaxes(v: String) = json.decodeFromString(ListSerializer(AppliedTax.serializer()), v)

    @TypeConverter fun counts(v: Map<String, Long>) = json.encodeToString(MapSerializer(String.serializer(), Long.serializer()), v)
    @TypeConverter fun toCounts(v: String) = json.decodeFromString(MapSerializer(String.serializer(), Long.serializer()), v)

    /**
     * Snapshots are nullable: null passes through without touching the JSON encoder.
     */
    @TypeConverter fun client(v: ClientSnapshot?) = v?.let { json.encodeToString(ClientSnapshot.serializer(), it) }
    @TypeConverter fun toClient(v: String?) = v?.let { json.decodeFromString(ClientSnapshot.serializer(), it) }

    @TypeConverter fun business(v: BusinessSnapshot?) = v?.let { json.encodeToString(BusinessSnapshot.serializer(), it) }
    @TypeConverter fun toBusiness(v: String?) = v?.let { json.decodeFromString(BusinessSnapshot.serializer(), it) }
}
