package com.talvetra.vchat.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.magic.entity.NetInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NET_INFO_ENTITY": the recorded network requests and their answers.
 */
public class VchatNetInfoEntityDao extends AbstractDao<NetInfoEntity, Long> {

    /**
     * Table name used in the SQL below; renaming it without migrating loses the existing rows.
     */
    public static final String TABLENAME = "NET_INFO_ENTITY";

    /**
     * Properties of entity NetInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each property is its column index in createTable and its cursor offset in
         * both readEntity methods. Reordering one means reordering all three.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property AddressPath = new Property(1, String.class, "addressPath", false, "ADDRESS_PATH");
        public final static Property RequestJson = new Property(2, String.class, "requestJson", false, "REQUEST_JSON");
        public final static Property ResponseJson = new Property(3, String.class, "responseJson", false, "RESPONSE_JSON");
        /**
         * READ_STATE is NOT NULL, matching the int field that is always bound.
         */
        public final static Property ReadState = new Property(4, int.class, "readState", false, "READ_STATE");
        /**
         * BACKUP1 to BACKUP5 are nullable text columns, bound and read like the other strings.
         */
        public final static Property Backup1 = new Property(5, String.class, "backup1", false, "BACKUP1");
        public final static Property Backup2 = new Property(6, String.class, "backup2", false, "BACKUP2");
        public final static Property Backup3 = new Property(7, String.class, "backup3", false, "BACKUP3");
        public final static Property Backup4 = new Property(8, String.class, "backup4", false, "BACKUP4");
        public final static Property Backup5 = new Property(9, String.class, "backup5", false, "BACKUP5");
    }

    public VchatNetInfoEntityDao(DaoConfig config) {
        super(config);
    }

    public VchatNetInfoEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the parameter numbers 1 to 10 in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"NET_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"ADDRESS_PATH\" TEXT," + // 1: addressPath
                "\"REQUEST_JSON\" TEXT," + // 2: requestJson
                "\"RESPONSE_JSON\" TEXT," + // 3: responseJson
                "\"READ_STATE\" INTEGER NOT NULL ," + // 4: readState
                "\"BACKUP1\" TEXT," + // 5: backup1
                "\"BACKUP2\" TEXT," + // 6: backup2
                "\"BACKUP3\" TEXT," + // 7: backup3
                "\"BACKUP4\" TEXT," + // 8: backup4
                "\"BACKUP5\" TEXT);"); // 9: backup5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NET_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NetInfoEntity entity) {
        // Statements are reused. Clearing first means a null field leaves its parameter NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long dbId = entity.getDbId();
        if (dbId != null) {
            // With no dbId, _id stays unbound, so SQLite assigns the next AUTOINCREMENT id on
            // insert.
            stmt.bindLong(1, dbId);
        }
        String addressPath = entity.getAddressPath();
        if (addressPath != null) {
            stmt.bindString(2, addressPath);
        }
        String requestJson = entity.getRequestJson();
        if (requestJson != null) {
            stmt.bindString(3, requestJson);
        }
        String responseJson = entity.getResponseJson();
        if (responseJson != null) {
            stmt.bindString(4, responseJson);
        }
        // Always bound, since the column is NOT NULL.
        stmt.bindLong(5, entity.getReadState());
        String backup1 = entity.getBackup1();
        if (backup1 != null) {
            // A null backup leaves parameter 6 NULL; the same holds for parameters 7 to 10 below.
            stmt.bindString(6, backup1);
        }
        String backup2 = entity.getBackup2();
        if (backup2 != null) {
            stmt.bindString(7, backup2);
        }
        String backup3 = entity.getBackup3();
        if (backup3 != null) {
            stmt.bindString(8, backup3);
        }
        String backup4 = entity.getBackup4();
        if (backup4 != null) {
            stmt.bindString(9, backup4);
        }
        String backup5 = entity.getBackup5();
        if (backup5 != null) {
            stmt.bindString(10, backup5);
        }
    }

    /**
     * Same binding for the platform statement type; keep both overloads in step with the column
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NetInfoEntity entity) {
        stmt.clearBindings();
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        String addressPath = entity.getAddressPath();
        if (addressPath != null) {
            stmt.bindString(2, addressPath);
        }
        String requestJson = entity.getRequestJson();
        if (requestJson != null) {
            stmt.bindString(3, requestJson);
        }
        String responseJson = entity.getResponseJson();
        if (responseJson != null) {
            stmt.bindString(4, responseJson);
        }
        stmt.bindLong(5, entity.getReadState());
        String backup1 = entity.getBackup1();
        if (backup1 != null) {
            stmt.bindString(6, backup1);
        }
        String backup2 = entity.getBackup2();
        if (backup2 != null) {
            stmt.bindString(7, backup2);
        }
        String backup3 = entity.getBackup3();
        if (backup3 != null) {
            stmt.bindString(8, backup3);
        }
        String backup4 = entity.getBackup4();
        if (backup4 != null) {
            stmt.bindString(9, backup4);
        }
        String backup5 = entity.getBackup5();
        if (backup5 != null) {
            stmt.bindString(10, backup5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so that joined queries can
        // place them after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NetInfoEntity readEntity(Cursor cursor, int offset) {
        // Cursor positions offset+0 to offset+9 follow the column order of createTable.
        NetInfoEntity entity = new NetInfoEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // addressPath
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // requestJson
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // responseJson
                cursor.getInt(offset + 4), // readState
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // backup1
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // backup2
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // backup3
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // backup4
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // backup5
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NetInfoEntity entity, int offset) {
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRequestJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResponseJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadState(cursor.getInt(offset + 4));
        entity.setBackup1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBackup2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBackup3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBackup4(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBackup5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(NetInfoEntity entity, long rowId) {
        // Writes the id SQLite assigned back into the entity, so later updates and deletes find
        // the row.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NetInfoEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NetInfoEntity entity) {
        // Unlike getKey, this needs a non-null entity. An entity without dbId counts as not yet
        // inserted.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() write changed rows back.
        return true;
    }

}
