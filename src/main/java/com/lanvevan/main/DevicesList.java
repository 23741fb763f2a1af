/*
 * Lists nearby Bluetooth LE devices whose names match the app's device name patterns, and lets the
 * user pick one to bind to the current registered user. A broadcast receiver, registered in
 * onCreate, collects found-device broadcasts into deviceMacs as "name\naddress" strings.
 * cteateDatas turns those strings into beans for the list adapter. Tapping a row highlights it and
 * keeps its address part in address. The save button writes that address to the shared REGISTER
 * record through the ORMLite DAO, stops scanning, flags a body-info upload and schedules a
 * reconnect, then returns result 333. A scan is restarted on the first resume and on each tap of
 * the search frame.
 */
package com.lanvevan.main;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.SharedPreferencesUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DevicesList extends BaseActivity implements View.OnClickListener {
    private final static String TAG = DevicesList.class.getSimpleName();
    private String mDeviceName;
    private String mDeviceAddress;

    private boolean mScanning;
    private BluetoothGattCharacteristic mNotifyCharacteristic;

    /**
     * One list row: the "name\naddress" text plus a highlight flag, which the item click listener
     * sets and getView reads.
     */
    class dataBean {
        private String deviceName;
        private boolean isSelect;

        public dataBean(String name) {
            this.deviceName = name;
        }


    }

    public MDrawerListAdapter mNewDevicesArrayAdapter = null;


    Dao<RegisterBean, String> registerdao = null;
    private boolean isFirstLoad = true;
    private ImageButton backBtn;
    private TextView saveBtn;
    private View frame_search;
    /**
     * Holds each found device once as a "name\naddress" string, in the order found; the adapter's
     * beans are rebuilt from it after every new find.
     */
    public List<String> deviceMacs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicelist);
        deviceMacs = new ArrayList<>();
        mNewDevicesArrayAdapter = new MDrawerListAdapter(cteateDatas(deviceMacs));

        ListView newDevicesListView = (ListView) findViewById(R.id.mylist);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        frame_search = findViewById(R.id.frame_search);
        frame_search.setOnClickListener(this);
        backBtn = (ImageButton) findViewById(R.id.back);
        saveBtn = (TextView) findViewById(R.id.save);
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // Turns Bluetooth on only when an adapter exists and is off, so the scan started in
        // onResume has a radio to use.
        if (BluetoothConstant.mBluetoothAdapter != null && !BluetoothConstant.mBluetoothAdapter.isEnabled()) {
            BluetoothConstant.mBluetoothAdapter.enable();
        }

        // The same receiver instance is unregistered in onDestroy, which keeps registration and
        // removal paired over the activity's life.
        registerReceiver(mGattUpdateReceiver2, makeGattUpdateIntentFilter());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag makes the scan reset run on the first resume only, not each time the user comes
        // back from another screen.
        if (isFirstLoad) {
            isFirstLoad = false;

            if (BluetoothConstant.mBluetoothLeService != null) {
                BluetoothConstant.mBluetoothLeService.resetScanLeDevice();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.frame_search:// 搜索
                if (BluetoothConstant.mBluetoothLeService != null) {
                    BluetoothConstant.mBluetoothLeService.resetScanLeDevice();
                }
                break;
            case R.id.save:// 确认选择
                // address is only filled by a row tap, so an empty value means no device was
                // picked and nothing is saved.
                if (address == null || address.equals("")) {
                    Toast.makeText(this, R.string.fit_notselect, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (UtilConstants.REGISTER != null)
                    UtilConstants.REGISTER.setIssync(1);
                if (UtilConstants.REGISTER != null)
                    try {
                        // The DAO is fetched once and then reused. If update throws SQLException,
                        // the catch block shows a toast and the screen stays open; the scan stop,
                        // preference write and reconnect after it are skipped.
                        if (registerdao == null) {
                            registerdao = UtilConstants.dbHelper.getRegsiterDao();
                        }
                        UtilConstants.REGISTER.setDeviceid(address);
                        UtilConstants.REGISTER.setIssync(1);
                        registerdao.update(UtilConstants.REGISTER);
                        if (BluetoothConstant.mBluetoothLeService != null)
                            BluetoothConstant.mBluetoothLeService.closeScanLeDevice();
                        if (UtilConstants.su == null)
                            UtilConstants.su = new SharedPreferencesUtil(DevicesList.this);
                        // The upload flag is kept both in the "fitsport" preferences and in the
                        // static field, so it is there after a restart and also at once in memory.
                        UtilConstants.su.editSharedPreferences("fitsport", "isneeduploadtobodyinfo", "true");
                        UtilConstants.isNeedUploadToBodyInfo = true;
                        if (BluetoothConstant.mBluetoothLeService != null)
                            BluetoothConstant.mBluetoothLeService.handler_reset_connected.postDelayed(BluetoothConstant.mBluetoothLeService.runnable_reset_connected, 1000);

                        Intent intent = new Intent();

                        // Result code 333 tells the calling screen that a device was bound.
                        setResult(333, intent);
                        finish();
                    } catch (SQLException e) {
                        LogUtils.e(TAG, "用户更新成功,但更新数据库失败");
                        Toast.makeText(this, R.string.bingfail, Toast.LENGTH_LONG).show();
                    }
                break;
            default:
                break;
        }

    }

    /**
     * 把设备名称列表转换为适配器的数据列表
     */
    private List<dataBean> cteateDatas(List<String> list) {
        List<dataBean> datalist = new ArrayList<dataBean>();

        for (int i = 0; i < list.size(); i++) {
            datalist.add(new dataBean(list.get(i)));
        }
        return datalist;

    }

    static class ViewHolder {
        TextView userName;
        LinearLayout lsitlayout;
    }

    private class MDrawerListAdapter extends BaseAdapter {

        private LayoutInflater mInflator;
        private int selectItem = -1;

        private List<dataBean> useList;

        public MDrawerListAdapter(List<dataBean> useList) {
            super();
            this.useList = useList;
            mInflator = getLayoutInflater();
        }

        /**
         * 给适配器重新设置数据源的方法
         */
        public void setUseList(List<dataBean> useList) {
            this.useList = useList;
        }

        /**
         * 给外接调用的清空的方法
         */
        public void clear() {
            useList.clear();
        }

        /**
         * Clears every row's highlight so that only the next tapped row stays highlighted.
         */
        public void clearSwlected() {
            if (useList != null) {
                for (int i = 0; i < useList.size(); i++) {
                    useList.get(i).isSelect = false;
                }

            }
        }

        @Override
        public int getCount() {
            return useList.size();
        }

        @Override
        public Object getItem(int i) {
            return useList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.device_name, null);
                viewHolder = new ViewHolder();
                viewHolder.userName = (TextView) view.findViewById(R.id.macname_tv);
                viewHolder.lsitlayout = (LinearLayout) view.findViewById(R.id.list_layout);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // A row with an empty name shows the unknown_name text instead.
            dataBean bean = (dataBean) getItem(i);
            String deviceName = bean.deviceName;
            if (!TextUtils.isEmpty(deviceName)) {
                viewHolder.userName.setText(deviceName);
            } else {
                viewHolder.userName.setText(R.string.unknown_name);
            }

            // Both branches set a color because a recycled row view would otherwise keep the
            // background of the row it showed before.
            if (bean.isSelect) {
                viewHolder.lsitlayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.fit_background));

            } else {
                viewHolder.lsitlayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
            }

            return view;
        }
    }

    String address = "";

    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            try {
                // Clear first, then mark the tapped bean, then notify, so the redraw shows exactly
                // one highlighted row.
                mNewDevicesArrayAdapter.clearSwlected();
                dataBean bean = (dataBean) mNewDevicesArrayAdapter.getItem(position);
                bean.isSelect = true;
                mNewDevicesArrayAdapter.notifyDataSetChanged();

                // 列表项格式为 "名称\n地址"，取换行后的地址部分
                String info = bean.deviceName;
                // For "Band\naabbccddeeff", indexOf gives 4 and substring(5) yields
                // "aabbccddeeff". With no newline, indexOf gives -1, so substring(0) keeps the
                // whole text.
                address = info.substring(info.indexOf("\n") + 1);
                LogUtils.e(TAG, "select mac address:" + address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mGattUpdateReceiver2);

        if (BluetoothConstant.mBluetoothLeService != null) {
            BluetoothConstant.mBluetoothLeService.closeScanLeDevice();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                finish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 关于广播的部分

    private final BroadcastReceiver mGattUpdateReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.bleapi.BLEAPI_GATT_FOUNDDEVICE".equals(action)) {
                BluetoothDevice device = (BluetoothDevice) intent.getExtras().get("device");
                // Only devices with a non-empty name that starts with DEVICE_STARTNAME or contains
                // DEVICE_STARTNAME_BL86 are listed.
                if (!TextUtils.isEmpty(device.getName())
                        && (device.getName().startsWith(BluetoothConstant.DEVICE_STARTNAME) || device.getName().contains(BluetoothConstant.DEVICE_STARTNAME_BL86))) {

                    mDeviceName = device.getName();
                    mDeviceAddress = device.getAddress();
                    // The listed address drops its colons and is lowercased, so
                    // "AA:BB:CC:DD:EE:FF" shows as "aabbccddeeff".
                    // BluetoothConstant.mDeviceAddress keeps the original colon form.
                    mDeviceAddress = mDeviceAddress.replace(":", "");
                    mDeviceAddress = mDeviceAddress.toLowerCase();
                    BluetoothConstant.mDeviceAddress = device.getAddress();
                    String name = mDeviceName + "\n" + mDeviceAddress;
                    // The duplicate check on the combined string means repeated scan hits for the
                    // same device add one row. The rebuilt beans all start unselected.
                    if (!deviceMacs.contains(name)) {

                        deviceMacs.add(name);
                        mNewDevicesArrayAdapter.setUseList(cteateDatas(deviceMacs));
                        mNewDevicesArrayAdapter.notifyDataSetChanged();
                    }
                    LogUtils.e(TAG, "get device address:=" + mDeviceAddress);
                }
            }
        }
    };


    /**
     * Matches only the found-device action that the receiver handles.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bleapi.BLEAPI_GATT_FOUNDDEVICE");
        return intentFilter;
    }
}
