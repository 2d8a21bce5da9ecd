/*
 * Maps MileRSOC entities to the MILE_RSOC table. The DDL, bindValues and readEntity all follow one
 * column order: _id, MILE, USE_POWER, CREATE_TIME. Every column is nullable and every field boxed,
 * so a null field is written as NULL and a NULL cell is read back as null.
 */
package com.zalretro.xiaoxiang.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MILE_RSOC".
*/
public class MileRSOCDao extends AbstractDao<MileRSOC, Long> {

    /**
     * Referenced in the DDL below and read by greenDAO when the DAO is registered.
     */
    public static final String TABLENAME = "MILE_RSOC";

    /**
     * Properties of entity MileRSOC.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MILE and USE_POWER are boxed Floats stored as REAL. CREATE_TIME is at ordinal 3 here,
         * not 2 as in the MAC tables.
         */
        public final static Property Mile = new Property(1, Float.class, "mile", false, "MILE");
        public final static Property UsePower = new Property(2, Float.class, "usePower", false, "USE_POWER");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
    }

    public MileRSOCDao(DaoConfig config) {
        super(config);
    }

    public MileRSOCDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left untouched instead of failing the call.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the rowid, so an insert with a null id gets one
        // assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"MILE_RSOC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MILE\" REAL," + // 1: mile
                "\"USE_POWER\" REAL," + // 2: usePower
                "\"CREATE_TIME\" INTEGER);"); // 3: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MILE_RSOC\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MileRSOC entity) {
        // Clearing first keeps a previous entity's values from reaching this row when the
        // statement is reused.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A Float widens to double exactly; for example, 0.5f is stored as 0.5, and getFloat gives
        // back the same float.
        Float mile = entity.getMile();
        if (mile != null) {
            stmt.bindDouble(2, mile);
        }
        Float usePower = entity.getUsePower();
        if (usePower != null) {
            stmt.bindDouble(3, usePower);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MileRSOC entity) {
        // Wraps the raw Android statement and reuses the binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, starting at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MileRSOC readEntity(Cursor cursor, int offset) {
        MileRSOC entity = new MileRSOC();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MileRSOC entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The null checks keep NULL cells as null fields instead of 0.0.
        entity.setMile(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setUsePower(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MileRSOC entity, long rowId) {
        // Puts the SQLite rowid into the entity so that a later update finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MileRSOC entity) {
        // Returns null for a null entity or an unsaved one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MileRSOC entity) {
        // The entity must not be null; false means it has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing MILE_RSOC rows.
        return true;
    }
}
