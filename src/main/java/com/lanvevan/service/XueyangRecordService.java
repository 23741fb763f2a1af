/*
 * Stores and reads per-user records keyed by ucode and measuretime. The ORMLite queries go through
 * the dao field, while getReportData runs raw SQL on a database it opens from dbHelper. The two
 * constructors fill one field each, so the constructor chosen decides which methods can run.
 * Synchronised records arrive through addSyncRecords, which passes each one to megerRecord so that
 * an existing (ucode, measuretime) pair is skipped instead of inserted again.
 */
package com.lanvevan.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.XueyangRecordBean;
import com.lanvevan.util.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class XueyangRecordService implements BaseService<XueyangRecordBean>{ 
	private static final String TAG = XueyangRecordService.class.getSimpleName(); 
	
	/**
	 * Used by all ORMLite-based methods; left null by the Context constructor.
	 */
	private Dao<XueyangRecordBean, Integer> dao = null;
	/**
	 * Only the Context constructor sets it; getReportData reads it and closeDB clears it.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Overwritten by each getReportData call and closed before it returns.
	 */
	private SQLiteDatabase dbs ;

	public XueyangRecordService(Context context){	
		dbHelper = new DatabaseHelper(context);
	}
	
	public XueyangRecordService(Dao<XueyangRecordBean, Integer> dao) {
		this.dao = dao;
	}
	
	/**
	 * The field is nulled after closing, so repeated calls are harmless no-ops.
	 */
	public void closeDB(){
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	@Override
	public int add(XueyangRecordBean t) throws SQLException {
		return dao.create(t);
	}

	@Override
	public List<XueyangRecordBean> queryAll() throws SQLException {
		return dao.queryForAll();
	}

	@Override
	public int update(XueyangRecordBean t) throws SQLException {
		return dao.update(t);
	}

	@Override
	public int delete(XueyangRecordBean t) throws SQLException {
		return dao.delete(t);
	}

	@Override
	public int deleteById(String id) throws SQLException {
		// When StringUtils.isNumeric rejects the id, 0 is returned and the database is not
		// touched.
		if(!StringUtils.isNumeric(id)){
			return 0;
		}
		
		return dao.deleteById(Integer.parseInt(id));
	}

	@Override
	public XueyangRecordBean queryById(String id) throws SQLException {
		// Null or blank gives null; any other non-numeric text, e.g. "x1", makes Integer.parseInt
		// throw NumberFormatException.
		if(id==null || "".equals(id.trim())){
			return null;
		}
		return dao.queryForId(Integer.parseInt(id));
	}

	public List<XueyangRecordBean> queryUserRecords(String ucode) throws SQLException{
		List<XueyangRecordBean> ls = null;
		if(ucode!=null && !"".equals(ucode)){
			QueryBuilder<XueyangRecordBean, Integer> qb = dao.queryBuilder();
			qb.where().eq("ucode", ucode);
			// Ascending order with a limit of 20 returns the user's 20 oldest records, oldest
			// first. A blank ucode gives null, not an empty list.
			qb.orderBy("measuretime", true);
			qb.limit(20L);
				  
			PreparedQuery<XueyangRecordBean> preparedQuery = qb.prepare();
			ls = dao.query(preparedQuery);
		}
		return ls;		
	}
	
	/**
	 * Inclusive measuretime range for one user, sorted oldest first; null when ucode is blank.
	 */
	public List<XueyangRecordBean> queryUserReports(String ucode,String begdate,String enddate) throws SQLException{
		List<XueyangRecordBean> ls = null;
		if(ucode!=null && !"".equals(ucode)){
			QueryBuilder<XueyangRecordBean, Integer> qb = dao.queryBuilder();
			qb.where().eq("ucode", ucode).and().between("measuretime", begdate, enddate);
			qb.orderBy("measuretime", true);
			PreparedQuery<XueyangRecordBean> preparedQuery = qb.prepare();
			ls = dao.query(preparedQuery);
		}
		return ls;		
	}
	
	/**
	 * Newest-first order with a limit of one yields the latest record, or null when there are none
	 * or ucode is blank.
	 */
	public XueyangRecordBean queryUserLastRecord(String ucode) throws SQLException{
		XueyangRecordBean bean = null;
		if(ucode!=null && !"".equals(ucode)){
			QueryBuilder<XueyangRecordBean, Integer> qb = dao.queryBuilder();
			qb.where().eq("ucode", ucode);
			qb.orderBy("measuretime", false);
			qb.limit(1L);
				  
			PreparedQuery<XueyangRecordBean> preparedQuery = qb.prepare();
			List<XueyangRecordBean> ls = dao.query(preparedQuery);
			if(ls!=null && ls.size()>0){
				bean = ls.get(0);
			}
		}
		return bean;		
	}
	
	/**
	 * No ucode filter and no ordering: up to ten rows with issync = 1 from any user, in whatever
	 * order the database returns them.
	 */
	public List<XueyangRecordBean> queryUnSyncRecords() throws SQLException{
		QueryBuilder<XueyangRecordBean, Integer> qb = dao.queryBuilder();
		qb.where().eq("issync", 1);
		qb.limit(10l);		  
		PreparedQuery<XueyangRecordBean> preparedQuery = qb.prepare();
		return dao.query(preparedQuery);
	}
	/**
	 * Looks up a single record by exact ucode and measuretime; a blank ucode or no match gives
	 * null.
	 */
	public XueyangRecordBean queryRecordByUsnoAndTime(String ucode, String measuretime)throws SQLException {
		XueyangRecordBean bean=null;
		if(ucode!=null&&!"".equals(ucode)){
		QueryBuilder<XueyangRecordBean, Integer> qb = dao.queryBuilder();
		qb.where().eq("ucode",ucode).and().eq("measuretime", measuretime);
		qb.limit(1l);
		PreparedQuery<XueyangRecordBean> preparedQuery = qb.prepare();
		List<XueyangRecordBean> ls =dao.query(preparedQuery);
		if(ls!=null&&ls.size()>0){
			bean=ls.get(0);
		}
		}
		return bean;
	}

	// Inserts the record only if none exists yet for the same user and measure time.
	public int megerRecord(XueyangRecordBean record) throws SQLException {
		
		// Stays 0 for a null record or an existing match; otherwise takes the row count that
		// dao.create returns.
		int count = 0; 
		if(record!=null && queryRecordByUsnoAndTime(record.getUcode(), record.getMeasuretime())==null){
			count = dao.create(record);	
		}
		return count;
	}

	public void addSyncRecords(List<XueyangRecordBean> records) throws SQLException {
		if(records!=null && records.size()>0){
			// Because each record is checked right before its insert, a second copy of the same
			// pair in the list is skipped. An SQLException stops the loop with earlier inserts
			// kept.
			for(XueyangRecordBean record : records){
				megerRecord(record);
			}
		}
	}
	
	public ReportDataBean getReportData(String ucode,String begDate,String endDate)
	{
		dbs= dbHelper.getReadableDatabase();
		ReportDataBean bean = null;
		// The ucode filter plus grouping by ucode leaves at most one row with the highest
		// measurevalue between the dates inclusive, e.g. 95, 98 and 97 give 98.0; if no row
		// matches, nothing is read and null is returned.
		String sql="SELECT max(measurevalue) mvalue from t_xueyang_record where ucode=? and measuretime>=? and measuretime<=? " +
					"group by ucode ";
		Cursor cursor = dbs.rawQuery(sql, new String[]{ucode,begDate,endDate});
		while(cursor.moveToNext()){
			float measurevalue= cursor.getFloat(cursor.getColumnIndex("mvalue"));
			bean= new ReportDataBean(measurevalue, "");
		}
		// Closing cursor and database on every call means the next call opens a new readable
		// database via dbHelper.
		cursor.close();
		dbs.close();
		return bean;
	}

}
