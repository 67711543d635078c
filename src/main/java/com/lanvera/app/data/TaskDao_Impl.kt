/*
 * Maps rows of the tasks table to Task objects and back for the TaskDao interface, through Room
 * statements run on a SQLiteStatement connection. All writes of whole rows go through one upsert
 * adapter built in init. The reads dirty, byIds and watchAll each decode rows into Task objects
 * with the same column-by-column steps. Enums are stored as their name strings, booleans as 0 or
 * 1, and the two dates go through one shared Converters instance, with a null result bound as SQL
 * NULL. Writes run inside a transaction, reads run read-only, and every prepared statement is
 * closed in a finally block so a failure while binding or decoding does not leave it open.
 */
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
import com.lanvera.app.domain.Priority
import com.lanvera.app.domain.TaskStatus
import java.time.LocalDate
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Needs the RoomDatabase passed to the constructor, because every query and write is routed
 * through it. The column order in both bind methods and in every Task constructor call must match
 * the fifteen columns of the tasks table.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TaskDao_Impl(
  __db: RoomDatabase,
) : TaskDao {
  /**
   * The database that performSuspending and createFlow use to get a connection, to choose read or
   * write mode and to track invalidation of the tasks table.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance, shared by both bind methods and all three reads, that turns LocalDate
   * values into text and back for the dueOn and doneOn columns.
   */
  private val __converters: Converters = Converters()

  /**
   * Assigned only in init, so it is ready before any call to upsert.
   */
  private val __upsertAdapterOfTask: EntityUpsertAdapter<Task>
  init {
    this.__db = __db
    // EntityUpsertAdapter first tries the plain INSERT below. If that insert hits a unique or
    // primary-key conflict, it runs the UPDATE instead. As a result, upsert(rows) adds new ids and
    // overwrites existing ones without deleting them first.
    this.__upsertAdapterOfTask = EntityUpsertAdapter<Task>(object : EntityInsertAdapter<Task>() {
      protected override fun createQuery(): String = "INSERT INTO `tasks` (`id`,`orgId`,`projectId`,`title`,`notes`,`status`,`priority`,`milestone`,`dueOn`,`doneOn`,`person`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter indexes are 1-based and follow the column list of the INSERT, so adding a column
      // to Task means updating the SQL and these indexes together.
      protected override fun bind(statement: SQLiteStatement, entity: Task) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.projectId)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.notes)
        statement.bindText(6, __TaskStatus_enumToString(entity.status))
        statement.bindText(7, __Priority_enumToString(entity.priority))
        // milestone is stored as an integer: true becomes 1 and false becomes 0. The reads turn
        // any nonzero value back into true.
        val _tmp: Int = if (entity.milestone) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmpDueOn: LocalDate? = entity.dueOn
        val _tmp_1: String? = __converters.date(_tmpDueOn)
        // When the converter yields null, for example for a task with no due date, the column is
        // bound as NULL rather than as text. watchAll's ORDER BY relies on that NULL.
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
        val _tmpDoneOn: LocalDate? = entity.doneOn
        val _tmp_2: String? = __converters.date(_tmpDoneOn)
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_2)
        }
        statement.bindText(11, entity.person)
        // createdAt and updatedAt are stored as raw Long values and are not converted.
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.updatedAt)
        val _tmp_3: Int = if (entity.deleted) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.dirty) 1 else 0
        statement.bindLong(15, _tmp_4.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Task>() {
      // The UPDATE sets every column, id included, and finds the row by id. Because id is both set
      // and matched to the same value, the row keeps its key.
      protected override fun createQuery(): String = "UPDATE `tasks` SET `id` = ?,`orgId` = ?,`projectId` = ?,`title` = ?,`notes` = ?,`status` = ?,`priority` = ?,`milestone` = ?,`dueOn` = ?,`doneOn` = ?,`person` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Task) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.projectId)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.notes)
        statement.bindText(6, __TaskStatus_enumToString(entity.status))
        statement.bindText(7, __Priority_enumToString(entity.priority))
        val _tmp: Int = if (entity.milestone) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmpDueOn: LocalDate? = entity.dueOn
        val _tmp_1: String? = __converters.date(_tmpDueOn)
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
        val _tmpDoneOn: LocalDate? = entity.doneOn
        val _tmp_2: String? = __converters.date(_tmpDoneOn)
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_2)
        }
        statement.bindText(11, entity.person)
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.updatedAt)
        val _tmp_3: Int = if (entity.deleted) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.dirty) 1 else 0
        statement.bindLong(15, _tmp_4.toLong())
        // Parameter 16 is the WHERE id value. It repeats entity.id, because parameter 1 only
        // supplies the SET value.
        statement.bindText(16, entity.id)
      }
    })
  }

  /**
   * The trailing true runs the write in a transaction, so the whole list is stored together. If
   * one row fails, none of the rows in the call are kept.
   */
  public override suspend fun upsert(rows: List<Task>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfTask.upsert(_connection, rows)
  }

  /**
   * Returns the rows of one org whose dirty flag is 1, in whatever order SQLite returns them. Rows
   * flagged as deleted are included, since the query does not filter on deleted.
   */
  public override suspend fun dirty(org: String): List<Task> {
    val _sql: String = "SELECT * FROM tasks WHERE dirty = 1 AND orgId = ?"
    // The arguments true and false make this a read-only call that runs outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Column positions are looked up by name once, before the loop. If a name is missing from
        // the result set, getColumnIndexOrThrow throws, so a schema that lacks any of these
        // columns fails before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfMilestone: Int = getColumnIndexOrThrow(_stmt, "milestone")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfDoneOn: Int = getColumnIndexOrThrow(_stmt, "doneOn")
        val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Task> = mutableListOf()
        // step() moves to the next row and returns false when none are left. If no task matches,
        // the result is an empty list.
        while (_stmt.step()) {
          val _item: Task
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpProjectId: String
          _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: TaskStatus
          _tmpStatus = __TaskStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpPriority: Priority
          _tmpPriority = __Priority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpMilestone: Boolean
          val _tmp: Int
          // A stored integer becomes a Boolean by testing it against zero, so 1 or 2 gives true
          // and 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfMilestone).toInt()
          _tmpMilestone = _tmp != 0
          val _tmpDueOn: LocalDate?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDueOn)
          }
          _tmpDueOn = __converters.toDate(_tmp_1)
          val _tmpDoneOn: LocalDate?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfDoneOn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfDoneOn)
          }
          _tmpDoneOn = __converters.toDate(_tmp_2)
          val _tmpPerson: String
          _tmpPerson = _stmt.getText(_columnIndexOfPerson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_3 != 0
          val _tmpDirty: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_4 != 0
          // The arguments follow the Task constructor order, which is the same order as the table
          // columns bound in the adapters.
          _item = Task(_tmpId,_tmpOrgId,_tmpProjectId,_tmpTitle,_tmpNotes,_tmpStatus,_tmpPriority,_tmpMilestone,_tmpDueOn,_tmpDoneOn,_tmpPerson,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches every row whose id is in the list, in no guaranteed order, and whether or not the row
   * is marked deleted. Ids that match no row are left out of the result.
   */
  public override suspend fun byIds(ids: List<String>): List<Task> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM tasks WHERE id IN (")
    val _inputSize: Int = ids.size
    // Writes one placeholder per id, separated by commas. For example, ids ["a","b","c"] give
    // SELECT * FROM tasks WHERE id IN (?,?,?). The SQL is built before the connection is taken,
    // because its length depends on the input size.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the ids in list order to parameters 1 through ids.size, matching the placeholders
        // written above. Each id uses one host parameter, so the list size is limited by SQLite's
        // parameter limit.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfMilestone: Int = getColumnIndexOrThrow(_stmt, "milestone")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfDoneOn: Int = getColumnIndexOrThrow(_stmt, "doneOn")
        val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Task> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Task
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpProjectId: String
          _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: TaskStatus
          _tmpStatus = __TaskStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpPriority: Priority
          _tmpPriority = __Priority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpMilestone: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfMilestone).toInt()
          _tmpMilestone = _tmp != 0
          val _tmpDueOn: LocalDate?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDueOn)
          }
          _tmpDueOn = __converters.toDate(_tmp_1)
          val _tmpDoneOn: LocalDate?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfDoneOn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfDoneOn)
          }
          _tmpDoneOn = __converters.toDate(_tmp_2)
          val _tmpPerson: String
          _tmpPerson = _stmt.getText(_columnIndexOfPerson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_3 != 0
          val _tmpDirty: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_4 != 0
          _item_1 = Task(_tmpId,_tmpOrgId,_tmpProjectId,_tmpTitle,_tmpNotes,_tmpStatus,_tmpPriority,_tmpMilestone,_tmpDueOn,_tmpDoneOn,_tmpPerson,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a cold Flow of the org's rows that are not deleted. Each collection runs the query,
   * and it runs again whenever the tasks table is written. Rows are decoded the same way as in
   * dirty.
   */
  public override fun watchAll(org: String): Flow<List<Task>> {
    // The sort puts dated tasks before undated ones, because dueOn IS NULL is 0 for a dated row
    // and 1 for an undated one. Dated rows are then ordered by the stored dueOn text, and ties and
    // undated rows by createdAt. For example, rows due X, undated, and due X again come out as
    // both X rows by createdAt, then the undated row.
    val _sql: String = "SELECT * FROM tasks WHERE deleted = 0 AND orgId = ? ORDER BY dueOn IS NULL, dueOn, createdAt"
    // The tables array makes the Flow react to any change in tasks, including changes to other
    // orgs' rows. The false argument means the query is not run inside a transaction.
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfMilestone: Int = getColumnIndexOrThrow(_stmt, "milestone")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfDoneOn: Int = getColumnIndexOrThrow(_stmt, "doneOn")
        val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Task> = mutableListOf()
        while (_stmt.step()) {
          val _item: Task
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpProjectId: String
          _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: TaskStatus
          _tmpStatus = __TaskStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpPriority: Priority
          _tmpPriority = __Priority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpMilestone: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfMilestone).toInt()
          _tmpMilestone = _tmp != 0
          val _tmpDueOn: LocalDate?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDueOn)
          }
          _tmpDueOn = __converters.toDate(_tmp_1)
          val _tmpDoneOn: LocalDate?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfDoneOn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfDoneOn)
          }
          _tmpDoneOn = __converters.toDate(_tmp_2)
          val _tmpPerson: String
          _tmpPerson = _stmt.getText(_columnIndexOfPerson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_3 != 0
          val _tmpDirty: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_4 != 0
          _item = Task(_tmpId,_tmpOrgId,_tmpProjectId,_tmpTitle,_tmpNotes,_tmpStatus,_tmpPriority,_tmpMilestone,_tmpDueOn,_tmpDoneOn,_tmpPerson,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Permanently removes the rows with the given ids, unlike the deleted flag that watchAll filters
   * on. Ids with no matching row are ignored.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM tasks WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Runs as a write inside a transaction. The placeholders are built the same way as in byIds,
    // one per id.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A DELETE returns no rows, so a single step() executes it.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the org, whether or not it is marked deleted or dirty. This also makes
   * any collector of watchAll for that org receive an empty list.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM tasks WHERE orgId = ?"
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

  /**
   * Turns a status into the text stored in the status column. Because the when covers every
   * constant, adding a constant to TaskStatus needs a matching branch here and in
   * __TaskStatus_stringToEnum.
   */
  private fun __TaskStatus_enumToString(_value: TaskStatus): String = when (_value) {
    TaskStatus.TODO -> "TODO"
    TaskStatus.DOING -> "DOING"
    TaskStatus.DONE -> "DONE"
  }

  /**
   * Turns a priority into the text stored in the priority column. Its strings must match those
   * that __Priority_stringToEnum accepts, or rows written here cannot be read back.
   */
  private fun __Priority_enumToString(_value: Priority): String = when (_value) {
    Priority.HIGH -> "HIGH"
    Priority.NORMAL -> "NORMAL"
    Priority.LOW -> "LOW"
  }

  private fun __TaskStatus_stringToEnum(_value: String): TaskStatus = when (_value) {
    "TODO" -> TaskStatus.TODO
    "DOING" -> TaskStatus.DOING
    "DONE" -> TaskStatus.DONE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * This is the inverse of __Priority_enumToString, with the same case-sensitive matching and the
   * same exception on any other text.
   */
  private fun __Priority_stringToEnum(_value: String): Priority = when (_value) {
    "HIGH" -> Priority.HIGH
    "NORMAL" -> Priority.NORMAL
    "LOW" -> Priority.LOW
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * The list is empty because this class creates its own Converters instance instead of
     * receiving one from the database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
