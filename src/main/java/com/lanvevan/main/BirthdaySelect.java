/*
 * Lets the user pick a birth date on a DatePicker and hands it on as a zero-padded yyyy-MM-dd
 * string. onCreate reads the launching extras. With isnewdata "1" it keeps the name and leaves the
 * picker at its default date; otherwise it seeds the picker from the passed birthday, or
 * 1990-01-01 when none is given. The next button either forwards sex, name and the date to
 * HeightSelectActivty, or returns the date as a result and finishes.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import java.util.Calendar;

public class BirthdaySelect extends BaseActivity implements View.OnClickListener {



    private Button backButton;
    private Button nextButton;

    private DatePicker datepicker;
    private ImageView imgsex;

    /**
     * Copied from the "isnewdata" extra in onCreate, and read again by the next button, so the
     * click path depends on onCreate having set it.
     */
    private String strisnewdata = "0";
    private String strName = "";
    private String strSex = "0";
    private String strHeight = "0";

    private String strBirthday = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthdayselect);

        nextButton = (Button) findViewById(R.id.next);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int y = datepicker.getYear();
                // DatePicker months are zero-based, so one is added; January comes back as 0 and
                // becomes 1, which is padded below to "01".
                int m = datepicker.getMonth() + 1;
                int d = datepicker.getDayOfMonth();

                String year = "" + y;
                String month = "";
                String day = "";

                if (m < 10) {
                    month = "0" + m;
                } else {
                    month = "" + m;
                }
                if (d < 10) {
                    day = "0" + d;
                } else {
                    day = "" + d;
                }
                // Example: 1990, 1, 5 becomes "1990-01-05", the same shape onCreate splits when
                // seeding the picker.
                String strtmpbirthday = year + "-" + month + "-" + day;
                if (strisnewdata.equals("1")) {
                    Intent intent = new Intent(BirthdaySelect.this, HeightSelectActivty.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("isnewdata", "1");
                    mBundle.putString("sex", strSex);
                    mBundle.putString("name", strName);
                    mBundle.putString("birthday", strtmpbirthday);
                    intent.putExtras(mBundle);
                    // The result code is set and the next screen is started, but this activity is
                    // not finished on this path.
                    BirthdaySelect.this.setResult(111, intent);
                    BirthdaySelect.this.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("birthday", strtmpbirthday);
                    intent.putExtras(mBundle);
                    // Edit path: only the birthday goes back to the caller, under result code 114,
                    // and the activity closes.
                    BirthdaySelect.this.setResult(114, intent);
                    BirthdaySelect.this.finish();
                }
            }
        });

        imgsex = (ImageView) findViewById(R.id.imgsex);

        datepicker = (DatePicker) findViewById(R.id.datepicker);

        Bundle mBundle = getIntent().getExtras();
        strisnewdata = mBundle.getString("isnewdata");

            if (strisnewdata.equals("1")) {
                strName = mBundle.getString("name");
                // Left empty so the seeding block below is skipped, which means init never runs
                // and the future-date listener is not attached on this path.
                strBirthday = "";
            } else {
                strBirthday = mBundle.getString("birthday");
                if (strBirthday == null || strBirthday.equals("")) {
                    strBirthday = "1990-01-01";
                }
            }
            if (!strBirthday.equals("")) {
                int intyear = 0;
                int intmonth = 0;
                int intday = 0;
                // Each part is parsed as it appears, and any missing part stays 0. For example,
                // "1990-01-01" gives year 1990, month 0 (DatePicker's January) and day 1.
                String[] dateParts = strBirthday.split("-");
                for (int i = 0; i < dateParts.length; i++) {
                    if (i == 0) {
                        intyear = Integer.parseInt(dateParts[0]);
                    }
                    if (i == 1) {
                        intmonth = Integer.parseInt(dateParts[1]) - 1;
                    }
                    if (i == 2) {
                        intday = Integer.parseInt(dateParts[2]);
                    }
                }
                datepicker.init(intyear, intmonth, intday, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A date after now snaps the picker back to today, and passing this
                        // listener again keeps the check active after the reset.
                        if (isDateAfter(view)) {
                            Calendar mCalendar = Calendar.getInstance();
                            view.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);
                        }
                    }

                    // 判断日期是否在当前日期之后
                    private boolean isDateAfter(DatePicker tempView) {
                        Calendar mCalendar = Calendar.getInstance();
                        Calendar tempCalendar = Calendar.getInstance();
                        // Hours, minutes and seconds are zeroed but milliseconds are not, so
                        // today's date falls before the current moment and is kept, while tomorrow
                        // falls after it and is reset.
                        tempCalendar.set(tempView.getYear(), tempView.getMonth(), tempView.getDayOfMonth(), 0, 0, 0);
                        return tempCalendar.after(mCalendar);
                    }
                });
                datepicker.updateDate(intyear, intmonth, intday);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }
}
