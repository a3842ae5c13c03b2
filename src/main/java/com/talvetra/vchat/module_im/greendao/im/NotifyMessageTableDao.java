/*
 * Maps NotifyMessage entities to and from the NOTIFY_MESSAGE SQLite table for greenDAO. The
 * Object-typed overrides that greenDAO calls cast their argument and delegate to the
 * NotifyMessage-typed overloads. Those overloads bind fields into insert statements, read rows
 * back from cursors and handle the row id. The schema in createTable, the bind slots 1 to 6, the
 * cursor offsets 0 to 5 and the Properties ordinals all share one column order, so a change to any
 * of them must be applied to the others. Every method except the constructor and
 * isEntityUpdateable first asks PatchProxy, and when the proxy reports isSupported its result
 * replaces the normal body.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.NotifyMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NotifyMessageTableDao
  extends AbstractDao
{
  public static final String TABLENAME = "NOTIFY_MESSAGE";
  // Robust hotfix hook: when a patch is installed, each method is redirected through PatchProxy.
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public void bindValues(SQLiteStatement paramSQLiteStatement, Object paramObject)
  {
    // Falls through to the typed overload only when no patch handles the call; the cast throws
    // ClassCastException for an argument that is not a NotifyMessage.
    if (PatchProxy.proxy(new Object[] { paramSQLiteStatement, paramObject }, this, changeQuickRedirect, false, 35715, new Class[] { SQLiteStatement.class, Object.class }, Void.TYPE).isSupported)
      return;
    bindValues(paramSQLiteStatement, (NotifyMessage)paramObject);
  }

  @Override
  public void bindValues(DatabaseStatement paramDatabaseStatement, Object paramObject)
  {
    if (PatchProxy.proxy(new Object[] { paramDatabaseStatement, paramObject }, this, changeQuickRedirect, false, 35716, new Class[] { DatabaseStatement.class, Object.class }, Void.TYPE).isSupported)
      return;
    bindValues(paramDatabaseStatement, (NotifyMessage)paramObject);
  }

  @Override
  public Object getKey(Object paramObject)
  {
    // For methods that return a value, a supported patch's result is returned as is, in place of
    // the normal lookup.
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramObject }, this, changeQuickRedirect, false, 35713, new Class[] { Object.class }, Object.class);
    if (localPatchProxyResult.isSupported)
      return localPatchProxyResult.result;
    return getKey((NotifyMessage)paramObject);
  }

  @Override
  public boolean hasKey(Object paramObject)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramObject }, this, changeQuickRedirect, false, 35712, new Class[] { Object.class }, Boolean.TYPE);
    if (localPatchProxyResult.isSupported)
      return (Boolean)localPatchProxyResult.result;
    return hasKey((NotifyMessage)paramObject);
  }

  @Override
  public Object readEntity(Cursor paramCursor, int paramInt)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramCursor, new Integer(paramInt) }, this, changeQuickRedirect, false, 35719, new Class[] { Cursor.class, Integer.TYPE }, Object.class);
    if (localPatchProxyResult.isSupported)
      return localPatchProxyResult.result;
    // Builds a new entity from the row that starts at the given column offset.
    return readMessage(paramCursor, paramInt);
  }

  @Override
  public void readEntity(Cursor paramCursor, Object paramObject, int paramInt)
  {
    if (PatchProxy.proxy(new Object[] { paramCursor, paramObject, new Integer(paramInt) }, this, changeQuickRedirect, false, 35717, new Class[] { Cursor.class, Object.class, Integer.TYPE }, Void.TYPE).isSupported)
      return;
    readEntity(paramCursor, (NotifyMessage)paramObject, paramInt);
  }

  @Override
  public Object readKey(Cursor paramCursor, int paramInt)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramCursor, new Integer(paramInt) }, this, changeQuickRedirect, false, 35718, new Class[] { Cursor.class, Integer.TYPE }, Object.class);
    if (localPatchProxyResult.isSupported)
      return localPatchProxyResult.result;
    // Reads only the _id column at the offset, without building an entity.
    return readDbId(paramCursor, paramInt);
  }

  @Override
  public Object updateKeyAfterInsert(Object paramObject, long paramLong)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramObject, new Long(paramLong) }, this, changeQuickRedirect, false, 35714, new Class[] { Object.class, Long.TYPE }, Object.class);
    if (localPatchProxyResult.isSupported)
      return localPatchProxyResult.result;
    // greenDAO calls this after an insert with the new row id, which is written back into the
    // entity.
    return assignDbId((NotifyMessage)paramObject, paramLong);
  }

  public NotifyMessageTableDao(DaoConfig paramDaoConfig, AbstractDaoSession paramAbstractDaoSession)
  {
    super(paramDaoConfig, paramAbstractDaoSession);
  }

  public static void createTable(Database paramDatabase, boolean paramBoolean)
  {
    // Static method, so the proxy gets a null target; the boolean is boxed as a Byte, 1 for true
    // and 0 for false.
    if (PatchProxy.proxy(new Object[] { paramDatabase, new Byte(paramBoolean ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 35702, new Class[] { Database.class, Boolean.TYPE }, Void.TYPE).isSupported)
      return;
    // With true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeat call does nothing;
    // with false it fails when the table already exists. NOTIFY_ID is UNIQUE, so a second row with
    // the same non-null id breaks the constraint, while SQLite lets several NULL ids coexist.
    String str = paramBoolean ? "IF NOT EXISTS " : "";
    paramDatabase.execSQL("CREATE TABLE " + str + "\"NOTIFY_MESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"NOTIFY_ID\" TEXT UNIQUE ," + "\"REMOTE_ID\" TEXT," + "\"TEXT\" TEXT," + "\"CREATE_TIME\" INTEGER NOT NULL ," + "\"IS_READ\" INTEGER NOT NULL );");
  }

  public static void dropTable(Database paramDatabase, boolean paramBoolean)
  {
    if (PatchProxy.proxy(new Object[] { paramDatabase, new Byte(paramBoolean ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 35703, new Class[] { Database.class, Boolean.TYPE }, Void.TYPE).isSupported)
      return;
    // With true this runs DROP TABLE IF EXISTS "NOTIFY_MESSAGE", so it does not fail when the
    // table is missing.
    paramDatabase.execSQL(new StringBuilder().append("DROP TABLE ").append(paramBoolean ? "IF EXISTS " : "").append("\"NOTIFY_MESSAGE\"").toString());
  }

  public final Long assignDbId(NotifyMessage paramNotifyMessage, long paramLong)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramNotifyMessage, new Long(paramLong) }, this, changeQuickRedirect, false, 35709, new Class[] { NotifyMessage.class, Long.TYPE }, Long.class);
    if (localPatchProxyResult.isSupported)
      return (Long)localPatchProxyResult.result;
    // Sets the id on the entity and returns the same value boxed, for greenDAO's identity
    // handling.
    paramNotifyMessage.setDbId(paramLong);
    return Long.valueOf(paramLong);
  }

  public final void bindValues(DatabaseStatement paramDatabaseStatement, NotifyMessage paramNotifyMessage)
  {
    if (PatchProxy.proxy(new Object[] { paramDatabaseStatement, paramNotifyMessage }, this, changeQuickRedirect, false, 35704, new Class[] { DatabaseStatement.class, NotifyMessage.class }, Void.TYPE).isSupported)
      return;
    // Statements are reused between entities. Clearing them first resets every slot to NULL, so a
    // field skipped below because it is null cannot keep the previous entity's value.
    paramDatabaseStatement.clearBindings();
    Long localLong = paramNotifyMessage.getDbId();
    // A null dbId leaves slot 1 NULL, and the INTEGER PRIMARY KEY AUTOINCREMENT column then gets a
    // new id from SQLite.
    if (localLong != null)
      paramDatabaseStatement.bindLong(1, localLong.longValue());
    String str1 = paramNotifyMessage.getNotifyId();
    if (str1 != null)
      paramDatabaseStatement.bindString(2, str1);
    String str2 = paramNotifyMessage.getRemoteId();
    if (str2 != null)
      paramDatabaseStatement.bindString(3, str2);
    String str3 = paramNotifyMessage.getText();
    if (str3 != null)
      paramDatabaseStatement.bindString(4, str3);
    // createTime and isRead are primitives and are always bound, which matches their NOT NULL
    // columns; isRead is stored as 1 for true and 0 for false.
    paramDatabaseStatement.bindLong(5, paramNotifyMessage.getCreateTime());
    paramDatabaseStatement.bindLong(6, paramNotifyMessage.getIsRead() ? 1L : 0L);
  }

  /**
   * Same binding as the DatabaseStatement overload, for the raw Android statement; the two must
   * stay in step.
   */
  public final void bindValues(SQLiteStatement paramSQLiteStatement, NotifyMessage paramNotifyMessage)
  {
    if (PatchProxy.proxy(new Object[] { paramSQLiteStatement, paramNotifyMessage }, this, changeQuickRedirect, false, 35705, new Class[] { SQLiteStatement.class, NotifyMessage.class }, Void.TYPE).isSupported)
      return;
    paramSQLiteStatement.clearBindings();
    Long localLong = paramNotifyMessage.getDbId();
    if (localLong != null)
      paramSQLiteStatement.bindLong(1, localLong.longValue());
    String str1 = paramNotifyMessage.getNotifyId();
    if (str1 != null)
      paramSQLiteStatement.bindString(2, str1);
    String str2 = paramNotifyMessage.getRemoteId();
    if (str2 != null)
      paramSQLiteStatement.bindString(3, str2);
    String str3 = paramNotifyMessage.getText();
    if (str3 != null)
      paramSQLiteStatement.bindString(4, str3);
    paramSQLiteStatement.bindLong(5, paramNotifyMessage.getCreateTime());
    paramSQLiteStatement.bindLong(6, paramNotifyMessage.getIsRead() ? 1L : 0L);
  }

  public Long getKey(NotifyMessage paramNotifyMessage)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramNotifyMessage }, this, changeQuickRedirect, false, 35710, new Class[] { NotifyMessage.class }, Long.class);
    if (localPatchProxyResult.isSupported)
      return (Long)localPatchProxyResult.result;
    // Returns null for a null entity instead of throwing.
    if (paramNotifyMessage != null)
      return paramNotifyMessage.getDbId();
    return null;
  }

  public boolean hasKey(NotifyMessage paramNotifyMessage)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramNotifyMessage }, this, changeQuickRedirect, false, 35711, new Class[] { NotifyMessage.class }, Boolean.TYPE);
    if (localPatchProxyResult.isSupported)
      return (Boolean)localPatchProxyResult.result;
    // True once the entity has an id, whether set by assignDbId after an insert or read from a
    // row.
    return paramNotifyMessage.getDbId() != null;
  }

  @Override
  public final boolean isEntityUpdateable()
  {
    // Tells greenDAO that existing instances may be refreshed in place through readEntity(Cursor,
    // NotifyMessage, int).
    return true;
  }

  public Long readDbId(Cursor paramCursor, int paramInt)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramCursor, new Integer(paramInt) }, this, changeQuickRedirect, false, 35706, new Class[] { Cursor.class, Integer.TYPE }, Long.class);
    if (localPatchProxyResult.isSupported)
      return (Long)localPatchProxyResult.result;
    // The offset lets the entity's columns start anywhere in the cursor; with offset 0, _id is
    // column 0.
    int i = paramInt + 0;
    return paramCursor.isNull(i) ? null : Long.valueOf(paramCursor.getLong(i));
  }

  public NotifyMessage readMessage(Cursor paramCursor, int paramInt)
  {
    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramCursor, new Integer(paramInt) }, this, changeQuickRedirect, false, 35707, new Class[] { Cursor.class, Integer.TYPE }, NotifyMessage.class);
    if (localPatchProxyResult.isSupported)
      return (NotifyMessage)localPatchProxyResult.result;
    int i = paramInt + 0;
    int j = paramInt + 1;
    int k = paramInt + 2;
    int m = paramInt + 3;
    // Columns are read at offset plus 0 to 5; with offset 3, _id is column 3, NOTIFY_ID 4,
    // REMOTE_ID 5, TEXT 6, CREATE_TIME 7 and IS_READ 8. The first four are checked with isNull and
    // become null; the last two are NOT NULL and read directly, and any nonzero IS_READ gives
    // true.
    return new NotifyMessage(paramCursor.isNull(i) ? null : Long.valueOf(paramCursor.getLong(i)), paramCursor.isNull(j) ? null : paramCursor.getString(j), paramCursor.isNull(k) ? null : paramCursor.getString(k), paramCursor.isNull(m) ? null : paramCursor.getString(m), paramCursor.getLong(paramInt + 4), paramCursor.getShort(paramInt + 5) != 0);
  }

  public void readEntity(Cursor paramCursor, NotifyMessage paramNotifyMessage, int paramInt)
  {
    if (PatchProxy.proxy(new Object[] { paramCursor, paramNotifyMessage, new Integer(paramInt) }, this, changeQuickRedirect, false, 35708, new Class[] { Cursor.class, NotifyMessage.class, Integer.TYPE }, Void.TYPE).isSupported)
      return;
    int i = paramInt + 0;
    // Overwrites all six fields of an existing instance, using the same offsets as readMessage.
    paramNotifyMessage.setDbId(paramCursor.isNull(i) ? null : Long.valueOf(paramCursor.getLong(i)));
    int j = paramInt + 1;
    paramNotifyMessage.setNotifyId(paramCursor.isNull(j) ? null : paramCursor.getString(j));
    int k = paramInt + 2;
    paramNotifyMessage.setRemoteId(paramCursor.isNull(k) ? null : paramCursor.getString(k));
    int m = paramInt + 3;
    paramNotifyMessage.setText(paramCursor.isNull(m) ? null : paramCursor.getString(m));
    paramNotifyMessage.setCreateTime(paramCursor.getLong(paramInt + 4));
    paramNotifyMessage.setIsRead(paramCursor.getShort(paramInt + 5) != 0);
  }

  /**
   * Column descriptors for query building; each ordinal equals the column's position in the table
   * and cursor.
   */
  public static class Properties
  {
    public static final Property CreateTime;
    /**
     * The only property flagged as the primary key, mapped to the "_id" column.
     */
    public static final Property DbId = new Property(0, Long.class, "dbId", true, "_id");
    public static final Property IsRead;
    public static final Property NotifyId;
    public static final Property RemoteId;
    public static final Property Text;

    static
    {
      NotifyId = new Property(1, String.class, "notifyId", false, "NOTIFY_ID");
      RemoteId = new Property(2, String.class, "remoteId", false, "REMOTE_ID");
      Text = new Property(3, String.class, "text", false, "TEXT");
      // CreateTime and IsRead use primitive types, in line with their NOT NULL columns and the
      // unconditional binds.
      CreateTime = new Property(4, Long.TYPE, "createTime", false, "CREATE_TIME");
      IsRead = new Property(5, Boolean.TYPE, "isRead", false, "IS_READ");
    }
  }
}
