/*
 * Reads and writes heart-rate records, each tied to a user by ucode and ordered by measuretime.
 * The Dao constructor feeds the ORMLite CRUD and query-builder methods. The Context constructor
 * instead builds a DatabaseHelper for closeDB and the raw-SQL report methods, so an instance
 * supports only the path it was built for. addSyncRecords routes each record through megerRecord,
 * which skips any record whose ucode and measuretime already exist.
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
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HeartrateRecordService implements BaseService<HeartrateRecordBean> {
	
	private static final String TAG = HeartrateRecordService.class.getSimpleName();
	
	/**
	 * Set only by the Dao constructor; the Context constructor leaves it null, so every
	 * ORMLite-based method needs a Dao-built instance.
	 */
	private Dao<HeartrateRecordBean, Integer> dao = null;
	/**
	 * Set only by the Context constructor and cleared by closeDB; both report methods dereference
	 * it.
	 */
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase dbs;
	
	public HeartrateRecordService(Dao<HeartrateRecordBean, Integer> dao){
		this.dao = dao;
	}
	
	public HeartrateRecordService(Context context){
		dbHelper = new DatabaseHelper(context);
	}
	
	public void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	@Override
	public int add(HeartrateRecordBean t) throws SQLException {
		return dao.create(t);
	}

	@Override
	public List<HeartrateRecordBean> queryAll() throws SQLException {
		return dao.queryForAll();
	}

	@Override
	public int update(HeartrateRecordBean t) throws SQLException {
		return dao.update(t);
	}

	@Override
	public int delete(HeartrateRecordBean t) throws SQLException {
		return dao.delete(t);
	}
	
	/**
	 * Removes all rows whose ucode equals the argument in one DELETE; a null or empty ucode
	 * returns before any query, so nothing is deleted.
	 */
	public void deleteByUcode(String ucode) throws SQLException {
		if (ucode == null || "".equals(ucode)) {
			return;
		}
		DeleteBuilder<HeartrateRecordBean, Integer> qb = dao.deleteBuilder();
		qb.where().eq("ucode", ucode);
		PreparedDelete<HeartrateRecordBean> preparedQuery = qb.prepare();	
		dao.delete(preparedQuery);
	}

	@Override
	public int deleteById(String id) throws SQLException {
		// An id rejected by StringUtils.isNumeric yields 0 rows deleted without touching the
		// database.
		if(!StringUtils.isNumeric(id)){
			return 0;
		}
		return dao.deleteById(Integer.parseInt(id));
	}

	@Override
	public HeartrateRecordBean queryById(String id) throws SQLException {
		// Blank or all-space ids give null; any other id goes to Integer.parseInt, so "abc" throws
		// NumberFormatException rather than returning null.
		if(id == null || "".equals(id.trim())){
			return null;
		}
		return dao.queryForId(Integer.parseInt(id));
	}
	
	/**
	 * 查询指定用户的记录（按测量时间升序，最多20条）
	 * @param ucode 用户号
	 * @return List<HeartrateRecordBean>
	 * @throws SQLException
	 */
	public List<HeartrateRecordBean> queryUserRecords(String ucode) throws SQLException {
		if (ucode == null || "".equals(ucode)) {
			return null;
		}
		QueryBuilder<HeartrateRecordBean, Integer> qb = dao.queryBuilder();
		qb.where().eq("ucode", ucode);
		// Ascending order plus the limit keeps the oldest 20 rows: a user with 25 records gets
		// records 1 to 20 by measuretime, not the latest ones.
		qb.orderBy("measuretime", true);
		qb.limit(20L);
		PreparedQuery<HeartrateRecordBean> preparedQuery = qb.prepare();
		return dao.query(preparedQuery);	
	}
	
	/**
	 * 查询指定用户指定日期的报表
	 * @param ucode 用户号
	 * @return List<HeartrateRecordBean>
	 * @throws SQLException
	 */
	public List<HeartrateRecordBean> queryUserReports(String ucode, String begdate, String enddate) throws SQLException {
		if (ucode == null || "".equals(ucode)) {
			return null;
		}
		QueryBuilder<HeartrateRecordBean, Integer> qb = dao.queryBuilder();
		// BETWEEN includes both ends; begdate and enddate are bound as given, so they must match
		// the format of stored measuretime values for the range to work.
		qb.where().eq("ucode", ucode).and().between("measuretime", begdate, enddate);
		qb.orderBy("measuretime", true);
		PreparedQuery<HeartrateRecordBean> preparedQuery = qb.prepare();
		return dao.query(preparedQuery);	
	}
	
	/**
	 * 查询指定用户最后一条记录
	 * @param ucode 用户号
	 * @return HeartrateRecordBean
	 * @throws SQLException
	 */
	public HeartrateRecordBean queryUserLastRecord(String ucode) throws SQLException {
		HeartrateRecordBean bean = null;
		if (ucode == null || "".equals(ucode)) {
			return bean;
		}
		QueryBuilder<HeartrateRecordBean, Integer> qb = dao.queryBuilder();
		qb.where().eq("ucode", ucode);
		qb.orderBy("measuretime", false);
		qb.limit(1L);
		PreparedQuery<HeartrateRecordBean> preparedQuery = qb.prepare();
		List<HeartrateRecordBean> ls = dao.query(preparedQuery);
		if(ls != null && ls.size() > 0){
			bean = ls.get(0);
		}
		return bean;
	}
	
	/**
	 * 查询待同步的记录（最多10条）
	 * @return List<HeartrateRecordBean>
	 * @throws SQLException
	 */
	public List<HeartrateRecordBean> queryUnSyncRecords() throws SQLException {
	
		QueryBuilder<HeartrateRecordBean, Integer> qb = dao.queryBuilder();
		// No orderBy is set, so when more than 10 rows have issync 1, which 10 come back is up to
		// the database.
		qb.where().eq("issync", 1);
		qb.limit(10L);
		PreparedQuery<HeartrateRecordBean> preparedQuery = qb.prepare();
		return dao.query(preparedQuery);	
	}
	
	/**
	 * 查询指定用户指定测量时间的记录
	 * @param ucode 用户号
	 * @param measuretime 测量时间
	 * @return HeartrateRecordBean
	 * @throws SQLException
	 */
	public HeartrateRecordBean queryRecordByUsnoAndTime(String ucode,String measuretime) throws SQLException {
		HeartrateRecordBean bean = null;
		if (ucode == null || "".equals(ucode)) {
			return bean;
		}
		QueryBuilder<HeartrateRecordBean, Integer> qb = dao.queryBuilder();
		qb.where().eq("ucode", ucode).and().eq("measuretime", measuretime);
		qb.limit(1L);
		PreparedQuery<HeartrateRecordBean> preparedQuery = qb.prepare();
		List<HeartrateRecordBean> ls = dao.query(preparedQuery);
		if(ls != null && ls.size() > 0){
			bean = ls.get(0);
		}
		return bean;
	}
	
	/**
	 * Treats ucode plus measuretime as a record's identity: returns create's row count when no
	 * match exists, else 0, also 0 for a null record. A record with null or empty ucode is always
	 * inserted, since the lookup returns null for it.
	 */
	public int megerRecord(HeartrateRecordBean record) throws SQLException{
		if (record != null) {
			HeartrateRecordBean beanTemp = queryRecordByUsnoAndTime(record.getUcode(), record.getMeasuretime());
			if (beanTemp == null) {
				return dao.create(record);
			}else{
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * Merges in list order, so two list entries with the same ucode and measuretime insert the
	 * first and skip the second; an SQLException ends the loop with earlier inserts kept.
	 */
	public void addSyncRecords(List<HeartrateRecordBean> records) throws SQLException{
		if(records != null && records.size() > 0){
			for(HeartrateRecordBean bean : records){
				megerRecord(bean);
			}
		}
	}
	public ReportDataBean getReportData(String ucode, String begDate, String endDate) {
		dbs = dbHelper.getReadableDatabase();
		ReportDataBean bean = null;
		// Grouping by one fixed ucode yields at most one row, the maximum measurevalue in the
		// inclusive time range; with no matching rows the loop never runs and null is returned.
		String sql = "SELECT "
				+ "max(measurevalue) mvalue from t_heartrate_record where ucode=? and measuretime>=? and measuretime<=? group by ucode ";
		Cursor cursor = dbs.rawQuery(sql, new String[] { ucode, begDate, endDate });
		float measurevalue;
		while (cursor.moveToNext()) {
			measurevalue=	cursor.getFloat(cursor.getColumnIndex("mvalue"));
			bean = new ReportDataBean(measurevalue, "");
		}
		cursor.close();
		dbs.close();
		return bean;
	}
	
	public ArrayList<ReportDataBean> getReportData_all(String ucode, String begDate, String endDate) {
		dbs = dbHelper.getReadableDatabase();
		ArrayList<ReportDataBean> listbean = new ArrayList<ReportDataBean>();
		ReportDataBean bean = null;
		String sql = "SELECT "
				+ "measurevalue mvalue from t_heartrate_record where ucode=? and measuretime>=? and measuretime<=? order by id ";
		Cursor cursor = dbs.rawQuery(sql, new String[] { ucode, begDate, endDate });
		float measurevalue;
		while (cursor.moveToNext()) {
			measurevalue = cursor.getFloat(cursor.getColumnIndex("mvalue"));
			bean = new ReportDataBean(measurevalue, "");
			listbean.add(bean);
		}
		cursor.close();
		dbs.close();
		return listbean;
	}
}
