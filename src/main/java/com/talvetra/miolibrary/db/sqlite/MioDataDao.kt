/*
 * Stores key/value rows in the SQLite table mio_data and reads them back as MioDataEntity objects.
 * The database opens lazily on first use, with the helper built from MioAnalytics.appContext, so
 * that context must be set before the first insert, delete or query. Every public data method is
 * @Synchronized on the DAO instance and wraps its work in its own transaction, so calls from
 * several threads on one instance run one at a time. Inserts write the generated row id back into
 * each entity, and deletes match rows by that id.
 */
package com.talvetra.miolibrary.db.sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.talvetra.miolibrary.collection.MioAnalytics
import com.talvetra.miolibrary.db.entity.MioDataEntity

class MioDataDao {

    private val helper: MioDatabaseHelper by lazy {
        MioDatabaseHelper.create(MioAnalytics.appContext)
    }

    /**
     * The first access of db also creates the helper and opens the file for writing, which runs
     * the helper's onCreate if the table does not yet exist.
     */
    private val db: SQLiteDatabase by lazy {
        helper.writableDatabase
    }

    fun release() {
        helper.release()
    }

    /**
     * ----------------------------------------------------------------------------------------------------------------------------------------------
     * Write operation
     * ----------------------------------------------------------------------------------------------------------------------------------------------
     */

    @Synchronized
    fun insert(entity: MioDataEntity?) {
        if (entity == null) {
            return
        }
        // With INSERT OR ABORT a constraint failure throws, and endTransaction without
        // setTransactionSuccessful rolls the insert back; a null key or value is stored as an
        // empty string, so rows written here never hold NULL.
        db.beginTransaction()
        try {
            val statement = db.compileStatement(
                "INSERT OR ABORT INTO mio_data(key,value) VALUES (?,?)"
            )
            statement.bindString(1, entity.key ?: "")
            statement.bindString(2, entity.value ?: "")
            // The returned row id comes from the AUTOINCREMENT column, so it is positive on
            // success and later lets delete find this row.
            entity.id = statement.executeInsert()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @Synchronized
    fun insertAll(list: List<MioDataEntity>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        // One compiled statement is rebound and run for each entity inside a single transaction,
        // so an exception on any entity rolls back the whole list, though ids already written into
        // earlier entities stay on those objects.
        db.beginTransaction()
        try {
            val statement = db.compileStatement(
                "INSERT OR ABORT INTO mio_data(key,value) VALUES (?,?)"
            )
            for (entity in list) {
                statement.bindString(1, entity.key ?: "")
                statement.bindString(2, entity.value ?: "")
                entity.id = statement.executeInsert()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @Synchronized
    fun delete(entity: MioDataEntity?) {
        // AUTOINCREMENT ids start at 1, so an entity with an id of zero or less cannot match a row
        // and the call returns without opening a transaction.
        if (entity == null || entity.id <= 0L) {
            return
        }
        db.beginTransaction()
        try {
            val statement = db.compileStatement(
                "DELETE FROM mio_data WHERE id = ?"
            )
            statement.bindLong(1, entity.id)
            statement.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @Synchronized
    fun deleteAll(list: List<MioDataEntity>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        db.beginTransaction()
        try {
            val statement = db.compileStatement(
                "DELETE FROM mio_data WHERE id = ?"
            )
            for (entity in list) {
                if (entity.id <= 0L) {
                    continue
                }
                statement.bindLong(1, entity.id)
                statement.executeUpdateDelete()
            }
            statement.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * ----------------------------------------------------------------------------------------------------------------------------------------------
     * Query operation
     * ----------------------------------------------------------------------------------------------------------------------------------------------
     */

    @Synchronized
    fun queryAll(): List<MioDataEntity> {
        // Exceptions are printed and swallowed, so a failure returns whatever rows were read
        // before it, possibly an empty list, instead of throwing.
        val list = mutableListOf<MioDataEntity>()
        var cursor: Cursor? = null
        db.beginTransaction()
        try {
            cursor = db.rawQuery("SELECT * FROM mio_data", null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val entity = MioDataEntity()
                    entity.id = cursor.getLong(cursor.getColumnIndex("id"))
                    entity.key = cursor.getString(cursor.getColumnIndex("key"))
                    entity.value = cursor.getString(cursor.getColumnIndex("value"))
                    list.add(entity)
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
            // The cursor stays null if rawQuery threw, hence the safe call.
            cursor?.close()
        }
        return list
    }

    @Synchronized
    fun queryLimit(limit: Int): List<MioDataEntity> {
        val list = mutableListOf<MioDataEntity>()
        var cursor: Cursor? = null
        db.beginTransaction()
        try {
            // The limit is bound as text and SQLite converts it, so 50 becomes "50" and yields at
            // most 50 rows; a negative limit means no upper bound in SQLite.
            cursor = db.rawQuery("SELECT * FROM mio_data LIMIT ?", arrayOf(limit.toString()))
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val entity = MioDataEntity()
                    entity.id = cursor.getLong(cursor.getColumnIndex("id"))
                    entity.key = cursor.getString(cursor.getColumnIndex("key"))
                    entity.value = cursor.getString(cursor.getColumnIndex("value"))
                    list.add(entity)
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
            cursor?.close()
        }
        return list
    }

    /**
     * Query data whose "mio_log_user_key" matches the given user,
     * or data that has no "mio_log_user_key" at all.
     */
    @Synchronized
    fun queryByUser(userId: String, limit: Int): List<MioDataEntity> {
        val list = mutableListOf<MioDataEntity>()
        var cursor: Cursor? = null
        db.beginTransaction()
        try {
            // The first pattern needs the exact text "mio_log_user_key":"<userId>" with no spaces,
            // and the second keeps rows where the key name is absent. For userId u1, a value
            // containing "mio_log_user_key":"u1" is kept, a value with "mio_log_user_key":"u2"
            // matches neither and is left out, and an empty value is kept by the NOT LIKE branch.
            cursor = db.rawQuery(
                "SELECT * FROM mio_data WHERE value LIKE ? OR value NOT LIKE ? LIMIT ?",
                arrayOf("%\"mio_log_user_key\":\"$userId\"%", "%mio_log_user_key%", limit.toString())
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val entity = MioDataEntity()
                    entity.id = cursor.getLong(cursor.getColumnIndex("id"))
                    entity.key = cursor.getString(cursor.getColumnIndex("key"))
                    entity.value = cursor.getString(cursor.getColumnIndex("value"))
                    list.add(entity)
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
            cursor?.close()
        }
        return list
    }
}
