/*
 * Builds report data from the t_userweight_record table with raw SQLite queries. Each of the three
 * report methods averages one user's measurements between two dates, grouped per day or per month,
 * and maps each result row to a UserWeightRecordBean. Each call opens the readable database into
 * the shared dbs field and closes it before returning. The DatabaseHelper created in the
 * constructor lives until closeDB. Because closeDB sets the helper to null, a report call made
 * after it fails with a NullPointerException, so closeDB belongs after the last report call.
 */
package com.lanvevan.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.UserWeightRecordBean;

import java.util.ArrayList;
import java.util.List;

public class UserWeightRecordReportService {
    private DatabaseHelper dbHelper;

    /**
     * Reassigned at the start of each report method and closed at its end, so it is not open
     * between calls.
     */
    private SQLiteDatabase dbs;

    public void closeDB() {
        // A second call finds null and returns without closing anything.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    public UserWeightRecordReportService(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 按照日平均计算
     * 
     * @param begDate
     * @param endDate
     * @param uno
     */
    public List<UserWeightRecordBean> getRecordsAvg(String begDate, String endDate, String uno) {
        dbs = dbHelper.getReadableDatabase();
        // Only records within begDate and endDate are averaged. Grouping by date(measuretime) gives
        // one row per calendar day, keyed as yyyy-MM-dd. id, ucode and measuretime are not
        // aggregated, so SQLite takes them from one row of the group. begDate and endDate are
        // compared as text, so they must use the same format as the stored measuretime.
        String sql = "SELECT id,ucode,userno,measuretime,date(measuretime) dt , avg(rweight) avweight, avg(rbone) avbone, avg(rbmi) avbmi, avg(rbodyfat) avbodyfat, avg(rbodywater) avbodywater, avg(rmuscale) avmuscale, avg(rvisceralfat) avvisfat, avg(rbmr) avbmr, avg(rsfat) avsfat, avg(rifat) avifat, avg(amr) avamr from t_userweight_record where userno=? and measuretime>=? and measuretime<=? group by dt";
        // The arguments bind to the three ? in order: uno to userno, then begDate and endDate as
        // an inclusive range. If measuretime is in a form that SQLite's date() cannot read, dt is
        // NULL and all such rows fall into one group.
        Cursor cursor = dbs.rawQuery(sql, new String[] { uno, begDate, endDate });
        List<UserWeightRecordBean> records = new ArrayList<>();
        UserWeightRecordBean bean;
        int id;
        String ucode, userno, measuretime;
        float rweight, rbmi, rbone, rbodyfat, rmuscle, rbodywater;
        int rvisceralfat, rbmr;
        float rsfat, rifat;
        int amr;
        // One bean is built per group; with no matching records the loop does not run and an empty
        // list, not null, is returned.
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            ucode = cursor.getString(cursor.getColumnIndex("ucode"));
            userno = cursor.getString(cursor.getColumnIndex("userno"));
            // The bean's measuretime receives the group key dt rather than a raw timestamp, so
            // each bean stands for a whole yyyy-MM-dd day.
            measuretime = cursor.getString(cursor.getColumnIndex("dt"));

            rweight = cursor.getFloat(cursor.getColumnIndex("avweight"));
            rbmi = cursor.getFloat(cursor.getColumnIndex("avbmi"));
            rbone = cursor.getFloat(cursor.getColumnIndex("avbone"));
            rbodyfat = cursor.getFloat(cursor.getColumnIndex("avbodyfat"));
            rmuscle = cursor.getFloat(cursor.getColumnIndex("avmuscale"));
            rbodywater = cursor.getFloat(cursor.getColumnIndex("avbodywater"));
            // The averages of rvisceralfat, rbmr and amr are read with getInt, so they reach the
            // bean as whole numbers; e.g. visceral fat readings of 7 and 8 average to 7.5 in SQL
            // but not in the bean.
            rvisceralfat = cursor.getInt(cursor.getColumnIndex("avvisfat"));
            rbmr = cursor.getInt(cursor.getColumnIndex("avbmr"));
            rsfat = cursor.getFloat(cursor.getColumnIndex("avsfat"));
            rifat = cursor.getFloat(cursor.getColumnIndex("avifat"));
            amr = cursor.getInt(cursor.getColumnIndex("avamr"));
            // Arguments are passed by position, and rbone goes before rbmi and rbodywater before
            // rmuscle, unlike the order they were read in, so changes must follow this argument
            // order.
            bean = new UserWeightRecordBean(id, measuretime, ucode, userno, rweight, rbone, rbmi, rbodyfat, rbodywater, rmuscle, rvisceralfat, rbmr, rsfat, rifat, amr);
            records.add(bean);
        }
        cursor.close();
        dbs.close();
        return records;
    }

