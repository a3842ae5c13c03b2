/*
 * Maps BreakHullEntity objects to and from the BREAK_HULL_ENTITY SQLite table for greenDAO: a
 * primary key, a unique remote user id, a pet URL, a state and five spare text columns. The base
 * AbstractDao calls the Object-typed overrides, and they cast the argument and delegate to the
 * typed helpers further down. Every method, static or instance, first calls PatchProxy.proxy with
 * its own constant; if the result reports isSupported, that result is returned and the body is
 * skipped. Column order is fixed: cursor offset k, bind slot k+1 and Properties ordinal k all
 * refer to the same column.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.BreakHullEntity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VchatBreakHullEntityDao extends AbstractDao {

    /**
     * Shared by every proxy check in this class, so one value here decides redirection for all of
     * its methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The SQL in createTable and dropTable spells this name out rather than using the constant, so
     * renaming the table means editing all three.
     */
    public static final String TABLENAME = "BREAK_HULL_ENTITY";

    /**
     * The cast throws ClassCastException if any other entity type is passed, because this DAO only
     * binds BreakHullEntity.
     */
    @Override
    public void bindValues(SQLiteStatement statement, Object entity) {
        if (PatchProxy.proxy(new Object[]{statement, entity},
                this,
                changeQuickRedirect,
                false,
                35733,
                new Class[]{SQLiteStatement.class, Object.class},
                Void.TYPE).isSupported) {
            return;
        }
        this.bindEntity(statement, (BreakHullEntity) entity);
    }

    @Override
    public void bindValues(DatabaseStatement statement, Object entity) {
        if (PatchProxy.proxy(new Object[]{statement, entity},
                this,
                changeQuickRedirect,
                false,
                35734,
                new Class[]{DatabaseStatement.class, Object.class},
                Void.TYPE).isSupported) {
            return;
        }
        this.bindEntity(statement, (BreakHullEntity)entity);
    }

    /**
     * Gives the base class the primary key used for identity lookups; it is the boxed dbId, and it
     * can be null for an entity that was never inserted.
     */
    @Override
    public Object getKey(Object entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity},
                this,
                changeQuickRedirect,
                false,
                35731,
                new Class[]{Object.class},
                Object.class);

        return result.isSupported ? result.result :
                this.getDbIdKey((BreakHullEntity)entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity},
                this,
                changeQuickRedirect,
                false,
                35730,
                new Class[]{Object.class},
                Boolean.TYPE);

        return result.isSupported ? (Boolean) result.result :
                this.hasDbId((BreakHullEntity) entity);
    }

    /**
     * Builds a fresh entity from the row at the cursor's current position, with offset marking
     * where this entity's columns begin.
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)},
                this,
                changeQuickRedirect,
                false,
                35737,
                new Class[]{Cursor.class, Integer.TYPE},
                Object.class);

        return result.isSupported ? result.result :
                this.createEntity(cursor, offset);
    }

    /**
     * Overwrites the fields of an existing object instead of allocating a new one, for example
     * when the base class refreshes an entity from the database.
     */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)},
                this,
                changeQuickRedirect,
                false,
                35735,
                new Class[]{Cursor.class, Object.class, Integer.TYPE},
                Void.TYPE);
        if(result.isSupported) {
            return;
        }
        this.readIntoEntity(cursor, (BreakHullEntity) entity, offset);
    }

    /**
     * Reads only the _id column, so the base class can look up a cached entity before it builds a
     * new one.
     */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)},
                this,
                changeQuickRedirect,
                false,
                35736,
                new Class[]{Cursor.class, Integer.TYPE},
                Object.class);

        return result.isSupported ? result.result :
                this.readDbId(cursor, offset);
    }

    /**
     * Called by the base class after an insert with the rowid SQLite assigned; it writes that id
     * back into the entity so later updates and deletes can find the row.
     */
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, new Long(rowId)},
                this,
                changeQuickRedirect,
                false,
                35732,
                new Class[]{Object.class, Long.TYPE},
                Object.class);

        return result.isSupported ? result.result :
                this.attachDbId((BreakHullEntity) entity, rowId);
    }

    /**
     * Returning true tells the base class that entities can be changed in place, which matches the
     * setter-based readIntoEntity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public VchatBreakHullEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The proxy call passes a null target and the flag true because the method is static, while
     * instance methods pass this and false; the boolean is boxed as a Byte 1 or 0.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte((byte) (ifNotExists ? 1 : 0))},
                (Object)null,
                changeQuickRedirect,
                true,
                35720,
                new Class[]{Database.class, Boolean.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "BREAK_HULL_ENTITY" (...), so calling it on an existing schema does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // REMOTE_USER_ID is UNIQUE, so a plain insert of a second row with the same non-null
        // remote user id fails the constraint, while any number of rows may hold NULL there.
        // AUTOINCREMENT means an insert with a NULL _id gets a new rowid that is never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"BREAK_HULL_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"REMOTE_USER_ID\" TEXT UNIQUE ,\"BREAK_HULL_PET_URL\" TEXT,\"STATE\" TEXT,\"BACKUP1\" TEXT,\"BACKUP2\" TEXT,\"BACKUP3\" TEXT,\"BACKUP4\" TEXT,\"BACKUP5\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte((byte) (ifExists ? 1 : 0))},
                (Object)null,
                changeQuickRedirect,
                true,
                35721,
                new Class[]{Database.class, Boolean.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BREAK_HULL_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * The base class uses this for both inserts and updates, with bind slots 1 to 9 following the
     * column order of the CREATE statement.
     */
    public final void bindEntity(DatabaseStatement statement, BreakHullEntity entity) {
        if(PatchProxy.proxy(new Object[]{statement, entity},
                this,
                changeQuickRedirect,
                false,
                35722,
                new Class[]{DatabaseStatement.class, BreakHullEntity.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Prepared statements are reused, so bindings are cleared first. Any field that is null
        // below is then left unbound, which SQLite reads as NULL, instead of carrying over a value
        // bound for an earlier entity.
        statement.clearBindings();
        Long dbId = entity.getDbId();
        if(dbId != null) {
            // A null dbId leaves slot 1 NULL, which lets SQLite pick the key on insert; attachDbId
            // later stores that key on the entity.
            statement.bindLong(1, dbId);
        }

        String remoteUserId = entity.getRemoteUserId();
        if(remoteUserId != null) {
            statement.bindString(2, remoteUserId);
        }

        String breakHullPetUrl = entity.getBreakHullPetUrl();
        if(breakHullPetUrl != null) {
            statement.bindString(3, breakHullPetUrl);
        }

        String sta = entity.getState();
        if (sta != null) {
            statement.bindString(4,sta);
        }

        String backup1 = entity.getBackup1();
        if(backup1 != null) {
            statement.bindString(5, backup1);
        }

        String backup2 = entity.getBackup2();
        if(backup2 != null) {
            statement.bindString(6, backup2);
        }

        String backup3 = entity.getBackup3();
        if(backup3 != null) {
            statement.bindString(7, backup3);
        }

        String backup4 = entity.getBackup4();
        if(backup4 != null) {
            statement.bindString(8, backup4);
        }

        String backup5 = entity.getBackup5();
        if(backup5 != null) {
            statement.bindString(9, backup5);
        }

    }

    /**
     * Same slot layout and null handling as the DatabaseStatement overload, written against the
     * plain Android SQLiteStatement; a change to one must be made in the other too.
     */
    public final void bindEntity(SQLiteStatement statement, BreakHullEntity entity) {
        if(PatchProxy.proxy(new Object[]{statement, entity},
                this,
                changeQuickRedirect,
                false,
                35723,
                new Class[]{SQLiteStatement.class, BreakHullEntity.class},
                Void.TYPE).isSupported) {
            return;
        }
        statement.clearBindings();
        Long dbId = entity.getDbId();
        if(dbId != null) {
            statement.bindLong(1, dbId);
        }

        String remoteUserId = entity.getRemoteUserId();
        if(remoteUserId != null) {
            statement.bindString(2, remoteUserId);
        }

        String breakHullPetUrl = entity.getBreakHullPetUrl();
        if(breakHullPetUrl != null) {
            statement.bindString(3, breakHullPetUrl);
        }

        String sta = entity.getState();
        if (sta != null) {
            statement.bindString(4,sta);
        }

        String backup1 = entity.getBackup1();
        if(backup1 != null) {
            statement.bindString(5, backup1);
        }

        String backup2 = entity.getBackup2();
        if(backup2 != null) {
            statement.bindString(6, backup2);
        }

        String backup3 = entity.getBackup3();
        if(backup3 != null) {
            statement.bindString(7, backup3);
        }

        String backup4 = entity.getBackup4();
        if(backup4 != null) {
            statement.bindString(8, backup4);
        }

        String backup5 = entity.getBackup5();
        if(backup5 != null) {
            statement.bindString(9, backup5);
        }

    }

    /**
     * offset + 0 is the _id column of this entity. A NULL there gives null rather than 0, so a
     * missing key is never confused with a real id of 0.
     */
    public Long readDbId(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)},
                this,
                changeQuickRedirect,
                false,
                35724,
                new Class[]{Cursor.class, int.class},
                Long.class);

        return result.isSupported? (Long) result.result :
                cursor.isNull(offset + 0)?null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Column reads line up with the constructor's parameter order, from dbId through backup5. For
     * example, with offset 3 (earlier columns used by a join) the remote user id comes from cursor
     * column 4 and backup5 from column 11.
     */
    public BreakHullEntity createEntity(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)},
                this,
                changeQuickRedirect,
                false,
                35725,
                new Class[]{Cursor.class, int.class},
                BreakHullEntity.class);

        // Each column is checked with isNull first because getString and getLong would not keep
        // SQL NULL apart from a value, so NULL columns become null fields.
        return result.isSupported ? (BreakHullEntity) result.result : new BreakHullEntity(
                cursor.isNull(offset + 0)?null: Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1)?null: cursor.getString(offset + 1),
                cursor.isNull(offset + 2)?null: cursor.getString(offset + 2),
                cursor.isNull(offset + 3)?null: cursor.getString(offset + 3),
                cursor.isNull(offset + 4)?null: cursor.getString(offset + 4),
                cursor.isNull(offset + 5)?null: cursor.getString(offset + 5),
                cursor.isNull(offset + 6)?null: cursor.getString(offset + 6),
                cursor.isNull(offset + 7)?null: cursor.getString(offset + 7),
                cursor.isNull(offset + 8)?null: cursor.getString(offset + 8)
        );
    }

    /**
     * Sets all nine fields, so every field of the passed entity is replaced by the row's values,
     * including setting it to null where the column is NULL.
     */
    public void readIntoEntity(Cursor cursor, BreakHullEntity entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)},
                        this,
                        changeQuickRedirect,
                        false,
                        35726,
                        new Class[]{Cursor.class, BreakHullEntity.class, int.class},
                        Void.TYPE).isSupported) {
            return;
        }
        entity.setDbId(cursor.isNull(offset + 0)?null: Long.valueOf(cursor.getLong(offset + 0)));
        entity.setRemoteUserId(cursor.isNull(offset + 1)?null:cursor.getString(offset + 1));
        entity.setBreakHullPetUrl(cursor.isNull(offset + 2)?null:cursor.getString(offset + 2));
        entity.setState(cursor.isNull(offset + 3)?null:cursor.getString(offset + 3));
        entity.setBackup1(cursor.isNull(offset + 4)?null:cursor.getString(offset + 4));
        entity.setBackup2(cursor.isNull(offset + 5)?null:cursor.getString(offset + 5));
        entity.setBackup3(cursor.isNull(offset + 6)?null:cursor.getString(offset + 6));
        entity.setBackup4(cursor.isNull(offset + 7)?null:cursor.getString(offset + 7));
        entity.setBackup5(cursor.isNull(offset + 8)?null:cursor.getString(offset + 8));
    }

    /**
     * Both returns go to the base class as the entity's key; the normal path boxes rowId and also
     * stores it on the entity.
     */
    public final Long attachDbId(BreakHullEntity entity, long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, new Long(rowId)},
                this,
                changeQuickRedirect,
                false,
                35727,
                new Class[]{BreakHullEntity.class, Long.TYPE},
                Long.class);

        if(result.isSupported) {
            return (Long)result.result;
        } else {
            entity.setDbId(rowId);
            return rowId;
        }
    }

    /**
     * Unlike the other helpers it accepts a null entity and returns null for it.
     */
    public Long getDbIdKey(BreakHullEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity},
                this,
                changeQuickRedirect,
                false,
                35728,
                new Class[]{BreakHullEntity.class},
                Long.class);
        if(result.isSupported) {
            return (Long)result.result;
        } else {
            return entity != null?entity.getDbId():null;
        }
    }

    /**
     * An entity counts as having a key once dbId is non-null, which is set either by the caller or
     * by attachDbId after an insert.
     */
    public boolean hasDbId(BreakHullEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35729, new Class[]{BreakHullEntity.class}, Boolean.TYPE);
        return result.isSupported?((Boolean)result.result).booleanValue():entity.getDbId() != null;
    }

    /**
     * greenDAO query metadata for each column: ordinal, Java type, field name, whether it is the
     * primary key, and column name. Each ordinal must match the cursor offset used in createEntity
     * and readIntoEntity.
     */
    public static class Properties {

        /**
         * Only DbId is flagged as primary key (true) and mapped to the "_id" column; the others
         * use upper-case column names matching the CREATE statement.
         */
        public static final Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public static final Property RemoteUserId = new Property(1, String.class, "remoteUserId", false, "REMOTE_USER_ID");
        public static final Property BreakHullPetUrl = new Property(2, String.class, "breakHullPetUrl", false, "BREAK_HULL_PET_URL");
        public static final Property State = new Property(3, String.class, "state", false, "STATE");
        public static final Property Backup1 = new Property(4, String.class, "backup1", false, "BACKUP1");
        public static final Property Backup2 = new Property(5, String.class, "backup2", false, "BACKUP2");
        public static final Property Backup3 = new Property(6, String.class, "backup3", false, "BACKUP3");
        public static final Property Backup4 = new Property(7, String.class, "backup4", false, "BACKUP4");
        public static final Property Backup5 = new Property(8, String.class, "backup5", false, "BACKUP5");

    }


}
