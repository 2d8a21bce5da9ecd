/*
 * Maps VoltageRecord objects to and from rows of the VOLTAGE_RECORD table for greenDAO's
 * AbstractDao, which drives inserts, loads and key handling through the overridden hooks. The
 * sixteen columns keep one fixed order across four places: the Properties ordinals, the CREATE
 * TABLE text, the bind indices 1–16 in bindValues and the cursor offsets 0–15 in readEntity.
 * Adding, removing or reordering a column means editing all four together, plus both bindValues
 * overloads. Nullable wrapper fields go in nullable columns and are null-checked on both write and
 * read, while primitive fields go in NOT NULL columns and are read without a null check. The
 * primary key is the Long _id, which comes back from the database row id after an insert.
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
 * DAO for table "VOLTAGE_RECORD".
 */
public class VoltageRecordDao extends AbstractDao<VoltageRecord, Long> {

    public static final String TABLENAME = "VOLTAGE_RECORD";

    /**
     * Properties of entity VoltageRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which must equal the cursor
         * offset used in readEntity. The last argument is the SQL column name; only Id is marked
         * as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * int rather than Integer matches the NOT NULL column; CREATE_MINUTE is also the column
         * indexed in createTable.
         */
        public final static Property CreateMinute = new Property(3, int.class, "createMinute", false, "CREATE_MINUTE");
        public final static Property Voltages = new Property(4, String.class, "voltages", false, "VOLTAGES");
        public final static Property PackState = new Property(5, Integer.class, "packState", false, "PACK_STATE");
        public final static Property IsStateChange = new Property(6, boolean.class, "isStateChange", false, "IS_STATE_CHANGE");
        public final static Property ProtectionState = new Property(7, int.class, "protectionState", false, "PROTECTION_STATE");
        public final static Property Cycletimes = new Property(8, int.class, "cycletimes", false, "CYCLETIMES");
        public final static Property Temperatures = new Property(9, String.class, "temperatures", false, "TEMPERATURES");
        public final static Property AvgVoltage = new Property(10, float.class, "avgVoltage", false, "AVG_VOLTAGE");
        public final static Property VolConsistency = new Property(11, float.class, "volConsistency", false, "VOL_CONSISTENCY");
        public final static Property Current = new Property(12, Float.class, "current", false, "CURRENT");
        public final static Property RSOC = new Property(13, int.class, "RSOC", false, "RSOC");
        public final static Property RealCapacity = new Property(14, Float.class, "realCapacity", false, "REAL_CAPACITY");
        public final static Property RemaindCapacity = new Property(15, Float.class, "remaindCapacity", false, "REMAIND_CAPACITY");
    }


    public VoltageRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passing the session lets greenDAO attach loaded entities to it.
     */
    public VoltageRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so a repeated call with ifNotExists
        // true leaves an existing schema untouched. With false, SQLite raises an error if either
        // one already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the id an alias of SQLite's rowid, so a row inserted
        // with a NULL id gets a fresh rowid as its key.
        db.execSQL("CREATE TABLE " + constraint + "\"VOLTAGE_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"CREATE_MINUTE\" INTEGER NOT NULL ," + // 3: createMinute
                "\"VOLTAGES\" TEXT," + // 4: voltages
                "\"PACK_STATE\" INTEGER," + // 5: packState
                "\"IS_STATE_CHANGE\" INTEGER NOT NULL ," + // 6: isStateChange
                "\"PROTECTION_STATE\" INTEGER NOT NULL ," + // 7: protectionState
                "\"CYCLETIMES\" INTEGER NOT NULL ," + // 8: cycletimes
                "\"TEMPERATURES\" TEXT," + // 9: temperatures
                "\"AVG_VOLTAGE\" REAL NOT NULL ," + // 10: avgVoltage
                "\"VOL_CONSISTENCY\" REAL NOT NULL ," + // 11: volConsistency
                "\"CURRENT\" REAL," + // 12: current
                "\"RSOC\" INTEGER NOT NULL ," + // 13: RSOC
                "\"REAL_CAPACITY\" REAL," + // 14: realCapacity
                "\"REMAIND_CAPACITY\" REAL);"); // 15: remaindCapacity
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_VOLTAGE_RECORD_CREATE_MINUTE ON \"VOLTAGE_RECORD\"" +
                " (\"CREATE_MINUTE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The index on CREATE_MINUTE belongs to the table, so SQLite removes it along with the
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOLTAGE_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VoltageRecord entity) {
        // Clearing first matters because greenDAO reuses prepared statements: a null field is
        // simply left unbound, and only a cleared slot binds as NULL. Without it, the previous
        // entity's value would be written into that column.
        stmt.clearBindings();
 
        // Leaving id unbound for a new entity makes _id NULL, so SQLite assigns the rowid that
        // updateKeyAfterInsert then copies back.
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
        // Primitive getters are bound without a null check because their columns are NOT NULL.
        stmt.bindLong(4, entity.getCreateMinute());
 
        String voltages = entity.getVoltages();
        if (voltages != null) {
            stmt.bindString(5, voltages);
        }
 
        Integer packState = entity.getPackState();
        if (packState != null) {
            stmt.bindLong(6, packState);
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(7, entity.getIsStateChange() ? 1L: 0L);
        stmt.bindLong(8, entity.getProtectionState());
        stmt.bindLong(9, entity.getCycletimes());
 
        String temperatures = entity.getTemperatures();
        if (temperatures != null) {
            stmt.bindString(10, temperatures);
        }
        // float values widen to double for bindDouble, and the REAL column stores the double.
        stmt.bindDouble(11, entity.getAvgVoltage());
        stmt.bindDouble(12, entity.getVolConsistency());
 
        Float current = entity.getCurrent();
        if (current != null) {
            stmt.bindDouble(13, current);
        }
        stmt.bindLong(14, entity.getRSOC());
 
        Float realCapacity = entity.getRealCapacity();
        if (realCapacity != null) {
            stmt.bindDouble(15, realCapacity);
        }
 
        Float remaindCapacity = entity.getRemaindCapacity();
        if (remaindCapacity != null) {
            // Bind index 16 is one more than the last cursor offset, 15, because statement
            // parameters count from 1 while cursor columns count from 0.
            stmt.bindDouble(16, remaindCapacity);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VoltageRecord entity) {
        // Same binding, field for field, as the DatabaseStatement overload above, for the raw
        // Android statement type; the two must stay identical.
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
        stmt.bindLong(4, entity.getCreateMinute());
 
        String voltages = entity.getVoltages();
        if (voltages != null) {
            stmt.bindString(5, voltages);
        }
 
        Integer packState = entity.getPackState();
        if (packState != null) {
            stmt.bindLong(6, packState);
        }
        stmt.bindLong(7, entity.getIsStateChange() ? 1L: 0L);
        stmt.bindLong(8, entity.getProtectionState());
        stmt.bindLong(9, entity.getCycletimes());
 
        String temperatures = entity.getTemperatures();
        if (temperatures != null) {
            stmt.bindString(10, temperatures);
        }
        stmt.bindDouble(11, entity.getAvgVoltage());
        stmt.bindDouble(12, entity.getVolConsistency());
 
        Float current = entity.getCurrent();
        if (current != null) {
            stmt.bindDouble(13, current);
        }
        stmt.bindLong(14, entity.getRSOC());
 
        Float realCapacity = entity.getRealCapacity();
        if (realCapacity != null) {
            stmt.bindDouble(15, realCapacity);
        }
 
        Float remaindCapacity = entity.getRemaindCapacity();
        if (remaindCapacity != null) {
            stmt.bindDouble(16, remaindCapacity);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; offset lets greenDAO read an entity whose columns start
        // partway through a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VoltageRecord readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor, whose parameter order must follow
        // the column order. Nullable columns are checked with isNull so that SQL NULL becomes Java
        // null instead of 0; NOT NULL columns are read directly.
        VoltageRecord entity = new VoltageRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.getInt(offset + 3), // createMinute
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // voltages
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // packState
            cursor.getShort(offset + 6) != 0, // isStateChange
            cursor.getInt(offset + 7), // protectionState
            cursor.getInt(offset + 8), // cycletimes
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // temperatures
            cursor.getFloat(offset + 10), // avgVoltage
            cursor.getFloat(offset + 11), // volConsistency
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // current
            cursor.getInt(offset + 13), // RSOC
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // realCapacity
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15) // remaindCapacity
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VoltageRecord entity, int offset) {
        // Refreshes an existing instance in place, using the same offset and null rules as the
        // constructing readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreateMinute(cursor.getInt(offset + 3));
        entity.setVoltages(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPackState(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // getShort(...) != 0 decodes the 1/0 written by bindValues.
        entity.setIsStateChange(cursor.getShort(offset + 6) != 0);
        entity.setProtectionState(cursor.getInt(offset + 7));
        entity.setCycletimes(cursor.getInt(offset + 8));
        entity.setTemperatures(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAvgVoltage(cursor.getFloat(offset + 10));
        entity.setVolConsistency(cursor.getFloat(offset + 11));
        entity.setCurrent(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setRSOC(cursor.getInt(offset + 13));
        entity.setRealCapacity(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setRemaindCapacity(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VoltageRecord entity, long rowId) {
        // Because _id is the rowid alias, the rowId SQLite returns from an insert is the new
        // primary key, so it is stored on the entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VoltageRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VoltageRecord entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws
        // NullPointerException. A false result marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write rows back from modified entities and refresh them in
        // place.
        return true;
    }
    
}
