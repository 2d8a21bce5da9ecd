/*
 * Builds one greenDAO session over a single Database and exposes a DAO for each of eight entity
 * types. The constructor takes the per-DAO configs from the shared map and gives this session its
 * own copy of each, with an identity scope of the requested type. It then builds the DAOs on those
 * copies and registers each DAO under its entity class, so the inherited generic session methods
 * can route by class. clear() empties those scopes, and the getters return the DAOs built once in
 * the constructor.
 */
package com.zalretro.xiaoxiang.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAOs of all entities.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies, each the one the matching DAO below is built on, so clearing a
     * copy's identity scope touches only this session's cached entities.
     */
    private final DaoConfig mileRSOCDaoConfig;
    private final DaoConfig internalResistanceDaoConfig;
    private final DaoConfig batteryBaseRecordDaoConfig;
    private final DaoConfig speedCurrentDaoConfig;
    private final DaoConfig voltageRecordDaoConfig;
    private final DaoConfig batteryCapacityDaoConfig;
    private final DaoConfig offsetCapacityDaoConfig;
    private final DaoConfig packStateChangeDaoConfig;

    /**
     * Built once in the constructor and never reassigned, so every getter call returns the same
     * instance for the session's life.
     */
    private final MileRSOCDao mileRSOCDao;
    private final InternalResistanceDao internalResistanceDao;
    private final BatteryBaseRecordDao batteryBaseRecordDao;
    private final SpeedCurrentDao speedCurrentDao;
    private final VoltageRecordDao voltageRecordDao;
    private final BatteryCapacityDao batteryCapacityDao;
    private final OffsetCapacityDao offsetCapacityDao;
    private final PackStateChangeDao packStateChangeDao;

    /**
     * The map must hold an entry for each of the eight DAO classes; a missing key makes get return
     * null and the clone call throw a NullPointerException before any DAO is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The scope is set up on the cloned config rather than on the map entry itself, which
        // other sessions built from the same map also read.
        mileRSOCDaoConfig = daoConfigMap.get(MileRSOCDao.class).clone();
        mileRSOCDaoConfig.initIdentityScope(type);

        internalResistanceDaoConfig = daoConfigMap.get(InternalResistanceDao.class).clone();
        internalResistanceDaoConfig.initIdentityScope(type);

        batteryBaseRecordDaoConfig = daoConfigMap.get(BatteryBaseRecordDao.class).clone();
        batteryBaseRecordDaoConfig.initIdentityScope(type);

        speedCurrentDaoConfig = daoConfigMap.get(SpeedCurrentDao.class).clone();
        speedCurrentDaoConfig.initIdentityScope(type);

        voltageRecordDaoConfig = daoConfigMap.get(VoltageRecordDao.class).clone();
        voltageRecordDaoConfig.initIdentityScope(type);

        batteryCapacityDaoConfig = daoConfigMap.get(BatteryCapacityDao.class).clone();
        batteryCapacityDaoConfig.initIdentityScope(type);

        offsetCapacityDaoConfig = daoConfigMap.get(OffsetCapacityDao.class).clone();
        offsetCapacityDaoConfig.initIdentityScope(type);

        packStateChangeDaoConfig = daoConfigMap.get(PackStateChangeDao.class).clone();
        packStateChangeDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, since each DAO takes
        // its config and this session at construction.
        mileRSOCDao = new MileRSOCDao(mileRSOCDaoConfig, this);
        internalResistanceDao = new InternalResistanceDao(internalResistanceDaoConfig, this);
        batteryBaseRecordDao = new BatteryBaseRecordDao(batteryBaseRecordDaoConfig, this);
        speedCurrentDao = new SpeedCurrentDao(speedCurrentDaoConfig, this);
        voltageRecordDao = new VoltageRecordDao(voltageRecordDaoConfig, this);
        batteryCapacityDao = new BatteryCapacityDao(batteryCapacityDaoConfig, this);
        offsetCapacityDao = new OffsetCapacityDao(offsetCapacityDaoConfig, this);
        packStateChangeDao = new PackStateChangeDao(packStateChangeDaoConfig, this);

        // Registration keys each DAO by entity class, so a generic session call given a
        // VoltageRecord object reaches voltageRecordDao.
        registerDao(MileRSOC.class, mileRSOCDao);
        registerDao(InternalResistance.class, internalResistanceDao);
        registerDao(BatteryBaseRecord.class, batteryBaseRecordDao);
        registerDao(SpeedCurrent.class, speedCurrentDao);
        registerDao(VoltageRecord.class, voltageRecordDao);
        registerDao(BatteryCapacity.class, batteryCapacityDao);
        registerDao(OffsetCapacity.class, offsetCapacityDao);
        registerDao(PackStateChange.class, packStateChangeDao);
    }
    
    /**
     * Drops cached entity instances from all eight identity scopes, so later loads read rows from
     * the database again instead of handing back previously cached objects.
     */
    public void clear() {
        mileRSOCDaoConfig.clearIdentityScope();
        internalResistanceDaoConfig.clearIdentityScope();
        batteryBaseRecordDaoConfig.clearIdentityScope();
        speedCurrentDaoConfig.clearIdentityScope();
        voltageRecordDaoConfig.clearIdentityScope();
        batteryCapacityDaoConfig.clearIdentityScope();
        offsetCapacityDaoConfig.clearIdentityScope();
        packStateChangeDaoConfig.clearIdentityScope();
    }

    public MileRSOCDao getMileRSOCDao() {
        return mileRSOCDao;
    }

    public InternalResistanceDao getInternalResistanceDao() {
        return internalResistanceDao;
    }

    public BatteryBaseRecordDao getBatteryBaseRecordDao() {
        return batteryBaseRecordDao;
    }

    public SpeedCurrentDao getSpeedCurrentDao() {
        return speedCurrentDao;
    }

    public VoltageRecordDao getVoltageRecordDao() {
        return voltageRecordDao;
    }

    public BatteryCapacityDao getBatteryCapacityDao() {
        return batteryCapacityDao;
    }

    public OffsetCapacityDao getOffsetCapacityDao() {
        return offsetCapacityDao;
    }

    public PackStateChangeDao getPackStateChangeDao() {
        return packStateChangeDao;
    }

}
