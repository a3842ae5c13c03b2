/*
 * Opens the database file mio_database at version 1 and creates its one table, mio_data, with an
 * autoincrement id plus key and value text columns. Any version change, up or down, drops the
 * table and recreates it, so stored rows are lost.
 */
package com.talvetra.miolibrary.db.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MioDatabaseHelper(
    context: Context
) : SQLiteOpenHelper(context, "mio_database", null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE IF NOT EXISTS mio_data (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, key TEXT, value TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS mio_data")
        onCreate(db)
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so this routes downgrades through the same
     * drop-and-recreate path.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    fun release() {

    }

    companion object {
        private const val DATABASE_VERSION = 1

        fun create(context: Context): MioDatabaseHelper {
            return MioDatabaseHelper(context)
        }
    }
}
