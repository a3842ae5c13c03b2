/*
 * Maps VchatMessage objects to rows of an SQLite message table through greenDAO's AbstractDao,
 * writing to whatever table name was last given to setTableName, such as one built by
 * tableNameFor. createTable builds the twenty columns and a unique index on MESSAGE_ID plus
 * TARGET_ID, and on failure it logs to VchatLogCache instead of throwing. On writes, bindValues
 * fills a statement by column position. On reads, readEntity and readKey pull the same positions
 * from a cursor, and updateKeyAfterInsert stores the new row id back into the entity. Properties,
 * the CREATE TABLE column list, both bindValues overloads and both readEntity methods share one
 * column order, so a column change must touch all of them. Every method except the constructors,
 * isEntityUpdateable and the table-name accessors first calls PatchProxy.proxy, and when the
 * result reports isSupported it returns that result instead of running its own body.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.VchatLogCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VchatMessageTableDao
		extends AbstractDao<VchatMessage, Long>
{
	
	/**
	 * Static, so it is shared by all instances and by the static tableNameFor; each proxied method
	 * passes it to PatchProxy.proxy.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	public static String TABLENAME = "VCHAT_MESSAGE";
	/**
	 * Read only through getTableName, so createTable builds both of its statements from whatever
	 * setTableName stored last.
	 */
	private String tableName;
	
	/**
	 * Each Property gives ordinal, Java type, field name, primary-key flag and column name. The
	 * ordinal equals the cursor offset read in readEntity and is one less than the statement index
	 * in bindValues. For example, Text has ordinal 7, is read at offset+7 and is bound at index 8.
	 */
	public static class Properties
	{
		/**
		 * DbId is the only property flagged as primary key. It maps to the _id column and is a
		 * boxed Long, so a new entity can carry null until it is inserted.
		 */
		public static final Property DbId = new Property( 0, Long.class, "dbId", true, "_id" );
		public static final Property MessageType = new Property( 1, int.class, "messageType", false,
				"MESSAGE_TYPE" );
		public static final Property ContentType = new Property( 2, int.class, "contentType", false,
				"CONTENT_TYPE" );
		public static final Property MessageID = new Property( 3, String.class, "messageID", false,
				"MESSAGE_ID" );
		public static final Property RemoteId = new Property( 4, String.class, "remoteId", false,
				"REMOTE_ID" );
		public static final Property ToUserId = new Property( 5, String.class, "toUserId", false,
				"TO_USER_ID" );
		public static final Property TargetId = new Property( 6, String.class, "targetId", false,
				"TARGET_ID" );
		public static final Property Text = new Property( 7, String.class, "text", false,
				"TEXT" );
		public static final Property Guid = new Property( 8, String.class, "guid", false,
				"GUID" );
		public static final Property FilePath = new Property( 9, String.class, "filePath", false,
				"FILE_PATH" );
		public static final Property ImageWidth = new Property( 10, int.class, "imageWidth", false,
				"IMAGE_WIDTH" );
		public static final Property ImageHeight = new Property( 11, int.class, "imageHeight", false,
				"IMAGE_HEIGHT" );
		public static final Property Duration = new Property( 12, int.class, "duration", false,
				"DURATION" );
		public static final Property MessageSendTime = new Property( 13, long.class, "messageSendTime",
				false, "MESSAGE_SEND_TIME" );
		public static final Property MessageStatusType = new Property( 14, int.class, "messageStatusType",
				false, "MESSAGE_STATUS_TYPE" );
		public static final Property AudioStatusType = new Property( 15, int.class, "audioStatusType",
				false, "AUDIO_STATUS_TYPE" );
		public static final Property AdditionalText = new Property( 16, String.class, "additionalText",
				false, "ADDITIONAL_TEXT" );
		public static final Property RetTime = new Property( 17, long.class, "retTime",
				false, "RET_TIME" );
		public static final Property PushInfo = new Property( 18, String.class, "pushInfo",
				false, "PUSH_INFO" );
		/**
		 * Declared boolean but stored in an INTEGER column as 1 or 0.
		 */
		public static final Property ShowForbidTips = new Property( 19, boolean.class, "showForbidTips",
				false, "SHOW_FORBID_TIPS" );
		
	}
	
	public VchatMessageTableDao( DaoConfig config )
	{
		
		super( config );
	}
	
	public VchatMessageTableDao( DaoConfig config, AbstractDaoSession daoSession )
	{
		
		super( config, daoSession );
	}
	
	/**
	 * Creates the underlying database table.
	 */
	public void createTable( Database db, boolean ifNotExists )
	{
		
		// The boolean argument is packed as a Byte of 1 or 0 for the proxy call; when isSupported
		// is true, nothing below runs and no table is created here.
		if ( PatchProxy.proxy( new Object[] { db, new Byte( ifNotExists ? (byte) 1 : (byte) 0 ) }, this, changeQuickRedirect, false, 35792, new Class[] { Database.class, boolean.class }, Void.TYPE ).isSupported )
		{
			return;
		}
		try
		{
			// The same prefix goes into both statements. With ifNotExists true, rerunning on an
			// existing table and index does nothing; with false, the CREATE TABLE throws and lands
			// in the catch below.
			String constraint = ifNotExists ? "IF NOT EXISTS " : "";
			// Column order here must match the Properties ordinals. Only columns backed by
			// primitives are NOT NULL, and _id AUTOINCREMENT lets SQLite assign keys when
			// bindValues leaves parameter 1 unbound.
			db.execSQL( "CREATE TABLE " + constraint + "\"" + getTableName() + "\" (" +//
					"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
					"\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 1: messageType
					"\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 2: contentType
					"\"MESSAGE_ID\" TEXT," + // 3: messageID
					"\"REMOTE_ID\" TEXT," + // 4: remoteId
					"\"TO_USER_ID\" TEXT," + // 5: toUserId
					"\"TARGET_ID\" TEXT," + // 6: targetId
					"\"TEXT\" TEXT," + // 7: text
					"\"GUID\" TEXT," + // 8: guid
					"\"FILE_PATH\" TEXT," + // 9: filePath
					"\"IMAGE_WIDTH\" INTEGER NOT NULL ," + // 10: imageWidth
					"\"IMAGE_HEIGHT\" INTEGER NOT NULL ," + // 11: imageHeight
					"\"DURATION\" INTEGER NOT NULL ," + // 12: duration
					"\"MESSAGE_SEND_TIME\" INTEGER NOT NULL ," + // 13: messageSendTime
					"\"MESSAGE_STATUS_TYPE\" INTEGER NOT NULL ," + // 14: messageStatusType
					"\"AUDIO_STATUS_TYPE\" INTEGER NOT NULL ," + // 15: audioStatusType
					"\"ADDITIONAL_TEXT\" TEXT," + // 16: additionalText
					"\"RET_TIME\" INTEGER NOT NULL ," + // 17: retTime
					"\"PUSH_INFO\" TEXT," + // 18: pushInfo
					"\"SHOW_FORBID_TIPS\" INTEGER NOT NULL );" ); // 19: showForbidTips
			// Rows must be unique on the pair MESSAGE_ID and TARGET_ID, so inserting a second row
			// with the same pair raises a constraint error. SQLite treats NULLs as distinct in
			// unique indexes, so rows whose MESSAGE_ID is null never clash. This statement runs
			// only if the table statement succeeded.
			db.execSQL( "CREATE UNIQUE INDEX " + constraint + "\"IDX_" + getTableName() + "_MESSAGE_ID_TARGET_ID\" ON \"" + getTableName() + "\" (" +//
					"\"MESSAGE_ID\" ASC," + // 0: message_id
					"\"TARGET_ID\" ASC);" ); // 1: target_id
		} catch ( Exception e )
		{
			// 当创建表抛出异常时，设置错误类型为消息丢失
			VchatLogCache.instance.saveLocalError("msg_lose", "create table failed -> " + e.toString(), VchatLocalErrorType.ERROR_MSG_LOSE);
			// Flushes at once so the error record is written, since the exception is swallowed and
			// the caller sees a normal return.
			VchatLogCache.instance.flush();
		}
	}
	
	@Override
	public final void bindValues( DatabaseStatement stmt, VchatMessage entity )
	{
		
		if ( PatchProxy.proxy( new Object[] { stmt, entity }, this, changeQuickRedirect, false, 35794, new Class[] { DatabaseStatement.class, VchatMessage.class }, Void.TYPE ).isSupported )
		{
			return;
		}
		// Clearing first matters when a statement is reused: a nullable field skipped below would
		// otherwise keep the previous entity's value instead of becoming NULL.
		stmt.clearBindings();
		
		Long dbId = entity.getDbId();
		// A null dbId leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT id.
		if ( dbId != null )
		{
			stmt.bindLong( 1, dbId );
		}
		stmt.bindLong( 2, entity.getMessageType() );
		stmt.bindLong( 3, entity.getContentType() );
		
		String messageID = entity.getMessageID();
		if ( messageID != null )
		{
			stmt.bindString( 4, messageID );
		}
		
		String remoteId = entity.getRemoteId();
		if ( remoteId != null )
		{
			stmt.bindString( 5, remoteId );
		}
		
		String toUserId = entity.getToUserId();
		if ( toUserId != null )
		{
			stmt.bindString( 6, toUserId );
		}
		
		String targetId = entity.getTargetId();
		if ( targetId != null )
		{
			stmt.bindString( 7, targetId );
		}
		
		String text = entity.getText();
		if ( text != null )
		{
			stmt.bindString( 8, text );
		}
		
		String guid = entity.getGuid();
		if ( guid != null )
		{
			stmt.bindString( 9, guid );
		}
		
		String filePath = entity.getFilePath();
		if ( filePath != null )
		{
			stmt.bindString( 10, filePath );
		}
		// Primitive fields are always bound, matching their NOT NULL columns; an unset int goes in
		// as 0.
		stmt.bindLong( 11, entity.getImageWidth() );
		stmt.bindLong( 12, entity.getImageHeight() );
		stmt.bindLong( 13, entity.getDuration() );
		stmt.bindLong( 14, entity.getMessageSendTime() );
		stmt.bindLong( 15, entity.getMessageStatusType() );
		stmt.bindLong( 16, entity.getAudioStatusType() );
		
		String additionalText = entity.getAdditionalText();
		if ( additionalText != null )
		{
			stmt.bindString( 17, additionalText );
		}
		stmt.bindLong( 18, entity.getRetTime() );
		
		String pushInfo = entity.getPushInfo();
		if ( pushInfo != null )
		{
			stmt.bindString( 19, pushInfo );
		}
		// The boolean is stored as 1 or 0, and readEntity turns it back with getShort != 0.
		stmt.bindLong( 20, entity.getShowForbidTips() ? 1L : 0L );
	}
	
	/**
	 * Same binding sequence as the DatabaseStatement overload, but against the platform
	 * SQLiteStatement; the two overloads must change together.
	 */
	@Override
	public final void bindValues( SQLiteStatement stmt, VchatMessage entity )
	{
		
		if ( PatchProxy.proxy( new Object[] { stmt, entity }, this, changeQuickRedirect, false, 35795, new Class[] { SQLiteStatement.class, VchatMessage.class }, Void.TYPE ).isSupported )
		{
			return;
		}
		stmt.clearBindings();
		
		Long dbId = entity.getDbId();
		if ( dbId != null )
		{
			stmt.bindLong( 1, dbId );
		}
		stmt.bindLong( 2, entity.getMessageType() );
		stmt.bindLong( 3, entity.getContentType() );
		
		String messageID = entity.getMessageID();
		if ( messageID != null )
		{
			stmt.bindString( 4, messageID );
		}
		
		String remoteId = entity.getRemoteId();
		if ( remoteId != null )
		{
			stmt.bindString( 5, remoteId );
		}
		
		String toUserId = entity.getToUserId();
		if ( toUserId != null )
		{
			stmt.bindString( 6, toUserId );
		}
		
		String targetId = entity.getTargetId();
		if ( targetId != null )
		{
			stmt.bindString( 7, targetId );
		}
		
		String text = entity.getText();
		if ( text != null )
		{
			stmt.bindString( 8, text );
		}
		
		String guid = entity.getGuid();
		if ( guid != null )
		{
			stmt.bindString( 9, guid );
		}
		
		String filePath = entity.getFilePath();
		if ( filePath != null )
		{
			stmt.bindString( 10, filePath );
		}
		stmt.bindLong( 11, entity.getImageWidth() );
		stmt.bindLong( 12, entity.getImageHeight() );
		stmt.bindLong( 13, entity.getDuration() );
		stmt.bindLong( 14, entity.getMessageSendTime() );
		stmt.bindLong( 15, entity.getMessageStatusType() );
		stmt.bindLong( 16, entity.getAudioStatusType() );
		
		String additionalText = entity.getAdditionalText();
		if ( additionalText != null )
		{
			stmt.bindString( 17, additionalText );
		}
		stmt.bindLong( 18, entity.getRetTime() );
		
		String pushInfo = entity.getPushInfo();
		if ( pushInfo != null )
		{
			stmt.bindString( 19, pushInfo );
		}
		stmt.bindLong( 20, entity.getShowForbidTips() ? 1L : 0L );
	}
	
	@Override
	public Long readKey( Cursor cursor, int offset )
	{
		
		PatchProxyResult result = PatchProxy.proxy( new Object[] { cursor, new Integer( offset ) }, this, changeQuickRedirect, false, 35796, new Class[] { Cursor.class, int.class }, Long.class );
		if ( result.isSupported )
		{
			return (Long) result.result;
		}
		// The key is the column at offset+0; a NULL _id gives null rather than 0.
		return cursor.isNull( offset + 0 ) ? null : cursor.getLong( offset + 0 );
	}
	
	/** @inheritdoc */
	@Override
	public VchatMessage readEntity( Cursor cursor, int offset )
	{
		
		PatchProxyResult result = PatchProxy.proxy( new Object[] { cursor, new Integer( offset ) }, this, changeQuickRedirect, false, 35797, new Class[] { Cursor.class, int.class }, VchatMessage.class );
		if ( result.isSupported )
		{
			return (VchatMessage) result.result;
		}
		// Field i of the entity sits at cursor column offset+i. Nullable text columns are
		// null-checked, while NOT NULL numeric columns are read directly. For example, with offset
		// 3 the dbId comes from column 3 and showForbidTips from column 22.
		VchatMessage entity = new VchatMessage(
				cursor.isNull( offset + 0 ) ? null : cursor.getLong( offset + 0 ), // dbId
				cursor.getInt( offset + 1 ), // messageType
				cursor.getInt( offset + 2 ), // contentType
				cursor.isNull( offset + 3 ) ? null : cursor.getString( offset + 3 ), // messageID
				cursor.isNull( offset + 4 ) ? null : cursor.getString( offset + 4 ), // remoteId
				cursor.isNull( offset + 5 ) ? null : cursor.getString( offset + 5 ), // toUserId
				cursor.isNull( offset + 6 ) ? null : cursor.getString( offset + 6 ), // targetId
				cursor.isNull( offset + 7 ) ? null : cursor.getString( offset + 7 ), // text
				cursor.isNull( offset + 8 ) ? null : cursor.getString( offset + 8 ), // guid
				cursor.isNull( offset + 9 ) ? null : cursor.getString( offset + 9 ), // filePath
				cursor.getInt( offset + 10 ), // imageWidth
				cursor.getInt( offset + 11 ), // imageHeight
				cursor.getInt( offset + 12 ), // duration
				cursor.getLong( offset + 13 ), // messageSendTime
				cursor.getInt( offset + 14 ), // messageStatusType
				cursor.getInt( offset + 15 ), // audioStatusType
				cursor.isNull( offset + 16 ) ? null : cursor.getString( offset + 16 ), // additionalText
				cursor.getLong( offset + 17 ), // retTime
				cursor.isNull( offset + 18 ) ? null : cursor.getString( offset + 18 ), // pushInfo
				cursor.getShort( offset + 19 ) != 0 // showForbidTips
		);
		return entity;
	}
	
	/** @inheritdoc */
	@Override
	public void readEntity( Cursor cursor, VchatMessage entity, int offset )
	{
		
		if ( PatchProxy.proxy( new Object[] { cursor, entity, new Integer( offset ) }, this, changeQuickRedirect, false, 35798, new Class[] { Cursor.class, VchatMessage.class, int.class }, Void.TYPE ).isSupported )
		{
			return;
		}
		// Overwrites every field of the given entity from the row, including dbId, using the same
		// offsets as the constructor path above, so an existing object can be refreshed in place.
		entity.setDbId( cursor.isNull( offset + 0 ) ? null : cursor.getLong( offset + 0 ) );
		entity.setMessageType( cursor.getInt( offset + 1 ) );
		entity.setContentType( cursor.getInt( offset + 2 ) );
		entity.setMessageID( cursor.isNull( offset + 3 ) ? null : cursor.getString( offset + 3 ) );
		entity.setRemoteId( cursor.isNull( offset + 4 ) ? null : cursor.getString( offset + 4 ) );
		entity.setToUserId( cursor.isNull( offset + 5 ) ? null : cursor.getString( offset + 5 ) );
		entity.setTargetId( cursor.isNull( offset + 6 ) ? null : cursor.getString( offset + 6 ) );
		entity.setText( cursor.isNull( offset + 7 ) ? null : cursor.getString( offset + 7 ) );
		entity.setGuid( cursor.isNull( offset + 8 ) ? null : cursor.getString( offset + 8 ) );
		entity.setFilePath( cursor.isNull( offset + 9 ) ? null : cursor.getString( offset + 9 ) );
		entity.setImageWidth( cursor.getInt( offset + 10 ) );
		entity.setImageHeight( cursor.getInt( offset + 11 ) );
		entity.setDuration( cursor.getInt( offset + 12 ) );
		entity.setMessageSendTime( cursor.getLong( offset + 13 ) );
		entity.setMessageStatusType( cursor.getInt( offset + 14 ) );
		entity.setAudioStatusType( cursor.getInt( offset + 15 ) );
		entity.setAdditionalText( cursor.isNull( offset + 16 ) ? null : cursor.getString( offset + 16 ) );
		entity.setRetTime( cursor.getLong( offset + 17 ) );
		entity.setPushInfo( cursor.isNull( offset + 18 ) ? null : cursor.getString( offset + 18 ) );
		entity.setShowForbidTips( cursor.getShort( offset + 19 ) != 0 );
	}
	
	/** @inheritdoc */
	@Override
	public final Long updateKeyAfterInsert( VchatMessage entity, long rowId )
	{
		
		PatchProxyResult result = PatchProxy.proxy( new Object[] { entity, new Long( rowId ) }, this, changeQuickRedirect, false, 35799, new Class[] { VchatMessage.class, long.class }, Long.class );
		if ( result.isSupported )
		{
			return (Long) result.result;
		}
		// rowId is the id SQLite returned for the insert. For example, after an insert with a null
		// dbId that yields rowId 42, the entity's dbId becomes 42 and 42 is returned as the key.
		entity.setDbId( rowId );
		return rowId;
	}
	
	@Override
	public Long getKey( VchatMessage entity )
	{
		
		PatchProxyResult result = PatchProxy.proxy( new Object[] { entity }, this, changeQuickRedirect, false, 35800, new Class[] { VchatMessage.class }, Long.class );
		if ( result.isSupported )
		{
			return (Long) result.result;
		}
		// A null entity yields a null key instead of throwing.
		if ( entity != null )
		{
			return entity.getDbId();
		} else
		{
			return null;
		}
	}
	
	@Override
	public boolean hasKey( VchatMessage entity )
	{
		
		PatchProxyResult result = PatchProxy.proxy( new Object[] { entity }, this, changeQuickRedirect, false, 35801, new Class[] { VchatMessage.class }, boolean.class );
		if ( result.isSupported )
		{
			return (Boolean) result.result;
		}
		// An entity counts as stored once it has a dbId, whether that came from readEntity or from
		// updateKeyAfterInsert.
		return entity.getDbId() != null;
	}
	
	@Override
	public final boolean isEntityUpdateable()
	{
		return true;
	}
	
	public void setTableName( String tableName )
	{
		
		// The only assignment of tableName; until it runs, getTableName returns null.
		this.tableName = tableName;
	}
	
	public String getTableName()
	{
		
		return tableName;
	}
	
	public static String tableNameFor( String currentDBId )
	{
		
		// Passes null as the target and true, unlike the instance methods, because no instance
		// exists here.
		PatchProxyResult result = PatchProxy.proxy( new Object[] { currentDBId }, null, changeQuickRedirect, true, 35802, new Class[] { String.class }, String.class );
		if ( result.isSupported )
		{
			return (String) result.result;
		}
		// Builds a name for each id by plain concatenation: currentDBId "u1" gives
		// VCHAT_MESSAGE_u1, and a null id gives VCHAT_MESSAGE_null.
		return "VCHAT_MESSAGE_" + currentDBId;
	}
	
}
