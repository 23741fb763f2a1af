/*
 * Generic CRUD contract over a record type T, implemented by HeartrateRecordService and
 * RegisterService; every method can throw SQLException from the database layer.
 */
package com.lanvevan.service;

import java.sql.SQLException;
import java.util.List;

public interface BaseService<T>  {
	
	/** 添加数据 */
	public int add(T t) throws SQLException;
	
	/** 查询所有 */
	public List<T> queryAll() throws SQLException;
	
	/** 修改数据 */
	public int update(T t) throws SQLException;
	
	/** 删除数据 */
	public int delete(T t) throws SQLException;
	
	/** 删除数据根据ID */
	public int deleteById(String id) throws SQLException;
	
	/** 根据ID查找 */
	public T queryById(String id) throws SQLException;
	
}
