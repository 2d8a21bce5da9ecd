/*
 * Implements greenDAO's statement binding and row reading once for every table shaped like
 * MacRecord. Subclasses only supply newEntity and call createTable and dropTable with their own
 * table name. The columns are always _id, MAC, CREATE_TIME in that order, so statement parameter
 * n+1 and cursor column offset+n refer to the same field.
 */
package com.zalretro.xiaoxiang.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAO of a {@link MacRecord} table: columns _id, MAC, CREATE_TIME. Each subclass names its
 * table (TABLENAME) and its Properties, as greenDAO reads them from the DAO class.
 */
public abstract class MacRecordDao<T extends MacRecord> extends AbstractDao<T, Long> {

    public MacRecordDao(DaoConfig config) {
        super(config);
    }

    public MacRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Lets the shared readEntity build objects of the concrete subclass.
     */
    protected abstract T newEntity();

    /** Creates the underlying database table. */
    protected static void createTable(Database db, boolean ifNotExists, String table) {
        // With ifNotExists, an existing table is left as it is instead of failing the call.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every subclass table gets the same three columns, under the name the subclass passes.
        db.execSQL("CREATE TABLE " + constraint + "\"" + table + "\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"CREATE_TIME\" INTEGER);"); // 2: createTime
    }

    /** Drops the underlying database table. */
    protected static void dropTable(Database db, boolean ifExists, String table) {
        // With ifExists, a missing table is skipped.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first makes each null field below go in as NULL rather than a value left from
        // an earlier entity on a reused statement.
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
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        // Creates the subclass object through newEntity, then fills it.
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        // Each column is null-checked, so a NULL cell leaves the matching field null rather than
        // 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // Stores the assigned rowid in the entity so that later updates and deletes target its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        // Returns null for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(T entity) {
        // False means not yet inserted; the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
