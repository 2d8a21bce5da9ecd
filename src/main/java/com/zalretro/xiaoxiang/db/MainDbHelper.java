/*
 * Keeps one process-wide holder of the main database, its DaoMaster and a DaoSession. getInstance
 * creates the holder lazily. init must run once with a Context before the static accessors return
 * anything but null, and it opens the file named by DB_NAME_MAIN through DaoMaster.DevOpenHelper.
 */
package com.zalretro.xiaoxiang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalretro.xiaoxiang.util.Log;

import org.greenrobot.greendao.database.Database;

public class MainDbHelper {
    public static final String DB_NAME_MAIN = "xiaoxiang.db";
    private static MainDbHelper INSTANCE;
    private static final String TAG = "DbOpenHelper";

    //DB
    private SQLiteDatabase mSQLiteDatabase;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;


    /**
     * All three static getters read fields that only init sets, so before init they return null.
     */
    public static SQLiteDatabase getSQLiteDatabase() {
        return getInstance().mSQLiteDatabase;
    }

    public static DaoMaster getDaoMaster() {
        return getInstance().mDaoMaster;
    }

    public static DaoSession getDaoSession() {
        return getInstance().mDaoSession;
    }

    public static MainDbHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MainDbHelper();
        }
        return INSTANCE;
    }

    private MainDbHelper() {

    }

    /**
     * 打开数据库并创建DaoSession
     *
     * @param context
     */
    public void init(Context context) {
        // 用Helper类，用于判断你是否新建了数据库、升级数据库表结构，最后同样是调用DaoMaster来新建一个DaoSession
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME_MAIN);
        // Opens the file for writing, creating it on first use; the raw SQLiteDatabase is then
        // kept alongside the greenDAO wrapper so callers can use either.
        Database db = helper.getWritableDb();
        mSQLiteDatabase = (SQLiteDatabase) db.getRawDatabase();
        mDaoMaster = new DaoMaster(db);
        // Calling init again builds a new master and session and replaces the stored ones.
        mDaoSession = mDaoMaster.newSession();
    }

    //DaoMaster里面有个内部类DevOpenHelper，它是一个SQLiteOpenHelper，并在onUpgrade中升级数据库。
    //我们在使用时，可以创建一个继承自DaoMaster.OpenHelper的子类，并重写其onUpgrade方法。
    private void updateTestTable(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        Log.v(TAG, "updateTestTable()");
    }


    public class MyOpenHelper extends DaoMaster.OpenHelper {

        public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // onUpgrade logs the version change, runs updateTestTable, which only logs, and then
            // calls onCreate on the same database.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

            updateTestTable(db, oldVersion, newVersion);
            onCreate(db);
        }
    }


}
