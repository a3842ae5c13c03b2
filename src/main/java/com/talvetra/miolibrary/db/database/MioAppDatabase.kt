/*
 * Provides a Room database of MioDataEntity rows, stored in a file named mio_database and kept in
 * a static volatile reference once built. A creation callback launches populate with the DAO on
 * the IO dispatcher of the caller's scope.
 */
package com.talvetra.miolibrary.db.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.talvetra.miolibrary.db.dao.MioDataDao
import com.talvetra.miolibrary.db.entity.MioDataEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Database(
    entities = [MioDataEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class MioAppDatabase : RoomDatabase() {

    abstract fun getDao(): MioDataDao

    companion object {
//        Singleton prevents multiple instances of database opening at the
//        same time.
        @Volatile
        private var INSTANCE: MioAppDatabase? = null

        fun getDatabase(
            context: Context,
            scope: CoroutineScope
        ): MioAppDatabase {
//            if the INSTANCE is not null, then return it,
//            if it is, then create the database
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the singleton from holding an Activity, and a
                // version change drops and recreates the tables instead of migrating them.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    MioAppDatabase::class.java,
                    "mio_database"
                )
                    .fallbackToDestructiveMigration()
                    .addCallback(WordDatabaseCallback(scope))
                    .build()
                INSTANCE = instance
                // return instance
                instance
            }
        }

        class WordDatabaseCallback(private val scope: CoroutineScope) : RoomDatabase.Callback() {

            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                // Room opens the file lazily, so INSTANCE is normally assigned by the time
                // onCreate runs; if it is null, population is skipped.
                INSTANCE?.let { database ->
                    scope.launch(Dispatchers.IO) {
                        populate(database.getDao())
                    }
                }
            }
        }

        /**
         * Runs only when the file is first created, not on later opens.
         */
        suspend fun populate(dao: MioDataDao) {

        }
    }
}
