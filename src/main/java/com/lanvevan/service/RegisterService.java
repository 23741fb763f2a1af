/*
 * Stores and looks up RegisterBean rows through an ORMLite Dao keyed by String. The BaseService
 * methods pass their argument straight to the Dao with no checks. Each lookup filters on email,
 * mobile or ucode, optionally together with pass, keeps one row with limit 1 and returns it, or
 * null when the key is null or empty or nothing matches.
 */
package com.lanvevan.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanvevan.model.RegisterBean;

import java.sql.SQLException;
import java.util.List;

public class RegisterService implements BaseService<RegisterBean> {
	
	/**
	 * Package-private and set only by the constructor; every method uses it.
	 */
	Dao<RegisterBean, String> dao = null;
	
	public RegisterService(Dao<RegisterBean, String> dao){
		this.dao = dao;
	}

	@Override
	public int add(RegisterBean t) throws SQLException {
		return dao.create(t);
	}

	@Override
	public List<RegisterBean> queryAll() throws SQLException {
		return dao.queryForAll();
	}

	@Override
	public int update(RegisterBean t) throws SQLException {
		return dao.update(t);
	}

	@Override
	public int delete(RegisterBean t) throws SQLException {
		return dao.delete(t);
	}

	@Override
	public int deleteById(String id) throws SQLException {
		return dao.deleteById(id);
	}

	@Override
	public RegisterBean queryById(String id) throws SQLException {
		return  dao.queryForId(id);
	}
	
	/**
	 * With no orderBy, if several rows share the email, which one is returned is left to the
	 * database.
	 */
	public RegisterBean queryByEmail(String email) throws SQLException {
		RegisterBean bean = null;
		if (email == null || "".equals(email)) {
			return bean;
		}
		QueryBuilder<RegisterBean, String> qb = dao.queryBuilder();
		qb.where().eq("email", email);
		qb.limit(1L);
		PreparedQuery<RegisterBean> preparedQuery = qb.prepare();
		List<RegisterBean> ls = dao.query(preparedQuery);
		if(ls != null && ls.size() > 0){
			bean = ls.get(0);
		}
		return bean;	
	}
	
	/**
	 * 根据手机号，查询用户
	 * @param mobile
	 * @return
	 * @throws SQLException
	 */
	public RegisterBean queryByMobile(String mobile) throws SQLException {
		RegisterBean bean = null;
		if (mobile == null || "".equals(mobile)) {
			return bean;
		}
		QueryBuilder<RegisterBean, String> qb = dao.queryBuilder();
		qb.where().eq("mobile", mobile);
		qb.limit(1L);
		PreparedQuery<RegisterBean> preparedQuery = qb.prepare();
		List<RegisterBean> ls = dao.query(preparedQuery);
		if(ls != null && ls.size() > 0){
			bean = ls.get(0);
		}
		return bean;	
	}
	
	public RegisterBean queryByEmailAndPass(String email, String pass) throws SQLException {
		RegisterBean bean = null;
		if (email == null || "".equals(email)) {
			return bean;
		}
		QueryBuilder<RegisterBean, String> qb = dao.queryBuilder();
		// Only email is checked for blank; pass is compared as given. A null result does not tell
		// an unknown email from a wrong pass.
		qb.where().eq("email", email).and().eq("pass", pass);
		qb.limit(1L);
		PreparedQuery<RegisterBean> preparedQuery = qb.prepare();
		List<RegisterBean> ls = dao.query(preparedQuery);
		if(ls != null && ls.size() > 0){
			bean = ls.get(0);
		}
		return bean;	
	}
	
	/**
	 * 查询用户
	 * @param mobile 手机
	 * @param pass 密码
	 * @return
	 * @throws SQLException
	 */
	public RegisterBean queryByMobileAndPass(String mobile, String pass) throws SQLException {
		RegisterBean bean = null;
		if (mobile == null || "".equals(mobile)) {
			return bean;
		}
		QueryBuilder<RegisterBean, String> qb = dao.queryBuilder();
		// As in the email variant, only mobile is checked for blank, and a null result covers both
		// an unknown mobile and a pass mismatch.
		qb.where().eq("mobile", mobile).and().eq("pass", pass);
		qb.limit(1L);
		PreparedQuery<RegisterBean> preparedQuery = qb.prepare();
		List<RegisterBean> ls = dao.query(preparedQuery);
		if(ls != null && ls.size() > 0){
			bean = ls.get(0);
		}
		return bean;	
	}
	
	/**
	 * 根据用户号查询用户
	 * @param ucode 用户号
	 * @return 查询用户
	 * @throws SQLException
	 */
	public RegisterBean queryByUcCode(String ucode) throws SQLException {
		RegisterBean bean = null;
		if (ucode == null || "".equals(ucode)) {
			return bean;
		}
		QueryBuilder<RegisterBean, String> qb = dao.queryBuilder();
		// limit 1 returns one row even if several share the ucode, and null when none does.
		qb.where().eq("ucode", ucode);
		qb.limit(1L);
		PreparedQuery<RegisterBean> preparedQuery = qb.prepare();
		List<RegisterBean> ls = dao.query(preparedQuery);
		if(ls != null && ls.size() > 0){
			bean = ls.get(0);
		}
		return bean;	
	}

}
