/*
 * Maps OffsetCapacity entities to the OFFSET_CAPACITY table. The table has _id, OFFSET_RSOC and
 * CREATE_TIME and, unlike the MacRecord tables, no MAC column. The DDL, bindValues and readEntity
 * share that column order, and each column may hold NULL, matching the boxed fields.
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
 * DAO for table "OFFSET_CAPACITY".
*/
public class OffsetCapacityDao extends AbstractDao<OffsetCapacity, Long> {

    /**
     * Referenced in the DDL below and read by greenDAO when the DAO is registered.
     */
    public static final String TABLENAME = "OFFSET_CAPACITY";

    /**
     * Properties of entity OffsetCapacity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * OFFSET_RSOC is a boxed Float stored as REAL, so it can be null.
         */
        public final static Property OffsetRSOC = new Property(1, Float.class, "offsetRSOC", false, "OFFSET_RSOC");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
    }

    public OffsetCapacityDao(DaoConfig config) {
        super(config);
    }

    public OffsetCapacityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is kept and the call does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting a null id lets SQLite pick
        // the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFSET_CAPACITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OFFSET_RSOC\" REAL," + // 1: offsetRSOC
                "\"CREATE_TIME\" INTEGER);"); // 2: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFSET_CAPACITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OffsetCapacity entity) {
        // Clearing first means a null field is bound as NULL, not as the value left over from the
        // previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter 2 is OFFSET_RSOC, column 1 counted from zero. A Float widens to double without
        // loss, so the same float is read back.
        Float offsetRSOC = entity.getOffsetRSOC();
        if (offsetRSOC != null) {
            stmt.bindDouble(2, offsetRSOC);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OffsetCapacity entity) {
        // Wraps the raw Android statement and reuses the binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OffsetCapacity readEntity(Cursor cursor, int offset) {
        OffsetCapacity entity = new OffsetCapacity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OffsetCapacity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A NULL cell stays null in the entity instead of turning into 0.0.
        entity.setOffsetRSOC(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(OffsetCapacity entity, long rowId) {
        // Writes the rowid back into the entity so that it now counts as saved.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OffsetCapacity entity) {
        // Returns null for a null entity and for one without an id yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(OffsetCapacity entity) {
        // The entity must not be null; false means no row exists for it yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update OFFSET_CAPACITY rows in place.
        return true;
    }
}
