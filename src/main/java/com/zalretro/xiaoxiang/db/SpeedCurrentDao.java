/*
 * Maps SpeedCurrent objects to the SPEED_CURRENT table for greenDAO. Properties fixes each field's
 * position and column name, and createTable and dropTable run the DDL. The two bindValues
 * overloads copy an entity into a statement, while readKey and readEntity copy a cursor row back.
 * The inherited AbstractDao code calls these hooks: on insert it binds, executes, then passes the
 * new row id to updateKeyAfterInsert.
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
 * DAO for table "SPEED_CURRENT".
*/
public class SpeedCurrentDao extends AbstractDao<SpeedCurrent, Long> {

    public static final String TABLENAME = "SPEED_CURRENT";

    /**
     * Properties of entity SpeedCurrent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column's position; bindValues binds at position plus one and
         * readEntity reads at offset plus position, both hard-coded, so these positions must match
         * them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Speed = new Property(1, Float.class, "speed", false, "SPEED");
        public final static Property Current = new Property(2, Float.class, "current", false, "CURRENT");
        public final static Property TotalVoltage = new Property(3, Float.class, "totalVoltage", false, "TOTAL_VOLTAGE");
        public final static Property RemaindCapacity = new Property(4, Float.class, "remaindCapacity", false, "REMAIND_CAPACITY");
        public final static Property Temp = new Property(5, String.class, "temp", false, "TEMP");
        public final static Property CreateTime = new Property(6, Long.class, "createTime", false, "CREATE_TIME");
    }


    /**
     * The one-argument constructor builds a DAO with no session; DaoSession uses the two-argument
     * form.
     */
    public SpeedCurrentDao(DaoConfig config) {
        super(config);
    }
    
    public SpeedCurrentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table succeeds instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and fills it in when an
        // insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"SPEED_CURRENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SPEED\" REAL," + // 1: speed
                "\"CURRENT\" REAL," + // 2: current
                "\"TOTAL_VOLTAGE\" REAL," + // 3: totalVoltage
                "\"REMAIND_CAPACITY\" REAL," + // 4: remaindCapacity
                "\"TEMP\" TEXT," + // 5: temp
                "\"CREATE_TIME\" INTEGER);"); // 6: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPEED_CURRENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpeedCurrent entity) {
        // The statement may be reused across entities; without clearing, a null field, which is
        // skipped below, would keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so the column gets NULL and SQLite assigns the next row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            // Float values widen to double for bindDouble; for example speed at position 1 is
            // bound at index 2.
            stmt.bindDouble(2, speed);
        }
 
        Float current = entity.getCurrent();
        if (current != null) {
            stmt.bindDouble(3, current);
        }
 
        Float totalVoltage = entity.getTotalVoltage();
        if (totalVoltage != null) {
            stmt.bindDouble(4, totalVoltage);
        }
 
        Float remaindCapacity = entity.getRemaindCapacity();
        if (remaindCapacity != null) {
            stmt.bindDouble(5, remaindCapacity);
        }
 
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(6, temp);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(7, createTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type; edits
     * to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpeedCurrent entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(2, speed);
        }
 
        Float current = entity.getCurrent();
        if (current != null) {
            stmt.bindDouble(3, current);
        }
 
        Float totalVoltage = entity.getTotalVoltage();
        if (totalVoltage != null) {
            stmt.bindDouble(4, totalVoltage);
        }
 
        Float remaindCapacity = entity.getRemaindCapacity();
        if (remaindCapacity != null) {
            stmt.bindDouble(5, remaindCapacity);
        }
 
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(6, temp);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(7, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset plus 0; a NULL there gives null instead of the 0 that getLong
        // would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpeedCurrent readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor: with offset 0 speed
        // comes from column 1, and with offset 7, after another entity's seven columns, from
        // column 8.
        SpeedCurrent entity = new SpeedCurrent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // speed
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // current
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // totalVoltage
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // remaindCapacity
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // temp
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpeedCurrent entity, int offset) {
        // Refills an existing entity in place with the same null checks, so NULL columns reset its
        // fields to null rather than leaving old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpeed(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setCurrent(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setTotalVoltage(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setRemaindCapacity(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setTemp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SpeedCurrent entity, long rowId) {
        // Stores the row id SQLite assigned, so the object now carries the key that later updates
        // and deletes need.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpeedCurrent entity) {
        // Returns null for a null entity, whereas hasKey below dereferences the entity and throws
        // a NullPointerException on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SpeedCurrent entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the inherited update methods write changes back to existing rows.
        return true;
    }
    
}
