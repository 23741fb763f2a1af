/*
 * Stores, looks up, syncs and reports on per-user run records, reached two ways. The ORMLite
 * methods go through dao, which only the Dao constructor sets. The report methods run raw SQL on
 * t_run_record through dbHelper, which only the Context constructor sets. Lookups filter on ucode,
 * measuretime and measuretype, and a null or empty ucode returns null before any query runs. Sync
 * merging checks each incoming record with queryRecordByUsnoAndTimeAndType and inserts only
 * records with no stored match.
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
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RunRecordService  implements BaseService<RunRecordBean> {
    private static final String TAG = RunRecordService.class.getSimpleName();
    private DatabaseHelper dbHelper;
    /**
     * Reassigned by every report method and closed before that method returns, so no open database
     * is kept between calls.
     */
    private SQLiteDatabase dbs;

    private Dao<RunRecordBean, Integer> dao = null;

    /**
     * dao stays null on an instance built this way, so only the raw-SQL report methods can run on
     * it.
     */
    public RunRecordService(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * dbHelper stays null on an instance built this way, so only the ORMLite-based methods can run
     * on it.
     */
    public RunRecordService(Dao<RunRecordBean, Integer> dao) {
        this.dao = dao;
    }


    /**
     * Closes the helper and clears the reference, so a second call does nothing; the report
     * methods need dbHelper and cannot run after this.
     */
    public void closeDB(){
        if(dbHelper!=null){
            dbHelper.close();
            dbHelper=null;
        }

	}



    @Override
    public int add(RunRecordBean t) throws SQLException {
        return dao.create(t);
    }
    @Override
    public List<RunRecordBean> queryAll() throws SQLException {
        return dao.queryForAll();
    }
    @Override
    public int update(RunRecordBean t) throws SQLException {
        return dao.update(t);
    }
    @Override
    public int delete(RunRecordBean t) throws SQLException {
        return dao.delete(t);
    }
    @Override
    public int deleteById(String id) throws SQLException {
        // Ids that StringUtils.isNumeric rejects return 0 without reaching the database, the same
        // count a delete that removed no rows would give.
        if(!StringUtils.isNumeric(id)){
            return 0;
        }
        return dao.deleteById(Integer.parseInt(id));
    }
    @Override
    public RunRecordBean queryById(String id) throws SQLException {
        // Null or blank ids return null; any other id must parse as an int, because
        // Integer.parseInt throws NumberFormatException on text such as "12a" or on surrounding
        // spaces, which the trim only checks for.
        if(id==null || "".equals(id.trim())){
            return null;
        }
        return dao.queryForId(Integer.parseInt(id));
    }


    public List<RunRecordBean> queryUserRecords(String ucode)throws SQLException {
        List<RunRecordBean> ls = null;
        // A null or empty ucode returns null rather than an empty list, so callers must check for
        // null.
        if(ucode==null || "".equals(ucode)){
            return ls;
        }
        QueryBuilder<RunRecordBean,Integer> qb=dao.queryBuilder();
        qb.where().eq("ucode", ucode);
        qb.orderBy("measuretime", true);

        // Ascending order with this limit returns the 20 earliest records by measuretime, not the
        // latest; queryUserLastRecord sorts the other way.
        qb.limit(20L);
        PreparedQuery<RunRecordBean> preparedQuery = qb.prepare();
        ls= dao.query(preparedQuery);
        return ls;
    }

    public void deleteByUcode(String ucode)throws SQLException {
        if(ucode==null || "".equals(ucode)){
            return;
        }
        DeleteBuilder<RunRecordBean,Integer> qb=dao.deleteBuilder();
        qb.where().eq("ucode", ucode);
        PreparedDelete<RunRecordBean> preparedQuery = qb.prepare();
        dao.delete(preparedQuery);
    }


    public List<RunRecordBean> queryUserReports(String ucode,String begdate,String enddate,int measuretype)throws SQLException {
        List<RunRecordBean> ls = null;
        if(ucode==null || "".equals(ucode)){
            return ls;
        }
        QueryBuilder<RunRecordBean,Integer> qb=dao.queryBuilder();
        // between includes both ends, so rows whose measuretime equals begdate or enddate are
        // returned; rows of other measuretypes are left out.
        qb.where().eq("ucode", ucode).and().between("measuretime", begdate, enddate).and().eq("measuretype",measuretype);
        qb.orderBy("measuretime", true);
        PreparedQuery<RunRecordBean> preparedQuery = qb.prepare();
        ls= dao.query(preparedQuery);
        return ls;
    }

    public RunRecordBean queryUserLastRecord(String ucode,int measuretype)throws SQLException {
        RunRecordBean bean = null;
        if(ucode==null || "".equals(ucode)){
            return bean;
        }

        QueryBuilder<RunRecordBean,Integer> qb=dao.queryBuilder();
        qb.where().eq("ucode", ucode).and().eq("measuretype",measuretype);
        // Descending order with a limit of 1 picks the record with the greatest measuretime for
        // this user and type; an empty result leaves bean null.
        qb.orderBy("measuretime", false);
        qb.limit(1L);
        PreparedQuery<RunRecordBean> preparedQuery = qb.prepare();
        List<RunRecordBean> ls= dao.query(preparedQuery);
        if(ls!=null && ls.size()>0){
            bean = ls.get(0);
        }
        return bean;
    }



    //查询那些未同步的数据
    public List<RunRecordBean> queryUnSyncRecords()throws SQLException {
        List<RunRecordBean> ls;
        QueryBuilder<RunRecordBean,Integer> qb=dao.queryBuilder();
        // No orderBy is set, so the database decides which rows with issync equal to 1 come back,
        // at most 10 per call.
        qb.where().eq("issync", 1);
        qb.limit(10L);
        PreparedQuery<RunRecordBean> preparedQuery = qb.prepare();
        ls= dao.query(preparedQuery);
        return ls;
    }

    public RunRecordBean queryRecordByUsnoAndTime(String ucode,String measuretime)throws SQLException {
        RunRecordBean bean = null;
        if(ucode==null || "".equals(ucode)){
            return bean;
        }

        QueryBuilder<RunRecordBean,Integer> qb=dao.queryBuilder();
        // Matches on ucode and measuretime only, whatever the measuretype; megerRecord uses the
        // three-field variant below.
        qb.where().eq("ucode", ucode).and().eq("measuretime", measuretime);
        qb.limit(1L);
        PreparedQuery<RunRecordBean> preparedQuery = qb.prepare();
        List<RunRecordBean> ls= dao.query(preparedQuery);
        if(ls!=null && ls.size()>0){
            bean = ls.get(0);
        }
        return bean;
    }

    public RunRecordBean queryRecordByUsnoAndTimeAndType(String ucode,String measuretime,int measuretype)
            throws SQLException {
        RunRecordBean bean = null;
        if(ucode==null || "".equals(ucode)){
            return bean;
        }

        QueryBuilder<RunRecordBean,Integer> qb=dao.queryBuilder();
        qb.where().eq("ucode", ucode).and().eq("measuretime", measuretime).and().eq("measuretype", measuretype);
        qb.limit(1L);
        PreparedQuery<RunRecordBean> preparedQuery = qb.prepare();
        List<RunRecordBean> ls= dao.query(preparedQuery);
        if(ls!=null && ls.size()>0){
            bean = ls.get(0);
        }
        return bean;
    }

    public List<RunRecordBean> queryRecordsByUsnoAndTime(String ucode,String measuretime)
             throws SQLException {
        List<RunRecordBean> ls = null;
        if(ucode==null || "".equals(ucode)){
            return ls;
        }

        QueryBuilder<RunRecordBean,Integer> qb=dao.queryBuilder();
        // Unlike the single-record lookup there is no limit, so every row with this ucode and
        // measuretime is returned.
        qb.where().eq("ucode", ucode).and().eq("measuretime", measuretime);
        qb.orderBy("measuretime", true);
        PreparedQuery<RunRecordBean> preparedQuery = qb.prepare();
        ls= dao.query(preparedQuery);
        return ls;
    }

    public List<RunRecordBean> queryRecordsByUsnoAndTimeAndType(String ucode,String measuretime,int measuretype)
            throws SQLException {
        List<RunRecordBean> ls = null;
        if(ucode==null || "".equals(ucode)){
            return ls;
        }

        QueryBuilder<RunRecordBean,Integer> qb=dao.queryBuilder();
        // Same as the query above with measuretype added to the filter; every matching row is
        // returned.
        qb.where().eq("ucode", ucode).and().eq("measuretime", measuretime).and().eq("measuretype", measuretype);
        qb.orderBy("measuretime", true);
        PreparedQuery<RunRecordBean> preparedQuery = qb.prepare();
        ls= dao.query(preparedQuery);
        return ls;
    }

    //合并记录到本地
    public int megerRecord(RunRecordBean record) throws SQLException {
        // Duplicates are matched on ucode, measuretime and measuretype, so a record of another
        // measuretype at the same time is kept. Returns 0 for a null or skipped record, otherwise
        // the create count.
        int count = 0;
        if(record!=null){
            // If the record's ucode is null or empty, this lookup returns null without querying,
            // so such a record is always created.
            RunRecordBean tmp = queryRecordByUsnoAndTimeAndType(record.getUcode(), record.getMeasuretime(), record.getMeasuretype());
            if(tmp==null){
                count = dao.create(record);
            }
        }
        return count;
    }


    //同步保存记录
    public void addSyncRecords(List<RunRecordBean> records)
            throws SQLException {
        if(records!=null && records.size()>0){
            // Null elements are skipped inside megerRecord. An SQLException stops the loop and
            // propagates, and this method opens no transaction, so records merged before it stay
            // in place.
            for (RunRecordBean record : records) {
                megerRecord(record);
            }
        }
    }


    public ReportDataBean getReportData(String ucode,String begDate,String endDate){
        dbs = dbHelper.getReadableDatabase();
        ReportDataBean bean = null;
        // Filtering on one ucode and grouping by ucode gives at most one row. With no matching
        // rows there is no row at all, so bean stays null instead of holding 0. Both date bounds
        // are inclusive.
        String sql = "SELECT sum(steps) mvalue from t_run_record where ucode=? and measuretime>=? and measuretime<=? " +
                "group by ucode ";
        Cursor cursor = dbs.rawQuery(sql, new String[] {ucode,begDate,endDate});
        while (cursor.moveToNext()) {
            float measurevalue = cursor.getFloat(cursor.getColumnIndex("mvalue"));
            bean  = new ReportDataBean(measurevalue, "");
        }
        cursor.close();
        // Each call opens its own readable database and closes it here, together with the cursor.
        dbs.close();
        return bean;
    }

    public List<ReportDataBean> queryRecordsGroupByDay(String ucode){
        dbs = dbHelper.getReadableDatabase();
        List<ReportDataBean> ls = new ArrayList<ReportDataBean>();
        // measuretime is not aggregated, so SQLite takes it from one row of each year/month/day
        // group. Rows are ordered by the daily sum ascending, not by date: days summing 300 and
        // 120 come back as 120 first, then 300.
        String sql = "SELECT sum(steps) mvalue,measuretime from t_run_record where ucode=? group by ucode,year,month,day order by mvalue ";
        Cursor cursor = dbs.rawQuery(sql, new String[] {ucode});
        while (cursor.moveToNext()) {
            float measurevalue = cursor.getFloat(cursor.getColumnIndex("mvalue"));
            ReportDataBean bean  = new ReportDataBean(measurevalue, cursor.getString(cursor.getColumnIndex("measuretime")));
            ls.add(bean);
        }
        cursor.close();
        dbs.close();
        return ls;
    }

    public ReportDataBean queryRecordsGroupTotalDays(String ucode){
        dbs = dbHelper.getReadableDatabase();
        ReportDataBean bean = null;
        // Sums steps over all of the user's records with no date bounds; a user with no records
        // gives null.
        String sql = "SELECT sum(steps) mvalue from t_run_record where ucode=? group by ucode ";
        Cursor cursor = dbs.rawQuery(sql, new String[] {ucode});
        while (cursor.moveToNext()) {
            float measurevalue = cursor.getFloat(cursor.getColumnIndex("mvalue"));
            bean  = new ReportDataBean(measurevalue, "");
        }
        cursor.close();
        dbs.close();
        return bean;
    }

}
