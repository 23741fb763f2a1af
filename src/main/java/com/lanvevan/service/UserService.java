/*
 * Wraps an ORMLite Dao for UserInfoBean rows. The BaseService methods pass straight to the Dao,
 * and the rest build filtered queries on the usergroup, ucode and issync columns. A guest is a row
 * whose usergroup is "9": createGuest inserts one, and queryGuest and queryGuests find it.
 * restAllUser blanks every usergroup, so it also hides the guest from those queries. addUserList
 * merges synced users into the table, using queryRegUsersByUcode as the list of rows already
 * stored for that ucode.
 */
package com.lanvevan.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.UserInfoBean;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.UID;
import com.lanvevan.util.UtilTooth;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserService implements BaseService<UserInfoBean> {

    private static final String TAG = UserService.class.getSimpleName();

    private Dao<UserInfoBean, Integer> userdao = null;

    public UserService(Dao<UserInfoBean, Integer> userdao) {
        super();
        this.userdao = userdao;
    }

    @Override
    public int add(UserInfoBean t) throws SQLException {
        return userdao.create(t);
    }

    @Override
    public List<UserInfoBean> queryAll() throws SQLException {
        return userdao.queryForAll();
    }

    @Override
    public int update(UserInfoBean t) throws SQLException {
        return userdao.update(t);
    }

    @Override
    public int delete(UserInfoBean t) throws SQLException {
        return userdao.delete(t);
    }

    @Override
    public int deleteById(String id) throws SQLException {
        // Returns 0, the same as a delete that matched no row, when StringUtils.isNumeric rejects
        // the id, so parseInt below only sees ids that passed that check.
        if (!StringUtils.isNumeric(id)) {
            return 0;
        }
        return userdao.deleteById(Integer.parseInt(id));
    }

    @Override
    public UserInfoBean queryById(String id) throws SQLException {
        // Null or blank ids give null without a query; any other non-numeric text reaches
        // Integer.parseInt and throws NumberFormatException.
        if (id == null || "".equals(id.trim())) {
            return null;
        }
        return userdao.queryForId(Integer.parseInt(id));
    }

    /**
     * 查询游客用户（用户组为9）
     */
    public UserInfoBean queryGuest() throws SQLException {
        UserInfoBean user = null;
        QueryBuilder<UserInfoBean, Integer> qb = userdao.queryBuilder();
        qb.where().eq("usergroup", "9");
        // Only the first matching row is used, so with several guest rows the one the database
        // returns first wins; null means no guest row exists.
        qb.limit(1L);
        PreparedQuery<UserInfoBean> preparedQuery = qb.prepare();
        List<UserInfoBean> ls = userdao.query(preparedQuery);
        if (ls != null && ls.size() != 0) {
            user = ls.get(0);
        }
        return user;
    }

    public UserInfoBean createGuest() throws SQLException {
        UserInfoBean bean = new UserInfoBean();
        bean.setId(UtilConstants.GUEST_ID);
        bean.setAge(30);
        bean.setSex(0);
        // issync is 1 here, so queryUnSyncUsers, which looks for issync 0, never returns this
        // guest.
        bean.setIssync(1);
        bean.setUsergroup("9");
        bean.setHeight(170);
        bean.setUnit("kg");
        bean.setLevel(0);
        bean.setUsername("访客");
        bean.setUserno(UID.geUserID());
        bean.setBingtime(UtilTooth.dateTimeChange(new Date()));
        bean.setLastuptime(UtilTooth.dateTimeChange(new Date()));
        bean.setBirthday("1990-01-01");
        // The inserted bean is returned as built, carrying the fixed GUEST_ID as its id.
        userdao.create(bean);

        return bean;
    }

    /**
     * 查询游客用户列表（用户组为9）
     */
    public List<UserInfoBean> queryGuests() throws SQLException {
        QueryBuilder<UserInfoBean, Integer> qb = userdao.queryBuilder();
        qb.where().eq("usergroup", "9");
        // The limit caps the list at one row, so the result is either empty or a single guest.
        qb.limit(1L);
        PreparedQuery<UserInfoBean> preparedQuery = qb.prepare();
        return userdao.query(preparedQuery);
    }

    public List<UserInfoBean> queryRegUsers(String ucode) throws SQLException {
        List<UserInfoBean> list = null;
        // A null ucode returns null rather than an empty list, so callers must check for null.
        if (ucode == null) {
            return list;
        }
        QueryBuilder<UserInfoBean, Integer> qb = userdao.queryBuilder();
        qb.where().eq("ucode", ucode);
        qb.orderBy("lastuptime", false);
        PreparedQuery<UserInfoBean> preparedQuery = qb.prepare();
        list = userdao.query(preparedQuery);
        return list;
    }

    /**
     * 获取未同步数据
     * 
     * @param reg
     */
    public List<UserInfoBean> queryUnSyncUsers(RegisterBean reg) throws SQLException {
        QueryBuilder<UserInfoBean, Integer> qb = userdao.queryBuilder();
        if (reg != null) {
            // With a RegisterBean only that account's unsynced users are returned; without one,
            // unsynced users of every ucode qualify.
            qb.where().eq("issync", 0).and().eq("ucode", reg.getUcode());
        } else {
            qb.where().eq("issync", 0);
        }
        // At most five rows per call; a row stays in the result until its issync changes from 0.
        qb.limit(5l);
        PreparedQuery<UserInfoBean> preparedQuery = qb.prepare();
        return userdao.query(preparedQuery);
    }

    /**
     * 重置所有用户组
     */
    public void restAllUser() throws SQLException {
        List<UserInfoBean> users = queryAll();
        if (users == null || users.size() <= 0) {
            return;
        }
        for (UserInfoBean userInfoBean : users) {
            // A blank usergroup also clears the guest marker "9", so queryGuest returns null
            // afterwards until createGuest runs again; each user costs a separate update.
            userInfoBean.setUsergroup("");
            update(userInfoBean);
        }
    }

    /**
     * 添加同步过来的用户数据
     * 
     * @param ls
     * @param ucode
     */
    public List<UserInfoBean> addUserList(List<UserInfoBean> ls, String ucode) throws SQLException {
        List<UserInfoBean> addList = null;
        // Stored users are read once before the loop, so entries inserted during this call are not
        // in it, and two entries of ls with the same userno are both inserted.
        List<UserInfoBean> storedUsers = queryRegUsersByUcode(ucode);
        if (ls != null && ls.size() > 0) {
            addList = new ArrayList<>();
            for (UserInfoBean userInfoBean : ls) {
                boolean has = false;
                for (UserInfoBean userInfo : storedUsers) {
                    if (userInfo.getUserno().equals(userInfoBean.getUserno())) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    userdao.create(userInfoBean);
                    addList.add(userInfoBean);
                    LogUtils.e(TAG, "同步用户数据，添加用户数据成功:" + userInfoBean.getUsername());
                }
            }
            // If nothing was new, e.g. ls holds two users that are both already stored, the stored
            // users for ucode are returned instead of an empty list; a null or empty ls returns
            // null.
            if (addList == null || addList.size() == 0) {
                addList = storedUsers;
            }
        }
        return addList;
    }

    public List<UserInfoBean> queryRegUsersByUcode(String ucode) throws SQLException {
        QueryBuilder<UserInfoBean, Integer> qb = userdao.queryBuilder();
        qb.where().eq("ucode", ucode);
        PreparedQuery<UserInfoBean> preparedQuery = qb.prepare();
        return userdao.query(preparedQuery);
    }
}
