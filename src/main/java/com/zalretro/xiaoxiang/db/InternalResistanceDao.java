/*
 * Maps InternalResistance objects to the INTERNAL_RESISTANCE table for greenDAO. The static
 * methods issue the DDL, bindValues turns an entity into statement parameters for insert and
 * update, and readEntity turns a cursor row back into an entity. The two sides count columns
 * differently: cursor columns from offset and statement parameters from 1, so column n is
 * parameter n+1.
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
 * DAO for table "INTERNAL_RESISTANCE".
*/
public class InternalResistanceDao extends AbstractDao<InternalResistance, Long> {

    public static final String TABLENAME = "INTERNAL_RESISTANCE";

    /**
     * Properties of entity InternalResistance.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must follow the CREATE TABLE column order, because bindValues and readEntity
         * address columns by position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Resistance = new Property(3, String.class, "resistance", false, "RESISTANCE");
        /**
         * AVG_RES and RES_CONSISTENCY are primitive floats declared NOT NULL, so unlike the boxed
         * columns above they are always bound.
         */
        public final static Property AvgRes = new Property(4, float.class, "avgRes", false, "AVG_RES");
        public final static Property ResConsistency = new Property(5, float.class, "resConsistency", false, "RES_CONSISTENCY");
    }

    public InternalResistanceDao(DaoConfig config) {
        super(config);
    }

    public InternalResistanceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and an insert without an id
        // gets the next free rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"INTERNAL_RESISTANCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"RESISTANCE\" TEXT," + // 3: resistance
                "\"AVG_RES\" REAL NOT NULL," + // 4: avgRes
                "\"RES_CONSISTENCY\" REAL NOT NULL);"); // 5: resConsistency
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTERNAL_RESISTANCE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InternalResistance entity) {
        // The statement may be reused across entities. Clearing it first makes every null field
        // below go in as NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null boxed field is simply not bound, so its column stays NULL.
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
        String resistance = entity.getResistance();
        if (resistance != null) {
            stmt.bindString(4, resistance);
        }
        // A float widens to double exactly, so a value such as 3.7f reads back as the same float
        // through getFloat.
        stmt.bindDouble(5, entity.getAvgRes());
        stmt.bindDouble(6, entity.getResConsistency());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InternalResistance entity) {
        // Wraps the raw Android statement and reuses the binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset. The offset is nonzero when
        // these columns follow other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InternalResistance readEntity(Cursor cursor, int offset) {
        InternalResistance entity = new InternalResistance();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InternalResistance entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setResistance(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // These two columns are read without a null check because the schema forbids NULL in them.
        entity.setAvgRes(cursor.getFloat(offset + 4));
        entity.setResConsistency(cursor.getFloat(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(InternalResistance entity, long rowId) {
        // Copies the rowid that SQLite assigned back into the entity, so a later update or delete
        // of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InternalResistance entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(InternalResistance entity) {
        // False means the entity has no row yet; the entity itself must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows of this table.
        return true;
    }
}
