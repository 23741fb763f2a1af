/*
 * Shows the device tab: whether a device is bound, the daily step target, the battery percentage
 * and step statistics, all read from the shared UtilConstants.REGISTER record and
 * BluetoothConstant state. onCreateView inflates the layout, wires the frames to onClick, builds
 * the target dialog and fills the views. Confirming a changed target while connected writes it
 * into REGISTER, saves it, sends personal and alarm settings to the device and reloads statistics.
 * Statistics come from RecordAsyncTask_Additional, which queries run records off the UI thread and
 * fills the text views in onPostExecute; loadStepsData cancels any earlier task first.
 */
package com.lanvevan.main;

import static com.lanvevan.constants.UtilConstants.REGISTER;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.KcalTimeSetDlg;
import com.lanvevan.view.TopTitleBar;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Executors;

public class Fit_Fragment_Device extends Fragment implements View.OnClickListener{

    private View mRootView;
    private TopTitleBar mTopTitleBar;
    /**
     * refreshDeviceInfo makes exactly one of frame_unbing and frame_binged visible, depending on
     * whether REGISTER holds a device id.
     */
    private View frame_unbing, frame_binged, frame_device, frame_target, frame_setting, frame_help;
    private KcalTimeSetDlg mKcalTimeSelDlg;
    /**
     * Set by the cancel listener so the dismiss callback that follows treats the close as a cancel
     * rather than a confirmation; the dismiss callback resets it.
     */
    private boolean mbCancel = false;//KCAL,TIME DIALOG
    private TextView txt_target, txt_electronic,
            txt_avgsteps, txt_totaldistance, txt_reachdays;
    /**
     * Handed to ToolUtil.saveData_Register when a new step target is confirmed.
     */
    Dao<RegisterBean, String> registerdao = null;//RegisterBean dao
    /**
     * Fetched once from UtilConstants.dbHelper on the first background run and reused by later
     * tasks.
     */
    private Dao<RunRecordBean, Integer> rundao = null; //运动记录dao
    private RunRecordService runservice = null;
    /**
     * The most recent statistics task, kept so loadStepsData can cancel it before starting a new
     * one.
     */
    private RecordAsyncTask_Additional objTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fit_fragment_device, container, false);
        // initView already starts a statistics load, so the counts begin loading before the dialog
        // and default values are set up.
        initView();

        mKcalTimeSelDlg = new KcalTimeSetDlg(getActivity(), R.style.dlgsel);
        mKcalTimeSelDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the dialog was cancelled, only the flag is cleared and the chosen value is
                // thrown away.
                if (mbCancel == true) {
                    mbCancel = false;
                } else {
                    // Only type 3 is acted on; any other type closes the dialog with no effect.
                    switch (mKcalTimeSelDlg.mnType) {
                        case 3:
                            // The check runs silently here, and on failure the new target is
                            // neither stored nor saved nor sent.
                            if(checkStatus(false) == false){
                                return;
                            }
                            // A target equal to the current one skips the save, the device write
                            // and the reload.
                            if (mKcalTimeSelDlg.mnRuntarget != REGISTER.getRuntarget()) {
                                REGISTER.setRuntarget(mKcalTimeSelDlg.mnRuntarget);
                                //更新显示
                                txt_target.setText(StringUtils.formatedstring(mKcalTimeSelDlg.mnRuntarget));
                                // Order matters: REGISTER is saved first, then the device gets the
                                // new target, and statistics reload last because completed days
                                // are counted against the target.
                                ToolUtil.saveData_Register(registerdao);
                                updateBleData();
                                loadStepsData();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        mKcalTimeSelDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mbCancel = true;
            }
        });
        //加载DEVICE FRAME显示状态
        if(REGISTER != null){
            refreshDeviceInfo();
        }
        loadDefaultData();
        return mRootView;
    }

    private void initView(){
        //初始化TitleBar
        initTopTitleBar();
        frame_unbing =  mRootView.findViewById(R.id.frame_unbing);
        frame_binged =  mRootView.findViewById(R.id.frame_binged);

        frame_device = mRootView.findViewById(R.id.frame_device);
        frame_device.setOnClickListener(this);
        frame_target = mRootView.findViewById(R.id.frame_target);
        frame_target.setOnClickListener(this);

        frame_setting = mRootView.findViewById(R.id.frame_setting);
        frame_setting.setOnClickListener(this);

        frame_help = mRootView.findViewById(R.id.frame_help);
        frame_help.setOnClickListener(this);
        txt_target = (TextView) mRootView.findViewById(R.id.txt_target);
        txt_electronic = (TextView) mRootView.findViewById(R.id.txt_electronic);
        txt_avgsteps = (TextView) mRootView.findViewById(R.id.txt_avgsteps);

        txt_totaldistance = (TextView) mRootView.findViewById(R.id.txt_totaldistance);

        txt_reachdays = (TextView) mRootView.findViewById(R.id.txt_reachdays);
        //加载历史数据
        loadStepsData();
    }
    private void initTopTitleBar(){
        mTopTitleBar = (TopTitleBar)mRootView.findViewById(R.id.top_title_bar);
        mTopTitleBar.initTitle(R.string.fit_device);
        // 8 is the value of View.GONE, and no label or handler is given for the left button.
        mTopTitleBar.initLeftBtn(8, null, null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.frame_setting:
                Intent intent = new Intent(getActivity(),Fit_Activity_Setting.class);
                startActivity(intent);
                break;
            case R.id.frame_help:
                Intent intent1 = new Intent(getActivity(),Fit_Activity_Help.class);
                startActivity(intent1);
                break;
            case R.id.frame_device:
                //NO DEVICE BOUND: DEVICE LIST, OTHERWISE: DEVICE DETAIL
                if(UtilConstants.REGISTER == null || UtilConstants.REGISTER.getDeviceid() == null || UtilConstants.REGISTER.getDeviceid().equals("")){
                    Intent it = new Intent(getActivity(), DevicesList.class);
                    startActivityForResult(it, 0);
                }else{
                    Intent it = new Intent(getActivity(), Fit_Activity_Devicedetail.class);
                    startActivityForResult(it, 0);
                }
                break;
            case R.id.frame_target:
                // Unlike the dismiss path, this check shows a toast explaining why the dialog will
                // not open.
                if(checkStatus(true) == false){
                    return;
                }
                // The dialog is shown before its value is set, and a stored target of 0 is offered
                // as 10000.
                mKcalTimeSelDlg.show();
                //设置目标步数
                if(REGISTER.getRuntarget() == 0) {
                    mKcalTimeSelDlg.setShowRuntarget(10000);
                }else{
                    mKcalTimeSelDlg.setShowRuntarget(REGISTER.getRuntarget());
                }
                break;
        }
    }

    public void refreshDeviceInfo(){
        //SHOW BOUND OR UNBOUND FRAME
        if(UtilConstants.REGISTER == null || UtilConstants.REGISTER.getDeviceid() == null || UtilConstants.REGISTER.getDeviceid().equals("")){
            frame_unbing.setVisibility(View.VISIBLE);
            // INVISIBLE hides a frame but keeps its space, so the layout does not shift between
            // the two states.
            frame_binged.setVisibility(View.INVISIBLE);
        }else{
            frame_unbing.setVisibility(View.INVISIBLE);
            frame_binged.setVisibility(View.VISIBLE);
        }
    }

    private void loadDefaultData(){
        if(UtilConstants.REGISTER != null){
            // A target of 0 is treated as unset and shown as "--"; with no REGISTER the text is
            // left as it was.
            if(UtilConstants.REGISTER.getRuntarget() == 0){
                txt_target.setText("--");
            }else{
                txt_target.setText(StringUtils.formatedstring(UtilConstants.REGISTER.getRuntarget()));
            }
        }
    }

    /**
     * Packs REGISTER's four alarms, sex, height, weight, strides, step target and antilost value
     * into one command with BlEProxHelper.fitble_setPerInfo, then writes it to the device. Hour,
     * minute and reminding strings go through Integer.parseInt and must hold decimal numbers. Each
     * repeat mask joins the ToolUtil.getWeekByIndex results for indexes 7 down to 1, adds a
     * trailing "0" and reads the string in base 2: if only index 1 gives 1, "00000010" is 2; if
     * indexes 7 and 1 give 1, "10000010" is 130. Weight is cast to int, which drops its fraction.
     */
    private void updateBleData(){
        //SYNC DATA
        String cmds = BlEProxHelper.fitble_setPerInfo(
                REGISTER.getAlarm1_enable(),
                Integer.parseInt(REGISTER.getAlarm1_hour()),
                Integer.parseInt(REGISTER.getAlarm1_minute()),
                Integer.parseInt(REGISTER.getAlarm1_reminding()),
                Integer.parseInt("" + ToolUtil.getWeekByIndex(REGISTER.getAlarm1_repeat(),7)+ToolUtil.getWeekByIndex(REGISTER.getAlarm1_repeat(),6)+ToolUtil.getWeekByIndex(REGISTER.getAlarm1_repeat(),5)+
                        ToolUtil.getWeekByIndex(REGISTER.getAlarm1_repeat(),4)+ToolUtil.getWeekByIndex(REGISTER.getAlarm1_repeat(),3)+ToolUtil.getWeekByIndex(REGISTER.getAlarm1_repeat(),2)+ToolUtil.getWeekByIndex(REGISTER.getAlarm1_repeat(),1)+"0",2),
                REGISTER.getAlarm2_enable(),
                Integer.parseInt(REGISTER.getAlarm2_hour()),
                Integer.parseInt(REGISTER.getAlarm2_minute()),
                Integer.parseInt(REGISTER.getAlarm2_reminding()),
                Integer.parseInt("" + ToolUtil.getWeekByIndex(REGISTER.getAlarm2_repeat(),7)+ToolUtil.getWeekByIndex(REGISTER.getAlarm2_repeat(),6)+ToolUtil.getWeekByIndex(REGISTER.getAlarm2_repeat(),5)+
                        ToolUtil.getWeekByIndex(REGISTER.getAlarm2_repeat(),4)+ToolUtil.getWeekByIndex(REGISTER.getAlarm2_repeat(),3)+ToolUtil.getWeekByIndex(REGISTER.getAlarm2_repeat(),2)+ToolUtil.getWeekByIndex(REGISTER.getAlarm2_repeat(),1)+"0",2),
                REGISTER.getAlarm3_enable(),
                Integer.parseInt(REGISTER.getAlarm3_hour()),
                Integer.parseInt(REGISTER.getAlarm3_minute()),
                Integer.parseInt(REGISTER.getAlarm3_reminding()),
                Integer.parseInt("" + ToolUtil.getWeekByIndex(REGISTER.getAlarm3_repeat(),7)+ToolUtil.getWeekByIndex(REGISTER.getAlarm3_repeat(),6)+ToolUtil.getWeekByIndex(REGISTER.getAlarm3_repeat(),5)+
                        ToolUtil.getWeekByIndex(REGISTER.getAlarm3_repeat(),4)+ToolUtil.getWeekByIndex(REGISTER.getAlarm3_repeat(),3)+ToolUtil.getWeekByIndex(REGISTER.getAlarm3_repeat(),2)+ToolUtil.getWeekByIndex(REGISTER.getAlarm3_repeat(),1)+"0",2),
                REGISTER.getAlarm4_enable(),
                Integer.parseInt(REGISTER.getAlarm4_hour()),
                Integer.parseInt(REGISTER.getAlarm4_minute()),
                Integer.parseInt(REGISTER.getAlarm4_reminding()),
                Integer.parseInt("" + ToolUtil.getWeekByIndex(REGISTER.getAlarm4_repeat(),7)+ToolUtil.getWeekByIndex(REGISTER.getAlarm4_repeat(),6)+ToolUtil.getWeekByIndex(REGISTER.getAlarm4_repeat(),5)+
                        ToolUtil.getWeekByIndex(REGISTER.getAlarm4_repeat(),4)+ToolUtil.getWeekByIndex(REGISTER.getAlarm4_repeat(),3)+ToolUtil.getWeekByIndex(REGISTER.getAlarm4_repeat(),2)+ToolUtil.getWeekByIndex(REGISTER.getAlarm4_repeat(),1) + "0",2),
                REGISTER.getSex(),
                REGISTER.getHeight(),
                (int)REGISTER.getWeight(),
                REGISTER.getStride_walk(),
                REGISTER.getStride_run(),
                REGISTER.getRuntarget(),
                REGISTER.getAntilost() );

        // setOverTime_perinfo is called on the main activity, when there is one, before the
        // command is written.
        if(UtilConstants.mainActivity != null){
            UtilConstants.mainActivity.setOverTime_perinfo();
        }
        ToolUtil.sendCharacteristicCMD(cmds);
    }

    private boolean checkStatus(boolean bolShowMessage){
        //CHECK BLUETOOTH STATUS
        if(BluetoothConstant.mConnected == false || BluetoothConstant.mBluetoothLeService ==null){
            if(bolShowMessage) {
                Toast.makeText(getActivity(), R.string.fit_noconnected, Toast.LENGTH_SHORT).show();
            }
            return false;
        }else if(BluetoothConstant.mDeviceAddress == null || BluetoothConstant.mDeviceAddress.equals("")){
            if(bolShowMessage) {
                Toast.makeText(getActivity(), R.string.fit_notfound, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public void refreshElectronic(int intResult){
        // -1 stands for an unknown level and is shown as "--%"; any other value is shown as a
        // percentage, such as 85 as "85%".
        if(intResult == -1){
            txt_electronic.setText("--%");
        }else{
            txt_electronic.setText(intResult + "%");
        }
    }

    public void loadStepsData(){
        // A cancelled AsyncTask does not run onPostExecute, so an older, slower query cannot
        // overwrite newer figures.
        if(objTask != null){
            objTask.cancel(true);//中断AsyncTask
        }
        // With no REGISTER the earlier task is still cancelled, but no new one starts and the
        // views keep their old values.
        if(REGISTER == null){
            return;
        }
        objTask = new RecordAsyncTask_Additional();
        objTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Results are stored in fields in doInBackground and read in onPostExecute on the UI thread,
     * so views are changed only there.
     */
    private class RecordAsyncTask_Additional extends AsyncTask<Integer, Integer, Boolean>{
        ReportDataBean lsBean_totaldays = null;
        List<ReportDataBean> lsBean_everydays = null;
        /**
         * Each load creates a new task, so this count starts at zero every time and never carries
         * over from an earlier run.
         */
        int intCompletedDays = 0;

        public RecordAsyncTask_Additional(){

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                if(rundao == null) {
                    rundao = UtilConstants.dbHelper.getRunDao();
                }
                //running service
                runservice = new RunRecordService(getActivity().getApplicationContext());

                //按天统计跑步记录
                lsBean_everydays = runservice.queryRecordsGroupByDay(REGISTER.getUcode());
                lsBean_totaldays = runservice.queryRecordsGroupTotalDays(REGISTER.getUcode());
                //统计达标天数
                if(REGISTER.getRuntarget() != 0 && lsBean_everydays!= null && lsBean_everydays.size() > 0){
                    for(int i=0;i <= lsBean_everydays.size() - 1;i++){
                        if(lsBean_everydays.get(i).getMeasurevalue() >= REGISTER.getRuntarget()){
                            intCompletedDays = intCompletedDays + 1;
                        }
                    }
                }
            } catch (SQLException e) {
                // A database error makes the task report false, and onPostExecute then leaves
                // every view unchanged.
                return false;
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Statistics views are updated only after a successful query.
            if(!result){
                return;
            }
            //总步数
            float intTotalSteps = 0;
            if(lsBean_totaldays != null){
                intTotalSteps = lsBean_totaldays.getMeasurevalue();
            }
            //AVG STEPS
            if(lsBean_everydays  != null && lsBean_everydays.size() > 0) {
                // The average divides the total by the number of days that have records, for
                // example 24000 steps over 3 days gives 8000; with no days it shows "0".
                txt_avgsteps.setText(StringUtils.formatedstring(intTotalSteps / lsBean_everydays.size()));
            }else{
                txt_avgsteps.setText("0");
            }
            //DISTANCE (km)
            float _intDistance = Math.round(StringUtils.changeOnePoint((float)(UtilConstants.REGISTER.getStride_walk()/100.0*intTotalSteps),1)/1000.0);
            txt_totaldistance.setText(StringUtils.formatedstring(_intDistance));
            //COMPLETED DAYS
            txt_reachdays.setText(StringUtils.formatedstring(intCompletedDays));
        }
    }
}
