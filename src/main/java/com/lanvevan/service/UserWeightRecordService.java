/*
 * Wraps an ORMLite Dao for UserWeightRecordBean rows. The BaseService methods pass straight to the
 * Dao, and the rest query by userno, scaletype, measuretime and issync. Synced records come in
 * through addSyncRecords, which hands each one to megerRecord. megerRecord inserts a record only
 * when queryRecordByUsnoAndTime finds no stored row with the same userno and measuretime.
 */
package com.lanvevan.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanvevan.model.UserWeightRecordBean;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class UserWeightRecordService implements BaseService<UserWeightRecordBean> {
    private static final String TAG = UserWeightRecordService.class.getSimpleName();

    private Dao<UserWeightRecordBean, Integer> dao = null;

    public UserWeightRecordService(Dao<UserWeightRecordBean, Integer> dao) {
        super();
        this.dao = dao;
    }

    @Override
    public int add(UserWeightRecordBean t) throws SQLException {
        return dao.create(t);
    }

    @Override
    public List<UserWeightRecordBean> queryAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public int update(UserWeightRecordBean t) throws SQLException {
        return dao.update(t);
    }

    @Override
    public int delete(UserWeightRecordBean t) throws SQLException {
        return dao.delete(t);
    }

    @Override
    public int deleteById(String id) throws SQLException {
        if (!StringUtils.isNumeric(id)) {
            return 0;
        }
        return dao.deleteById(Integer.parseInt(id));
    }

    @Override
    public UserWeightRecordBean queryById(String id) throws SQLException {
        // Blank or null ids return null; other non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        if (id == null || "".equals(id.trim())) {
            return null;
        }
        return dao.queryForId(Integer.parseInt(id));
    }

    public List<UserWeightRecordBean> queryUserRecords(String userno, String scaletype) throws SQLException {
        if (scaletype == null) {
            // A null scaletype falls back to "cf", so callers that omit it only see records stored
            // with that scale type.
            scaletype = "cf";
        }
        List<UserWeightRecordBean> ls = null;
        // A null or empty userno returns null, not an empty list.
        if (userno == null || "".equals(userno)) {
            return ls;
        }
        QueryBuilder<UserWeightRecordBean, Integer> qb = dao.queryBuilder();
        qb.where().eq("userno", userno).and().eq("scaletype", scaletype);
        // Descending, so the newest measuretime comes first.
        qb.orderBy("measuretime", false);
        PreparedQuery<UserWeightRecordBean> preparedQuery = qb.prepare();
        ls = dao.query(preparedQuery);
        return ls;
    }

    public UserWeightRecordBean queryUserLastRecord(String ucode, String scaletype) throws SQLException {
        UserWeightRecordBean bean = null;
        if (scaletype == null) {
            scaletype = "cf";
        }
        if (ucode == null || "".equals(ucode)) {
            return bean;
        }

        QueryBuilder<UserWeightRecordBean, Integer> qb = dao.queryBuilder();
        // The ucode argument is matched against the userno column, the same column
        // queryUserRecords filters on; with limit 1 and descending order this yields the newest
        // record, or null.
        qb.where().eq("userno", ucode).and().eq("scaletype", scaletype);
        qb.orderBy("measuretime", false);
        qb.limit(1L);
        PreparedQuery<UserWeightRecordBean> preparedQuery = qb.prepare();
        List<UserWeightRecordBean> ls = dao.query(preparedQuery);
        if (ls != null && ls.size() > 0) {
            bean = ls.get(0);
        }
        return bean;
    }

    /**
     * 获取未同步的称重记录
     */
    public List<UserWeightRecordBean> queryUnSyncRecords() throws SQLException {
        QueryBuilder<UserWeightRecordBean, Integer> qb = dao.queryBuilder();
        qb.where().eq("issync", 0);
        // At most ten unsynced records per call; a row keeps appearing until its issync leaves 0.
        qb.limit(10l);
        PreparedQuery<UserWeightRecordBean> preparedQuery = qb.prepare();
        return dao.query(preparedQuery);
    }

    public UserWeightRecordBean queryRecordByUsnoAndTime(String userno, String measuretime) throws SQLException {
        UserWeightRecordBean bean = null;
        if (userno == null || "".equals(userno)) {
            return bean;
        }

        QueryBuilder<UserWeightRecordBean, Integer> qb = dao.queryBuilder();
        // userno and measuretime together act as the identity of a record when synced data is
        // merged.
        qb.where().eq("userno", userno).and().eq("measuretime", measuretime);
        qb.limit(1L);
        PreparedQuery<UserWeightRecordBean> preparedQuery = qb.prepare();
        List<UserWeightRecordBean> ls = dao.query(preparedQuery);
        if (ls != null && ls.size() > 0) {
            bean = ls.get(0);
        }
        return bean;
    }

    /**
     * 合并记录
     * 
     * @param record
     */
    public int megerRecord(UserWeightRecordBean record) throws SQLException {
        int count = 0;
        // Returns the row count from create, normally 1, or 0 when record is null or a match
        // exists; e.g. a record already stored with the same userno and measuretime is skipped and
        // 0 is returned.
        if (record != null && queryRecordByUsnoAndTime(record.getUserno(), record.getMeasuretime()) == null) {
            count = dao.create(record);
            LogUtils.e(TAG, "同步用户测量记录数据，添加用户测量数据成功:" + record.getRweight());
        }
        return count;
    }

    /**
     * 添加同步过来的用户测量记录
     * 
     * @param records
     */
    public void addSyncRecords(List<UserWeightRecordBean> records) throws SQLException {
        if (records != null && records.size() > 0) {
            for (UserWeightRecordBean userWeightRecordBean : records) {
                // Each record is checked against the table after earlier ones are inserted, so of
                // two entries with the same userno and measuretime only the first is inserted; the
                // returned counts are discarded.
                megerRecord(userWeightRecordBean);
            }
        }
    }
}
