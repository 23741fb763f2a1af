/*
 * Stores and reads per-user records keyed by ucode and measuretime. Most methods build ORMLite
 * queries on the dao field, while getReportData runs raw SQL on a database opened through
 * dbHelper. Each constructor fills only one of these two fields, so the constructor a caller picks
 * decides which methods have what they need. Incoming records pass through addSyncRecords, which
 * sends each one to megerRecord so that a (ucode, measuretime) pair already stored is not inserted
 * twice.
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
import com.lanvevan.model.XueyaRecordBean;
import com.lanvevan.util.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class XueyaRecordService implements BaseService<XueyaRecordBean>{ 
	private static final String TAG = XueyaRecordService.class.getSimpleName(); 
	
	/**
	 * Read by every ORMLite-based method; only the Dao constructor sets it, so it stays null after
	 * the Context constructor.
	 */
	private Dao<XueyaRecordBean, Integer> dao = null;
	/**
	 * Set only by the Context constructor and read by getReportData; closeDB clears it.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Reassigned on each getReportData call and closed again before that call returns.
	 */
	private SQLiteDatabase dbs ;

	public XueyaRecordService(Context context){	
		dbHelper = new DatabaseHelper(context);
	}
	
	public XueyaRecordService(Dao<XueyaRecordBean, Integer> dao) {
		this.dao = dao;
	}
	
	/**
	 * Nulling the field after closing makes a second call do nothing.
	 */
	public void closeDB(){
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	@Override
	public int add(XueyaRecordBean t) throws SQLException {
		return dao.create(t);
	}

	@Override
	public List<XueyaRecordBean> queryAll() throws SQLException {
		return dao.queryForAll();
	}

	@Override
	public int update(XueyaRecordBean t) throws SQLException {
		return dao.update(t);
	}

	@Override
	public int delete(XueyaRecordBean t) throws SQLException {
		return dao.delete(t);
	}

	@Override
	public int deleteById(String id) throws SQLException {
		// An id rejected by StringUtils.isNumeric returns 0 rows deleted without touching the
		// database.
		if(!StringUtils.isNumeric(id)){
			return 0;
		}
		
		return dao.deleteById(Integer.parseInt(id));
	}

	@Override
	public XueyaRecordBean queryById(String id) throws SQLException {
		// A null or blank id gives null; other non-numeric text such as "abc" reaches
		// Integer.parseInt and throws NumberFormatException.
		if(id==null || "".equals(id.trim())){
			return null;
		}
		return dao.queryForId(Integer.parseInt(id));
	}

	public List<XueyaRecordBean> queryUserRecords(String ucode) throws SQLException{
		List<XueyaRecordBean> ls = null;
		if(ucode!=null && !"".equals(ucode)){
			QueryBuilder<XueyaRecordBean, Integer> qb = dao.queryBuilder();
			qb.where().eq("ucode", ucode);
			// Descending order with a limit of 20 returns the 20 latest records, newest first. A
			// blank ucode gives null, not an empty list.
			qb.orderBy("measuretime", false);
			qb.limit(20L);
				  
			PreparedQuery<XueyaRecordBean> preparedQuery = qb.prepare();
			ls = dao.query(preparedQuery);
		}
		return ls;		
	}
	
	/**
	 * Returns every row of one user whose measuretime lies between begdate and enddate, both ends
	 * included, oldest first; a blank ucode gives null.
	 */
	public List<XueyaRecordBean> queryUserReports(String ucode,String begdate,String enddate) throws SQLException{
		List<XueyaRecordBean> ls = null;
		if(ucode!=null && !"".equals(ucode)){
			QueryBuilder<XueyaRecordBean, Integer> qb = dao.queryBuilder();
			qb.where().eq("ucode", ucode).and().between("measuretime", begdate, enddate);
			qb.orderBy("measuretime", true);
			PreparedQuery<XueyaRecordBean> preparedQuery = qb.prepare();
			ls = dao.query(preparedQuery);
		}
		return ls;		
	}
	
	/**
	 * Sorting newest first and keeping one row picks the latest record; the result is null when
	 * the user has no rows or ucode is blank.
	 */
	public XueyaRecordBean queryUserLastRecord(String ucode) throws SQLException{
		XueyaRecordBean bean = null;
		if(ucode!=null && !"".equals(ucode)){
			QueryBuilder<XueyaRecordBean, Integer> qb = dao.queryBuilder();
			qb.where().eq("ucode", ucode);
			qb.orderBy("measuretime", false);
			qb.limit(1L);
				  
			PreparedQuery<XueyaRecordBean> preparedQuery = qb.prepare();
			List<XueyaRecordBean> ls = dao.query(preparedQuery);
			if(ls!=null && ls.size()>0){
				bean = ls.get(0);
			}
		}
		return bean;		
	}
	
	/**
	 * Matches issync = 1 across all users with no ordering, so the database decides which ten rows
	 * come back.
	 */
	public List<XueyaRecordBean> queryUnSyncRecords() throws SQLException{
		QueryBuilder<XueyaRecordBean, Integer> qb = dao.queryBuilder();
		qb.where().eq("issync", 1);
		qb.limit(10l);		  
		PreparedQuery<XueyaRecordBean> preparedQuery = qb.prepare();
		return dao.query(preparedQuery);
	}
	/**
	 * Exact match on both ucode and measuretime; null for a blank ucode or when nothing matches.
	 */
	public XueyaRecordBean queryRecordByUsnoAndTime(String ucode, String measuretime)throws SQLException {
		XueyaRecordBean bean=null;
		if(ucode!=null&&!"".equals(ucode)){
		QueryBuilder<XueyaRecordBean, Integer> qb = dao.queryBuilder();
		qb.where().eq("ucode",ucode).and().eq("measuretime", measuretime);
		qb.limit(1l);
		PreparedQuery<XueyaRecordBean> preparedQuery = qb.prepare();
		List<XueyaRecordBean> ls =dao.query(preparedQuery);
		if(ls!=null&&ls.size()>0){
			bean=ls.get(0);
		}
		}
		return bean;
	}

	// Inserts the record only if none exists yet for the same user and measure time.
	public int megerRecord(XueyaRecordBean record) throws SQLException {
		
		// Holds the row count from dao.create when the record is inserted, otherwise stays 0 for a
		// null record or an existing match.
		int count = 0; 
		if(record!=null && queryRecordByUsnoAndTime(record.getUcode(), record.getMeasuretime())==null){
			count = dao.create(record);	
		}
		return count;
	}

	public void addSyncRecords(List<XueyaRecordBean> records) throws SQLException {
		if(records!=null && records.size()>0){
			// Duplicates within the list are caught as well: once the first copy is inserted, the
			// lookup for a later copy finds it. An SQLException ends the loop, and rows inserted
			// before it stay.
			for(XueyaRecordBean record : records){
				megerRecord(record);
			}
		}
	}
	
	public ReportDataBean getReportData(String ucode,String begDate,String endDate)
	{
		dbs= dbHelper.getReadableDatabase();
		ReportDataBean bean = null;
		// Filtering on one ucode and grouping by it yields at most one row with the highest gaoya
		// in the inclusive range, e.g. 120, 135 and 128 give 135.0; with no matching rows the
		// cursor is empty and bean stays null.
		String sql="SELECT max(gaoya) mvalue from t_xueya_record where ucode=? and measuretime>=? and measuretime<=? " +
					"group by ucode ";
		Cursor cursor = dbs.rawQuery(sql, new String[]{ucode,begDate,endDate});
		while(cursor.moveToNext()){
			float measurevalue= cursor.getFloat(cursor.getColumnIndex("mvalue"));
			bean= new ReportDataBean(measurevalue, "");
		}
		// Both cursor and database are closed here, so each call reopens a readable database
		// through dbHelper.
		cursor.close();
		dbs.close();
		return bean;
	}

}
