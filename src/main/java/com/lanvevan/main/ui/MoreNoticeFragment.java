/*
 * Settings screen for the band's notice features, driven by a shared static settings object and
 * the static Bluetooth connection state. onViewCreated finds the rows and icons and registers this
 * fragment as the click listener for each row. onResume calls loadDefault, which redraws icons and
 * the summary labels from UtilConstants.REGISTER. onClick acts only while BluetoothConstant
 * reports a live service. It either flips a flag in REGISTER, saves it with
 * ToolUtil.saveData_Register and sends a rebuilt command through ToolUtil.sendCharacteristicCMD,
 * or opens a sub-activity that edits the same shared settings.
 */
package com.lanvevan.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.main.Fit_Activity_AppNotice;
import com.lanvevan.main.Fit_Activity_Camera;
import com.lanvevan.main.Fit_Activity_Jiuzuo;
import com.lanvevan.main.Fit_Activity_Naozhong;
import com.lanvevan.main.Fit_Activity_Wurao;
import com.lanvevan.main.R;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.ShowDialog_DeviceSet;
import com.lanvevan.view.ShowDialog_Message;
import com.lanvevan.view.TopTitleBar;

/**
 * One onClick serves every row, dispatching on the clicked view's id.
 */
public class MoreNoticeFragment extends Fragment implements View.OnClickListener{