    /**
     * 按照月平均计算
     * 
     * @param begDate
     * @param endDate
     * @param uno
     */
    public List<UserWeightRecordBean> getRecordsAvgBySean(String begDate, String endDate, String uno) {
        dbs = dbHelper.getReadableDatabase();
        // Grouping by strftime('%m') keys on the two-digit month alone, such as 03, so records
        // from the same month of different years within the range are averaged together.
        String sql = "SELECT id,ucode,userno,measuretime,strftime('%m',measuretime) dt , avg(rweight) avweight, avg(rbone) avbone, avg(rbmi) avbmi, avg(rbodyfat) avbodyfat, avg(rbodywater) avbodywater, avg(rmuscale) avmuscale, avg(rvisceralfat) avvisfat, avg(rbmr) avbmr, avg(rsfat) avsfat, avg(rifat) avifat, avg(amr) avamr from t_userweight_record where userno=? and measuretime>=? and measuretime<=? group by dt";
        Cursor cursor = dbs.rawQuery(sql, new String[] { uno, begDate, endDate });
        List<UserWeightRecordBean> records = new ArrayList<>();
        UserWeightRecordBean bean;
        int id;
        String ucode, userno, measuretime;
        float rweight, rbmi, rbone, rbodyfat, rmuscle, rbodywater;
        int rvisceralfat, rbmr;
        float rsfat, rifat;
        int amr;
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            ucode = cursor.getString(cursor.getColumnIndex("ucode"));
            userno = cursor.getString(cursor.getColumnIndex("userno"));
            // For this query, measuretime holds only the month key, e.g. 03, not a full date.
            measuretime = cursor.getString(cursor.getColumnIndex("dt"));

            rweight = cursor.getFloat(cursor.getColumnIndex("avweight"));
            rbmi = cursor.getFloat(cursor.getColumnIndex("avbmi"));
            rbone = cursor.getFloat(cursor.getColumnIndex("avbone"));
            rbodyfat = cursor.getFloat(cursor.getColumnIndex("avbodyfat"));
            rmuscle = cursor.getFloat(cursor.getColumnIndex("avmuscale"));
            rbodywater = cursor.getFloat(cursor.getColumnIndex("avbodywater"));
            rvisceralfat = cursor.getInt(cursor.getColumnIndex("avvisfat"));
            rbmr = cursor.getInt(cursor.getColumnIndex("avbmr"));
            rsfat = cursor.getFloat(cursor.getColumnIndex("avsfat"));
            rifat = cursor.getFloat(cursor.getColumnIndex("avifat"));
            amr = cursor.getInt(cursor.getColumnIndex("avamr"));
            bean = new UserWeightRecordBean(id, measuretime, ucode, userno, rweight, rbone, rbmi, rbodyfat, rbodywater, rmuscle, rvisceralfat, rbmr, rsfat, rifat, amr);
            records.add(bean);
        }
        cursor.close();
        dbs.close();
        return records;
    }

    /**
     * 年度报表，按月平均计算
     * 
     * @param begDate
     * @param endDate
     * @param uno
     */
    public List<UserWeightRecordBean> getRecordsAvgByYear(String begDate, String endDate, String uno) {
        dbs = dbHelper.getReadableDatabase();
        // The SQL and mapping are the same as in getRecordsAvgBySean, so both give the same result
        // for the same arguments; a range within one year keeps each month in its own group.
        String sql = "SELECT id,ucode,userno,measuretime,strftime('%m',measuretime) dt , avg(rweight) avweight, avg(rbone) avbone, avg(rbmi) avbmi, avg(rbodyfat) avbodyfat, avg(rbodywater) avbodywater, avg(rmuscale) avmuscale, avg(rvisceralfat) avvisfat, avg(rbmr) avbmr, avg(rsfat) avsfat, avg(rifat) avifat, avg(amr) avamr from t_userweight_record where userno=? and measuretime>=? and measuretime<=? group by dt";
        Cursor cursor = dbs.rawQuery(sql, new String[] { uno, begDate, endDate });
        List<UserWeightRecordBean> records = new ArrayList<>();
        UserWeightRecordBean bean;
        int id;
        String ucode, userno, measuretime;
        float rweight, rbmi, rbone, rbodyfat, rmuscle, rbodywater;
        int rvisceralfat, rbmr;
        float rsfat, rifat;
        int amr;
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            ucode = cursor.getString(cursor.getColumnIndex("ucode"));
            userno = cursor.getString(cursor.getColumnIndex("userno"));
            // measuretime again receives the two-digit month key dt.
            measuretime = cursor.getString(cursor.getColumnIndex("dt"));

            rweight = cursor.getFloat(cursor.getColumnIndex("avweight"));
            rbmi = cursor.getFloat(cursor.getColumnIndex("avbmi"));
            rbone = cursor.getFloat(cursor.getColumnIndex("avbone"));
            rbodyfat = cursor.getFloat(cursor.getColumnIndex("avbodyfat"));
            rmuscle = cursor.getFloat(cursor.getColumnIndex("avmuscale"));
            rbodywater = cursor.getFloat(cursor.getColumnIndex("avbodywater"));
            rvisceralfat = cursor.getInt(cursor.getColumnIndex("avvisfat"));
            rbmr = cursor.getInt(cursor.getColumnIndex("avbmr"));
            rsfat = cursor.getFloat(cursor.getColumnIndex("avsfat"));
            rifat = cursor.getFloat(cursor.getColumnIndex("avifat"));
            amr = cursor.getInt(cursor.getColumnIndex("avamr"));
            bean = new UserWeightRecordBean(id, measuretime, ucode, userno, rweight, rbone, rbmi, rbodyfat, rbodywater, rmuscle, rvisceralfat, rbmr, rsfat, rifat, amr);
            records.add(bean);
        }
        cursor.close();
        // The database closes on each return, while the helper stays open for the next report
        // call.
        dbs.close();
        return records;
    }
}
