package com.lanvera.app.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ActivityDao_Impl(
  __db: RoomDatabase,
) : ActivityDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfActivity: EntityUpsertAdapter<Activity>
  init {
    this.__db = __db
    this.__upsertAdapterOfActivity = EntityUpsertAdapter<Activity>(object : EntityInsertAdapter<Activity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `activity` (`id`,`orgId`,`entityType`,`entityId`,`message`,`actorName`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Activity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.entityType)
        val _tmpEntityId: String? = entity.entityId
        if (_tmpEntityId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEntityId)
        }
        statement.bindText(5, entity.message)
        statement.bindText(6, entity.actorName)
        statement.bindLong(7, entity.updatedAt)
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmp_1: Int = if (entity.dirty) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Activity>() {
      protected override fun createQuery(): String =
          "UPDATE `activity` SET `id` = ?,`orgId` = ?,`entityType` = ?,`entityId` = ?,`message` = ?,`actorName` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Activity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.entityType)
        val _tmpEntityId: String? = entity.entityId
        if (_tmpEntityId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEntityId)
        }
        statement.bindText(5, entity.message)
        statement.bindText(6, entity.actorName)
        statement.bindLong(7, entity.updatedAt)
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmp_1: Int = if (entity.dirty) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        statement.bindText(10, entity.id)
      }
    })
  }

  public override suspend fun upsert(rows: List<Activity>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfActivity.upsert(_connection, rows)
  }

  public override suspend fun dirty(org: String): List<Activity> {
    val _sql: String = "SELECT * FROM activity WHERE dirty = 1 AND orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfActorName: Int = getColumnIndexOrThrow(_stmt, "actorName")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Activity> = mutableListOf()
        while (_stmt.step()) {
          val _item: Activity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpEntityType: String
          _tmpEntityType = _stmt.getText(_columnIndexOfEntityType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpActorName: String
          _tmpActorName = _stmt.getText(_columnIndexOfActorName)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          val _tmpDirty: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_1 != 0
          _item =
              Activity(_tmpId,_tmpOrgId,_tmpEntityType,_tmpEntityId,_tmpMessage,_tmpActorName,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun byIds(ids: List<String>): List<Activity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM activity WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfActorName: Int = getColumnIndexOrThrow(_stmt, "actorName")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Activity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Activity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpEntityType: String
          _tmpEntityType = _stmt.getText(_columnIndexOfEntityType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpActorName: String
          _tmpActorName = _stmt.getText(_columnIndexOfActorName)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          val _tmpDirty: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_1 != 0
          _item_1 =
              Activity(_tmpId,_tmpOrgId,_tmpEntityType,_tmpEntityId,_tmpMessage,_tmpActorName,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun watchRecent(org: String): Flow<List<Activity>> {
    val _sql: String = "SELECT * FROM activity WHERE orgId = ? ORDER BY updatedAt DESC LIMIT 300"
    return createFlow(__db, false, arrayOf("activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfActorName: Int = getColumnIndexOrThrow(_stmt, "actorName")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Activity> = mutableListOf()
        while (_stmt.step()) {
          val _item: Activity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpEntityType: String
          _tmpEntityType = _stmt.getText(_columnIndexOfEntityType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpActorName: String
          _tmpActorName = _stmt.getText(_columnIndexOfActorName)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          val _tmpDirty: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_1 != 0
          _item =
              Activity(_tmpId,_tmpOrgId,_tmpEntityType,_tmpEntityId,_tmpMessage,_tmpActorName,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun hardDelete(ids: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM activity WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll(org: String): Unit {
    val _sql: String = "DELETE FROM activity WHERE orgId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
