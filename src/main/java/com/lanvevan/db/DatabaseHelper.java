/*
 * Opens the SQLite file through OrmLite, creates one table per record bean the first time the
 * database is built, and hands out one lazily created DAO per bean type. The Android open helper
 * calls onCreate or onUpgrade on first open, depending on the stored version. Callers then fetch
 * DAOs through the getters, which cache each DAO in a field so that repeated calls return the same
 * instance for the life of this helper.
 */
package com.lanvevan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.model.UserInfoBean;
import com.lanvevan.model.UserWeightRecordBean;
import com.lanvevan.model.XueyaRecordBean;
import com.lanvevan.model.XueyangRecordBean;
import com.lanvevan.util.LogUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "scale.db";
	/**
	 * Raising this number makes the platform call onUpgrade on existing databases instead of
	 * onCreate; since onUpgrade is empty, changed bean fields would not reach tables that already
	 * exist.
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * Each DAO field starts null and is filled on first use by its getter; the second type
	 * argument is the id type, String for RegisterBean and Integer for the other seven.
	 */
	private Dao<RegisterBean, String> regsiterDao;
	private Dao<UserInfoBean, Integer> userinfoDao;
	private Dao<UserWeightRecordBean, Integer> recordDao;
	
	private Dao<RunRecordBean, Integer> runDao;
	private Dao<HeartrateRecordBean, Integer> heartrateDao;
	private Dao<ShuimianRecordBean, Integer> shuimianDao;
	private Dao<XueyaRecordBean, Integer> xueyaDao;
	private Dao<XueyangRecordBean, Integer> xueyangDao;
	
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
    	
    	// All eight createTable calls share one try block, so a SQLException on one table skips
    	// every table after it in this order; the error is only logged and onCreate returns
    	// normally.
    	try {
			TableUtils.createTable(connectionSource, RegisterBean.class);
			TableUtils.createTable(connectionSource, UserInfoBean.class);
			TableUtils.createTable(connectionSource, UserWeightRecordBean.class);
			TableUtils.createTable(connectionSource, RunRecordBean.class);
			TableUtils.createTable(connectionSource, HeartrateRecordBean.class);
			TableUtils.createTable(connectionSource, ShuimianRecordBean.class);
			TableUtils.createTable(connectionSource, XueyaRecordBean.class);
			TableUtils.createTable(connectionSource, XueyangRecordBean.class);
			
    	} catch (SQLException e) {
    		LogUtils.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
    	}
    	
    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION; it leaves every existing
     * table exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
    		int oldVer, int newVer) {
        // NOTE: do nothing for now
    }

    /**
     * The null check builds the DAO through getDao only once, and every getter below follows the
     * same pattern; a SQLException from getDao leaves the field null, so the next call tries
     * again.
     */
    public Dao<RegisterBean, String> getRegsiterDao() throws SQLException {
        if (regsiterDao == null) {
        	regsiterDao = getDao(RegisterBean.class);
        }
        return regsiterDao;
    }
    
    public Dao<UserInfoBean, Integer> getUserinfoDao() throws SQLException {
        if (userinfoDao == null) {
        	userinfoDao = getDao(UserInfoBean.class);
        }
        return userinfoDao;
    }
    
    public Dao<UserWeightRecordBean, Integer> getRecordDao() throws SQLException {
        if (recordDao == null) {
        	recordDao = getDao(UserWeightRecordBean.class);
        }
        return recordDao;
    }
    
    public Dao<RunRecordBean, Integer> getRunDao() throws SQLException {
        if (runDao == null) {
        	runDao = getDao(RunRecordBean.class);
        }
        return runDao;
    }
    
    public Dao<HeartrateRecordBean, Integer> getHeartrateDao() throws SQLException {
        if (heartrateDao == null) {
        	heartrateDao = getDao(HeartrateRecordBean.class);
        }
        return heartrateDao;
    }
    
    public Dao<ShuimianRecordBean, Integer> getShuimianDao() throws SQLException {
        if (shuimianDao == null) {
        	shuimianDao = getDao(ShuimianRecordBean.class);
        }
        return shuimianDao;
    }
    
    public Dao<XueyaRecordBean, Integer> getXueyaDao() throws SQLException {
        if (xueyaDao == null) {
        	xueyaDao = getDao(XueyaRecordBean.class);
        }
        return xueyaDao;
    }
    
    public Dao<XueyangRecordBean, Integer> getXueyangDao() throws SQLException {
        if (xueyangDao == null) {
        	xueyangDao = getDao(XueyangRecordBean.class);
        }
        return xueyangDao;
    }
}