    private View frame_shakecamera;
    private  View  frame_naozhong;
    private  View   frame_dabiao;
    private  View frame_wurao;
    private  TextView  txt_appnotice;
    private  TextView txt_naozhong;
    private  TextView  txt_jiuzuo;
    /**
     * Icons switched between the fit_open and fit_close drawables, both on click and on each
     * resume.
     */
    private ImageView img_shakecamera;
    private ImageView img_laidian,img_duanxin,img_youjian,img_dabiao;
    private View frame_appnotice,frame_laidian,frame_duanxin,frame_youjian, frame_jiuzuo,frame_liangping;
    private TopTitleBar mTopTitleBar;
    public static MoreNoticeFragment newInstance(String param1, String param2) {
        MoreNoticeFragment fragment = new MoreNoticeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MoreNoticeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Only inflates here; the view lookups happen in onViewCreated, which runs before
        // onResume, so loadDefault can rely on the fields being set.
        return inflater.inflate(R.layout.fragment_more_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        txt_naozhong=(TextView)view.findViewById(R.id.txt_naozhong);
        txt_appnotice=(TextView)view.findViewById(R.id.txt_appnotice);
        txt_jiuzuo=(TextView)view.findViewById(R.id.txt_jiuzuo);

        // Each row frame registered here lands in the matching case of onClick.
        frame_shakecamera=view.findViewById(R.id.frame_shakecamera);
        frame_shakecamera.setOnClickListener(this);
        frame_naozhong=view.findViewById(R.id.frame_naozhong);
        frame_naozhong.setOnClickListener(this);

        frame_appnotice=view.findViewById(R.id.frame_appnotice);
        frame_appnotice.setOnClickListener(this);

        frame_laidian=view.findViewById(R.id.frame_laidian);
        frame_laidian.setOnClickListener(this);
        frame_duanxin=view.findViewById(R.id.frame_duanxin);
        frame_duanxin.setOnClickListener(this);
        frame_youjian=view.findViewById(R.id.frame_youjian);
        frame_youjian.setOnClickListener(this);
        frame_dabiao=view.findViewById(R.id.frame_dabiao);
        frame_dabiao.setOnClickListener(this);
        frame_wurao=view.findViewById(R.id.frame_wurao);
        frame_wurao.setOnClickListener(this);
        frame_jiuzuo=view.findViewById(R.id.frame_jiuzuo);
        frame_jiuzuo.setOnClickListener(this);
        img_shakecamera=(ImageView)view.findViewById(R.id.img_shakecamera);
        img_laidian=(ImageView)view.findViewById(R.id.img_laidian);
        img_duanxin=(ImageView)view.findViewById(R.id.img_duanxin);
        img_youjian=(ImageView)view.findViewById(R.id.img_youjian);

        img_dabiao=(ImageView)view.findViewById(R.id.img_dabiao);

        // This row has no icon field; onClick looks up img_liangping inside the clicked row view
        // instead.
        frame_liangping=view.findViewById(R.id.frame_liangping);
        frame_liangping.setOnClickListener(this);
    }
    /**
     * Shared by the sub-activity cases and overwritten on each click, so it only ever holds the
     * latest value.
     */
    Intent intent;
    ShowDialog_Message  message;
     ShowDialog_DeviceSet message_setting;
    /**
     *检测手环连接状态
     */
    private boolean checkStatus(boolean bolShowMessage)
    {
        // Returns true only when connected, the service exists and a device address is present;
        // the first failing check picks the toast. Example: connected with a null address shows
        // fit_notfound and returns false.
        boolean bolret=true;
        //蓝牙是否断开
        if (!BluetoothConstant.mConnected || BluetoothConstant.mBluetoothLeService == null)
        {
            bolret=false;
            if (bolShowMessage)
            {
                Toast.makeText(getActivity(), R.string.fit_noconnected, Toast.LENGTH_SHORT).show();
            }
        }
        //手环是否存在
        else if (BluetoothConstant.mDeviceAddress == null || BluetoothConstant.mDeviceAddress.equals(""))
        {
            if (bolShowMessage)
            {
                Toast.makeText(getActivity(), R.string.fit_notfound, Toast.LENGTH_SHORT).show();
            }
            bolret=false;
        }
        return bolret;
    }

    @Override
    public void onClick(View v) {

        // No DAO is obtained in this method; each save call below receives this null value as is.
        Dao<RegisterBean,String> registerdao=null;
        // Every case needs a connection here; otherwise a toast is shown and no setting changes.
        if (BluetoothConstant.mConnected && BluetoothConstant.mBluetoothLeService != null)
        {
            switch (v.getId()) {


                case R.id.frame_liangping:
                   {
                       // Beyond the outer connection test, this row also requires a stored device
                       // address before toggling.
                       if (checkStatus(true))
                       {
                           // Only 0 switches to on; any other value, such as 1 or 2, is set to 0.
                           if ( UtilConstants.REGISTER.getLiangping()==0) {
                               UtilConstants.REGISTER.setLiangping(1);
                               ((ImageView)((ViewGroup)v).findViewById(R.id.img_liangping)).setImageResource(R.drawable.fit_open);
                           }
                           else
                           {
                               UtilConstants.REGISTER.setLiangping(0);
                               ((ImageView)((ViewGroup)v).findViewById(R.id.img_liangping)).setImageResource(R.drawable.fit_close);
                           }

                           // The change is stored first, then a full device-parameter command is
                           // rebuilt from all current REGISTER fields, not just this flag. The
                           // four time strings must parse as decimal integers, or Integer.parseInt
                           // throws NumberFormatException out of onClick.
                           ToolUtil.saveData_Register(registerdao);
                           ToolUtil.sendCharacteristicCMD(BlEProxHelper.fitble_setDevicePar(UtilConstants.REGISTER.getZuoyoushou(),
                                   UtilConstants.REGISTER.getDateformat(), UtilConstants.REGISTER.getLiangping(), UtilConstants.REGISTER.getEnable_wurao(),
                                   Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()),
                                   Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute())));


                       }
                   }
                   break;
                case R.id.frame_wurao: {
                    // Sub-activities edit REGISTER; on return, onResume runs loadDefault, which
                    // refreshes the summary labels.
                    intent = new Intent(getContext(), Fit_Activity_Wurao.class);
                    startActivityForResult(intent, 0);
                }
                break;

                case R.id.frame_laidian: {
                    // The check here is the reverse of the liangping row: only 1 switches off, and
                    // any other value becomes 1.
                    if (UtilConstants.REGISTER.getEnable_laidian() == 1) {
                        UtilConstants.REGISTER.setEnable_laidian(0);
                        img_laidian.setImageResource(R.drawable.fit_close);
                    } else {
                        UtilConstants.REGISTER.setEnable_laidian(1);
                        img_laidian.setImageResource(R.drawable.fit_open);
                    }
                    ToolUtil.saveData_Register(registerdao);
                    // updateBleData resends all eleven notice flags, so the band gets the whole
                    // set each time, not just the one that changed.
                    updateBleData();

                    intent = new Intent();

                }
                break;

                case R.id.frame_naozhong: {
                    intent = new Intent(getContext(), Fit_Activity_Naozhong.class);
                    startActivityForResult(intent, 0);
                }
                break;

                case R.id.frame_appnotice: {
                    intent = new Intent(getContext(), Fit_Activity_AppNotice.class);
                    startActivityForResult(intent, 0);
                }
                break;
                case R.id.frame_jiuzuo: {
                    intent = new Intent(getContext(), Fit_Activity_Jiuzuo.class);
                    startActivityForResult(intent, 0);
                }
                break;

                case R.id.frame_duanxin: {
                    if (UtilConstants.REGISTER.getEnable_duanxin() == 1) {
                        UtilConstants.REGISTER.setEnable_duanxin(0);
                        img_duanxin.setImageResource(R.drawable.fit_close);
                    } else {
                        UtilConstants.REGISTER.setEnable_duanxin(1);
                        img_duanxin.setImageResource(R.drawable.fit_open);
                    }
                    ToolUtil.saveData_Register(registerdao);
                    updateBleData();

                    intent = new Intent();
                }
                break;

                case R.id.frame_youjian: {
                    if (UtilConstants.REGISTER.getEnable_youjian() == 1) {
                        UtilConstants.REGISTER.setEnable_youjian(0);
                        img_youjian.setImageResource(R.drawable.fit_close);
                    } else {
                        UtilConstants.REGISTER.setEnable_youjian(1);
                        img_youjian.setImageResource(R.drawable.fit_open);
                    }

                    ToolUtil.saveData_Register(registerdao);
                    updateBleData();

                    intent = new Intent();
                }
                break;
                case R.id.frame_dabiao: {
                    if (UtilConstants.REGISTER.getEnable_dabiao() == 1) {
                        UtilConstants.REGISTER.setEnable_dabiao(0);
                        img_dabiao.setImageResource(R.drawable.fit_close);
                    } else {
                        UtilConstants.REGISTER.setEnable_dabiao(1);
                        img_dabiao.setImageResource(R.drawable.fit_open);
                    }

                    ToolUtil.saveData_Register(registerdao);
                    updateBleData();


                    intent = new Intent();
                }
                break;

                // The camera-enable command is sent before the camera screen opens; this case does
                // not change UtilConstants._is_state_shakecamera, which is what loadDefault reads
                // for this icon.
                case R.id.frame_shakecamera:
                {
                    cmds= BlEProxHelper.fitble_camera_enable();
                    ToolUtil.sendCharacteristicCMD(cmds);

                    Intent   intent2= new Intent(getContext(),Fit_Activity_Camera.class);
                    startActivity(intent2);
                }
                break;

                default:
                    break;
            }
        }
        else
        {
            // Reached for every row while disconnected, so none of the cases above can run without
            // a live service.
            Toast.makeText(getActivity(), R.string.fit_noconnected, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Written only by the shake-camera case; updateBleData declares its own local variable with
     * the same name.
     */
    String cmds;

    /**
     * Only 0 shows the closed icon; any other value shows open. For example, a stored 2 displays
     * as open, even though onClick would then turn it to 1 on the next tap.
     */
    private void loadDefault() {
        if (!  UtilConstants._is_state_shakecamera)
        {
            img_shakecamera.setImageResource(R.drawable.fit_close);
        }
        else
        {
            img_shakecamera.setImageResource(R.drawable.fit_open);
        }

        if (UtilConstants.REGISTER.getEnable_laidian()==0)
        {
            img_laidian.setImageResource(R.drawable.fit_close);
        }
        else
        {
            img_laidian.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_duanxin()==0)
        {
            img_duanxin.setImageResource(R.drawable.fit_close);
        }
        else
        {
            img_duanxin.setImageResource(R.drawable.fit_open);
        }

        if (UtilConstants.REGISTER.getEnable_youjian()==0)
        {
            img_youjian.setImageResource(R.drawable.fit_close);
        }
        else
        {
            img_youjian.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_dabiao()==0)
        {
            img_dabiao.setImageResource(R.drawable.fit_close);
        }
        else
        {
            img_dabiao.setImageResource(R.drawable.fit_open);
        }
        //久坐
        if (UtilConstants.REGISTER.getJiuzuo_enable() == 1) {
            txt_jiuzuo.setText(R.string.fit_find_opened);
        } else {
            txt_jiuzuo.setText(R.string.fit_find_unopen);
        }

        // The label shows opened if any one of the eleven notice flags sent in updateBleData is 1.
        if (UtilConstants.REGISTER.getEnable_qq() == 1 ||
                UtilConstants.REGISTER.getEnable_wechat() == 1 ||
                UtilConstants.REGISTER.getEnable_duanxin() == 1 ||
                UtilConstants.REGISTER.getEnable_facebook() == 1 ||
                UtilConstants.REGISTER.getEnable_line() == 1 ||
                UtilConstants.REGISTER.getEnable_laidian() == 1 ||
                UtilConstants.REGISTER.getEnable_skype() == 1 ||
                UtilConstants.REGISTER.getEnable_twitter() == 1 ||
                UtilConstants.REGISTER.getEnable_whatsapp() == 1 ||
                UtilConstants.REGISTER.getEnable_youjian() == 1 ||
                UtilConstants.REGISTER.getEnable_weibo() == 1) {
            txt_appnotice.setText(R.string.fit_find_opened);
        } else {
            txt_appnotice.setText(R.string.fit_find_unopen);
        }
        //闹钟
        if (UtilConstants.REGISTER.getAlarm1_enable() == 1 ||
                UtilConstants.REGISTER.getAlarm2_enable() == 1 ||
                UtilConstants.REGISTER.getAlarm3_enable() == 1 ||
                UtilConstants.REGISTER.getAlarm4_enable() == 1) {
            // The alarm label reads opened if any one of the four alarm slots is enabled.
            txt_naozhong.setText(R.string.fit_find_opened);
        } else {
            txt_naozhong.setText(R.string.fit_find_unopen);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so changes made in the sub-activities opened from onClick
        // show up once they close.
        loadDefault();
    }

    /**
     * 根据设置数据修改手环设置
     */
    private void updateBleData() {
        // Arguments are positional: call, message, mail, then the eight app flags in this order.
        // This order must line up with fitble_setNotify's parameters, or flags land on the wrong
        // notice.
        String cmds = BlEProxHelper
                .fitble_setNotify(UtilConstants.REGISTER.getEnable_laidian(), UtilConstants.REGISTER.getEnable_duanxin(),
                        UtilConstants.REGISTER.getEnable_youjian(),
                        UtilConstants.REGISTER.getEnable_wechat(), UtilConstants.REGISTER.getEnable_qq(), UtilConstants.REGISTER.getEnable_weibo(),
                        UtilConstants.REGISTER.getEnable_facebook(), UtilConstants.REGISTER.getEnable_twitter(), UtilConstants.REGISTER.getEnable_skype(),
                        UtilConstants.REGISTER.getEnable_line(), UtilConstants.REGISTER.getEnable_whatsapp());
        // This method checks no connection itself; every caller is inside onClick's connection
        // test.
        ToolUtil.sendCharacteristicCMD(cmds);

    }

}
