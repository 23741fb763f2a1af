/*
 * Stores, syncs and reports on per-user records in t_shuimian_record, with the same split as
 * RunRecordService: the ORMLite methods use dao, which only the Dao constructor sets, and the
 * raw-SQL reports use dbHelper, which only the Context constructor sets. There is no measuretype
 * here, so sync matches duplicates on ucode and measuretime alone. The four report methods count
 * measurevalue rows in an inclusive time range. One counts all rows and each of the others counts
 * one of three value bands, which together cover every non-null value. Each count is multiplied by
 * 10.
 */
package com.lanvevan.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.util.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class ShuimianRecordService implements BaseService<ShuimianRecordBean> {
    private static final String TAG = ShuimianRecordService.class.getSimpleName();
    private DatabaseHelper dbHelper;
    private SQLiteDatabase dbs;

    private Dao<ShuimianRecordBean, Integer> dao = null;

    /**
     * dao stays null here, so only the report methods can run on an instance built this way.
     */
    public ShuimianRecordService(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * dbHelper stays null here, so only the ORMLite-based methods can run on an instance built
     * this way.
     */
    public ShuimianRecordService(Dao<ShuimianRecordBean, Integer> dao) {
        this.dao = dao;
    }


    public void closeDB(){
        if(dbHelper!=null){
            dbHelper.close();
            dbHelper=null;
        }

    }



    @Override
    public int add(ShuimianRecordBean t) throws SQLException {
        return dao.create(t);
    }
    @Override
    public List<ShuimianRecordBean> queryAll() throws SQLException {
        return dao.queryForAll();
    }
    @Override
    public int update(ShuimianRecordBean t) throws SQLException {
        return dao.update(t);
    }
    @Override
    public int delete(ShuimianRecordBean t) throws SQLException {
        return dao.delete(t);
    }
    @Override
    public int deleteById(String id) throws SQLException {
        // Ids that StringUtils.isNumeric rejects return 0 without touching the database.
        if(!StringUtils.isNumeric(id)){
            return 0;
        }
        return dao.deleteById(Integer.parseInt(id));
    }
    @Override
    public ShuimianRecordBean queryById(String id) throws SQLException {
        // Null or blank ids return null; other non-integer text makes Integer.parseInt throw
        // NumberFormatException.
        if(id==null || "".equals(id.trim())){
            return null;
        }
        return dao.queryForId(Integer.parseInt(id));
    }



    public void deleteByUcode(String ucode)throws SQLException {
        if(ucode==null || "".equals(ucode)){
            return;
        }
        DeleteBuilder<ShuimianRecordBean,Integer> qb=dao.deleteBuilder();
        qb.where().eq("ucode", ucode);
        PreparedDelete<ShuimianRecordBean> preparedQuery = qb.prepare();
        dao.delete(preparedQuery);
    }


    public List<ShuimianRecordBean> queryUserRecords(String ucode)throws SQLException {
        List<ShuimianRecordBean> ls = null;
        if(ucode==null || "".equals(ucode)){
            return ls;
        }
        QueryBuilder<ShuimianRecordBean,Integer> qb=dao.queryBuilder();
        qb.where().eq("ucode", ucode);
        qb.orderBy("measuretime", true);
        // Ascending order with this limit gives the user's 20 earliest records.
        qb.limit(20L);
        PreparedQuery<ShuimianRecordBean> preparedQuery = qb.prepare();
        ls= dao.query(preparedQuery);
        return ls;
    }

    public List<ShuimianRecordBean> queryUserReports(String ucode,String begdate,String enddate)throws SQLException {
        List<ShuimianRecordBean> ls = null;
        if(ucode==null || "".equals(ucode)){
            return ls;
        }
        QueryBuilder<ShuimianRecordBean,Integer> qb=dao.queryBuilder();
        // Both bounds are inclusive; a null or empty ucode returns null rather than an empty list.
        qb.where().eq("ucode", ucode).and().between("measuretime", begdate, enddate);
        qb.orderBy("measuretime", true);
        PreparedQuery<ShuimianRecordBean> preparedQuery = qb.prepare();
        ls= dao.query(preparedQuery);
        return ls;
    }

    public ShuimianRecordBean queryUserLastRecord(String ucode)throws SQLException {
        ShuimianRecordBean bean = null;
        if(ucode==null || "".equals(ucode)){
            return bean;
        }

        QueryBuilder<ShuimianRecordBean,Integer> qb=dao.queryBuilder();
        qb.where().eq("ucode", ucode);
        // Newest first with a limit of 1 gives the latest record, or null when the user has none.
        qb.orderBy("measuretime", false);
        qb.limit(1L);
        PreparedQuery<ShuimianRecordBean> preparedQuery = qb.prepare();
        List<ShuimianRecordBean> ls= dao.query(preparedQuery);
        if(ls!=null && ls.size()>0){
            bean = ls.get(0);
        }
        return bean;
    }



    //查询那些未同步的数据
    public List<ShuimianRecordBean> queryUnSyncRecords()throws SQLException {
        List<ShuimianRecordBean> ls;
        QueryBuilder<ShuimianRecordBean,Integer> qb=dao.queryBuilder();
        // With no ordering, the database picks up to 10 of the rows with issync equal to 1.
        qb.where().eq("issync", 1);
        qb.limit(10L);
        PreparedQuery<ShuimianRecordBean> preparedQuery = qb.prepare();
        ls= dao.query(preparedQuery);
        return ls;
    }

    public ShuimianRecordBean queryRecordByUsnoAndTime(String ucode,String measuretime)throws SQLException {
        ShuimianRecordBean bean = null;
        if(ucode==null || "".equals(ucode)){
            return bean;
        }

        QueryBuilder<ShuimianRecordBean,Integer> qb=dao.queryBuilder();
        qb.where().eq("ucode", ucode).and().eq("measuretime", measuretime);
        qb.limit(1L);
        PreparedQuery<ShuimianRecordBean> preparedQuery = qb.prepare();
        List<ShuimianRecordBean> ls= dao.query(preparedQuery);
        if(ls!=null && ls.size()>0){
            bean = ls.get(0);
        }
        return bean;
    }


    //合并记录到本地
    public int megerRecord(ShuimianRecordBean record) throws SQLException {
        int count = 0;
        if(record!=null){
            // With no measuretype, a second record for the same user and measuretime is skipped
            // and count stays 0. A null or empty ucode skips the lookup, so that record is always
            // inserted.
            ShuimianRecordBean tmp = queryRecordByUsnoAndTime(record.getUcode(), record.getMeasuretime());
            if(tmp==null){
                count = dao.create(record);
            }
        }
        return count;
    }


    //同步保存记录
    public void addSyncRecords(List<ShuimianRecordBean> records)
            throws SQLException {
        if(records!=null && records.size()>0){
            // Records are merged one at a time; an SQLException ends the loop and leaves earlier
            // inserts in place, since no transaction is opened here.
            for (ShuimianRecordBean record : records) {
                megerRecord(record);
            }
        }
    }



    public ReportDataBean getReportData_total(String ucode,String begDate,String endDate){
        dbs = dbHelper.getReadableDatabase();
        ReportDataBean bean = null;
        // count skips null measurevalue entries; 6 matching rows give 60. With no matching rows no
        // group is returned, so the result is null rather than 0.
        String sql = "SELECT count(measurevalue) mcount from t_shuimian_record where ucode=? and measuretime>=? and measuretime<=? " +
                "group by ucode ";
        Cursor cursor = dbs.rawQuery(sql, new String[] {ucode,begDate,endDate});
        while (cursor.moveToNext()) {
            int mcount = cursor.getInt(cursor.getColumnIndex("mcount"));
            bean  = new ReportDataBean(mcount*10, "");
        }
        cursor.close();
        // The database opened above is closed on every call, so dbs never stays open between
        // reports.
        dbs.close();
        return bean;
    }

    public ReportDataBean getReportData_shen(String ucode,String begDate,String endDate){
        dbs = dbHelper.getReadableDatabase();
        ReportDataBean bean = null;
        String sql = "SELECT count(measurevalue) mcount from t_shuimian_record where ucode=? and measuretime>=? and measuretime<=? " +
                "and measurevalue < 5 group by ucode ";
        Cursor cursor = dbs.rawQuery(sql, new String[] {ucode,begDate,endDate});
        while (cursor.moveToNext()) {
            int mcount = cursor.getInt(cursor.getColumnIndex("mcount"));
            bean  = new ReportDataBean(mcount*10, "");
        }
        cursor.close();
        dbs.close();
        return bean;
    }

    public ReportDataBean getReportData_qian(String ucode,String begDate,String endDate){
        dbs = dbHelper.getReadableDatabase();
        ReportDataBean bean = null;
        String sql = "SELECT count(measurevalue) mcount from t_shuimian_record where ucode=? and measuretime>=? and measuretime<=? " +
                "and measurevalue <= 30 and measurevalue >= 5 group by ucode ";
        Cursor cursor = dbs.rawQuery(sql, new String[] {ucode,begDate,endDate});
        while (cursor.moveToNext()) {
            int mcount = cursor.getInt(cursor.getColumnIndex("mcount"));
            bean  = new ReportDataBean(mcount*10, "");
        }
        cursor.close();
        dbs.close();
        return bean;
    }

    public ReportDataBean getReportData_wake(String ucode,String begDate,String endDate){
        dbs = dbHelper.getReadableDatabase();
        ReportDataBean bean = null;
        String sql = "SELECT count(measurevalue) mcount from t_shuimian_record where ucode=? and measuretime>=? and measuretime<=? " +
                "and measurevalue > 30 group by ucode ";
        Cursor cursor = dbs.rawQuery(sql, new String[] {ucode,begDate,endDate});
        while (cursor.moveToNext()) {
            int mcount = cursor.getInt(cursor.getColumnIndex("mcount"));
            bean  = new ReportDataBean(mcount*10, "");
        }
        cursor.close();
        dbs.close();
        return bean;
    }

}
