/*
 * Maps BatteryCapacity to the BATTERY_CAPACITY table by reusing MacRecordDao for the three shared
 * columns. It supplies only the table name, the Properties that greenDAO reads, and the entity
 * class to create.
 */
package com.zalretro.xiaoxiang.db;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BATTERY_CAPACITY".
*/
public class BatteryCapacityDao extends MacRecordDao<BatteryCapacity> {

    /**
     * Passed to the shared DDL helpers as the table name.
     */
    public static final String TABLENAME = "BATTERY_CAPACITY";

    /**
     * Properties of entity BatteryCapacity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order MacRecordDao binds and reads: _id, MAC,
         * CREATE_TIME.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
    }

    public BatteryCapacityDao(DaoConfig config) {
        super(config);
    }

    public BatteryCapacityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Delegates to MacRecordDao's shared CREATE TABLE with this table's name.
        createTable(db, ifNotExists, TABLENAME);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected BatteryCapacity newEntity() {
        // Called by MacRecordDao.readEntity to create a row object of the right subclass.
        return new BatteryCapacity();
    }
}
