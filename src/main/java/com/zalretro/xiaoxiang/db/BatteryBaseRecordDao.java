/*
 * Maps BatteryBaseRecord objects to rows of the BATTERY_BASE_RECORD SQLite table through
 * greenDAO's AbstractDao. Properties fixes each field's column name and ordinal, and createTable
 * lays out the columns in that same order. The bindValues pair writes fields to statement
 * parameters 1 to 13, and the readEntity pair reads cursor columns offset+0 to offset+12. For
 * every field the ordinal, the column position, the parameter index minus one and the cursor
 * offset must stay equal, so adding or reordering a column means changing all four together. The
 * long key is the _id column, copied into the entity after insert.
 */
package com.zalretro.xiaoxiang.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BATTERY_BASE_RECORD".
 */
public class BatteryBaseRecordDao extends AbstractDao<BatteryBaseRecord, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BATTERY_BASE_RECORD";

    /**
     * Properties of entity BatteryBaseRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by bindValues and readEntity. The boolean
         * marks the primary key, and only Id sets it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property PackVoltage = new Property(3, Float.class, "packVoltage", false, "PACK_VOLTAGE");
        public final static Property Current = new Property(4, Float.class, "current", false, "CURRENT");
        public final static Property ChgMosState = new Property(5, Integer.class, "chgMosState", false, "CHG_MOS_STATE");
        public final static Property DsgMostState = new Property(6, Integer.class, "dsgMostState", false, "DSG_MOST_STATE");
        public final static Property RealCapacity = new Property(7, Float.class, "realCapacity", false, "REAL_CAPACITY");
        public final static Property RemaindCapacity = new Property(8, Float.class, "remaindCapacity", false, "REMAIND_CAPACITY");
        /**
         * Uses int.class rather than Integer, matching the NOT NULL column and the primitive
         * entity field; RSOC below does the same.
         */
        public final static Property CycleTimes = new Property(9, int.class, "cycleTimes", false, "CYCLE_TIMES");
        public final static Property Temperatures = new Property(10, String.class, "temperatures", false, "TEMPERATURES");
        public final static Property ProtectionState = new Property(11, Integer.class, "protectionState", false, "PROTECTION_STATE");
        public final static Property RSOC = new Property(12, int.class, "RSOC", false, "RSOC");
    }


    public BatteryBaseRecordDao(DaoConfig config) {
        super(config);
    }
    
    public BatteryBaseRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it in when NULL is
        // inserted. Only CYCLE_TIMES and RSOC are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BATTERY_BASE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"PACK_VOLTAGE\" REAL," + // 3: packVoltage
                "\"CURRENT\" REAL," + // 4: current
                "\"CHG_MOS_STATE\" INTEGER," + // 5: chgMosState
                "\"DSG_MOST_STATE\" INTEGER," + // 6: dsgMostState
                "\"REAL_CAPACITY\" REAL," + // 7: realCapacity
                "\"REMAIND_CAPACITY\" REAL," + // 8: remaindCapacity
                "\"CYCLE_TIMES\" INTEGER NOT NULL ," + // 9: cycleTimes
                "\"TEMPERATURES\" TEXT," + // 10: temperatures
                "\"PROTECTION_STATE\" INTEGER," + // 11: protectionState
                "\"RSOC\" INTEGER NOT NULL );"); // 12: RSOC
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BATTERY_BASE_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Statement parameters are 1-based, so column ordinal n binds to index n+1; mac at ordinal 1
     * binds to parameter 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BatteryBaseRecord entity) {
        // Clearing first is needed because the statement is reused. A null field skips its bind,
        // and that parameter must stay NULL rather than keep the value from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound (NULL), so SQLite generates the key on insert.
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
 
        Float packVoltage = entity.getPackVoltage();
        if (packVoltage != null) {
            // The Float is widened to double for binding, and reading it back with getFloat
            // narrows it again.
            stmt.bindDouble(4, packVoltage);
        }
 
        Float current = entity.getCurrent();
        if (current != null) {
            stmt.bindDouble(5, current);
        }
 
        Integer chgMosState = entity.getChgMosState();
        if (chgMosState != null) {
            stmt.bindLong(6, chgMosState);
        }
 
        Integer dsgMostState = entity.getDsgMostState();
        if (dsgMostState != null) {
            stmt.bindLong(7, dsgMostState);
        }
 
        Float realCapacity = entity.getRealCapacity();
        if (realCapacity != null) {
            stmt.bindDouble(8, realCapacity);
        }
 
        Float remaindCapacity = entity.getRemaindCapacity();
        if (remaindCapacity != null) {
            stmt.bindDouble(9, remaindCapacity);
        }
        // Primitive fields have no null check and are always bound, with 0 by default.
        stmt.bindLong(10, entity.getCycleTimes());
 
        String temperatures = entity.getTemperatures();
        if (temperatures != null) {
            stmt.bindString(11, temperatures);
        }
 
        Integer protectionState = entity.getProtectionState();
        if (protectionState != null) {
            stmt.bindLong(12, protectionState);
        }
        stmt.bindLong(13, entity.getRSOC());
    }

    /**
     * Same bindings as the DatabaseStatement overload above, for Android's SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BatteryBaseRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
 
        Float packVoltage = entity.getPackVoltage();
        if (packVoltage != null) {
            stmt.bindDouble(4, packVoltage);
        }
 
        Float current = entity.getCurrent();
        if (current != null) {
            stmt.bindDouble(5, current);
        }
 
        Integer chgMosState = entity.getChgMosState();
        if (chgMosState != null) {
            stmt.bindLong(6, chgMosState);
        }
 
        Integer dsgMostState = entity.getDsgMostState();
        if (dsgMostState != null) {
            stmt.bindLong(7, dsgMostState);
        }
 
        Float realCapacity = entity.getRealCapacity();
        if (realCapacity != null) {
            stmt.bindDouble(8, realCapacity);
        }
 
        Float remaindCapacity = entity.getRemaindCapacity();
        if (remaindCapacity != null) {
            stmt.bindDouble(9, remaindCapacity);
        }
        stmt.bindLong(10, entity.getCycleTimes());
 
        String temperatures = entity.getTemperatures();
        if (temperatures != null) {
            stmt.bindString(11, temperatures);
        }
 
        Integer protectionState = entity.getProtectionState();
        if (protectionState != null) {
            stmt.bindLong(12, protectionState);
        }
        stmt.bindLong(13, entity.getRSOC());
    }

    /**
     * Reads only the key column and returns null when _id is NULL in the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a cursor row, for example when
        // they are joined with other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BatteryBaseRecord readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first because Cursor's numeric getters
        // cannot return null. cycleTimes and RSOC skip the check because their columns are NOT
        // NULL.
        BatteryBaseRecord entity = new BatteryBaseRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // packVoltage
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // current
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // chgMosState
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dsgMostState
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // realCapacity
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // remaindCapacity
            cursor.getInt(offset + 9), // cycleTimes
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // temperatures
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // protectionState
            cursor.getInt(offset + 12) // RSOC
        );
        return entity;
    }
     
    /**
     * Fills an existing entity in place with the same column mapping, overwriting every field
     * including id.
     */
    @Override
    public void readEntity(Cursor cursor, BatteryBaseRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPackVoltage(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setCurrent(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setChgMosState(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDsgMostState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRealCapacity(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setRemaindCapacity(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setCycleTimes(cursor.getInt(offset + 9));
        entity.setTemperatures(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProtectionState(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRSOC(cursor.getInt(offset + 12));
     }
    
    /**
     * Copies the generated rowId into the entity so that later updates and deletes find the row,
     * and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(BatteryBaseRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(BatteryBaseRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity. false means the record has not been given an id yet.
     */
    @Override
    public boolean hasKey(BatteryBaseRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
