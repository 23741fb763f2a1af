/*
 * Edits the current user's profile (nickname, sex, height, weight, birthday, walking and running
 * stride, round avatar) and saves it. loadUserInfo copies the shared UtilConstants.REGISTER into
 * working fields and labels. The picker dialogs, the nickname dialog and the gallery/camera → crop
 * → onActivityResult chain change only those working fields. On save, checkbeforesave must pass
 * before saveData copies the fields back into REGISTER and persists them. The "isfirstuse" intent
 * extra switches between two modes. In first-use mode the score panel is hidden, back asks before
 * leaving, and saving opens the main menu. Otherwise onResume loads day and step stats once, and
 * saving broadcasts the change and returns a result.
 */
package com.lanvevan.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.imp.CustomDialogEvent;
import com.custom.imp.CustomDialogEventTwo;
import com.custom.view.DateSelDlg;
import com.custom.view.MyPhoneShowDialog;
import com.custom.view.SettingDataSelDlg;
import com.custom.view.ShowDialog;
import com.j256.ormlite.dao.Dao;
import com.utils.CircleUtil;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.util.ImageUtil;
import com.lanvevan.util.SharedPreferencesUtil;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.util.UID;
import com.lanvevan.view.TopTitleBar;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Acts as the single click listener for every editable row and the save button, switching on the
 * view id.
 */
public class Fit_Activity_Perinfo extends BaseActivity implements View.OnClickListener
{
    private TopTitleBar mTopTitleBar;

    private View frame_score, frame_image_heard, frame_nickname, frame_sex, frame_height, frame_weight, frame_birthday, frame_stridewalk, frame_striderun;

    private TextView txt_maxsteps, txt_days, txt_name, txt_name2, txt_sex, txt_height, txt_weight, txt_birthday, txt_walkstride, txt_runstride;

    private ImageView my_image_heard;

    private Button btn_save;

    /**
     * Working copies of the profile. They reach REGISTER only in saveData, so leaving the screen
     * without saving discards edits. Empty strings and zero numbers mean "not set", and
     * checkbeforesave rejects them.
     */
    private String strPhoto = "", strNickname = "", strBirthday = "";
    private int intSex = 0, intHeight = 0, intStride_walk = 0, intStride_run = 0;
    private float fWeight = 0.0f;

    private SettingDataSelDlg msettingDataSelDlg;

    private DateSelDlg mdateSelDlg;

    /**
     * Shared by both picker dialogs. Each cancel listener sets it, and the dismiss listener that
     * follows sees it, skips applying the picked value, and clears it for the next use.
     */
    private boolean mbCancel = false;

    /**
     * Read from the launching intent. It controls the title bar's left button, the score panel,
     * the back key and where saving leads.
     */
    private boolean isFirstUse = false;

    /**
     * Makes onResume start the stats task only on the first resume of this instance, not on every
     * return to the screen.
     */
    private boolean isFirstLoad = true;

    String strEnteredName = "";

    private Dao<RunRecordBean, Integer> rundao = null;
    private RunRecordService runservice = null;
    private RecordAsyncTask_Additional objTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fit_activity_perinfo);

        // The launching intent must carry an extras bundle; getBoolean gives false when the key
        // itself is absent.
        isFirstUse = this.getIntent().getExtras().getBoolean("isfirstuse");

        // initView must run first because loadUserInfo writes into the views it looks up.
        initView();
        loadUserInfo();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (isFirstLoad)
        {
            isFirstLoad = false;
            // Stats are loaded only for an existing user; in first-use mode their panel is hidden.
            if (!isFirstUse)
            {
                loadAdditionalData();
            }
        }
    }

    private void initView()
    {
        initTopTitleBar();

        frame_score = findViewById(R.id.frame_score);
        txt_maxsteps = (TextView) findViewById(R.id.txt_maxsteps);
        txt_days = (TextView) findViewById(R.id.txt_days);

        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_name2 = (TextView) findViewById(R.id.txt_name2);
        txt_sex = (TextView) findViewById(R.id.txt_sex);
        txt_height = (TextView) findViewById(R.id.txt_height);
        txt_weight = (TextView) findViewById(R.id.txt_weight);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);
        txt_walkstride = (TextView) findViewById(R.id.txt_walkstride);
        txt_runstride = (TextView) findViewById(R.id.txt_runstride);

        my_image_heard = (ImageView) findViewById(R.id.my_image_heard);
        frame_image_heard = findViewById(R.id.frame_image_heard);
        frame_image_heard.setOnClickListener(this);

        frame_nickname = findViewById(R.id.frame_nickname);
        frame_nickname.setOnClickListener(this);

        frame_sex = findViewById(R.id.frame_sex);
        frame_sex.setOnClickListener(this);

        frame_height = findViewById(R.id.frame_height);
        frame_height.setOnClickListener(this);

        frame_weight = findViewById(R.id.frame_weight);
        frame_weight.setOnClickListener(this);

        frame_birthday = findViewById(R.id.frame_birthday);
        frame_birthday.setOnClickListener(this);

        frame_stridewalk = findViewById(R.id.frame_stridewalk);
        frame_stridewalk.setOnClickListener(this);

        frame_striderun = findViewById(R.id.frame_striderun);
        frame_striderun.setOnClickListener(this);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        // One dialog instance serves every numeric and sex picker. On dismiss, its mnType selects
        // which field receives mStrRet, the chosen value as a string.
        msettingDataSelDlg = new SettingDataSelDlg(Fit_Activity_Perinfo.this, R.style.dlgsel);
        msettingDataSelDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (mbCancel)
                {
                    mbCancel = false;
                }
                else
                {
                    // Type 2 sets height, 3 sex, 4 weight, 6 walking stride and 7 running stride;
                    // any other type is ignored. mStrRet must parse as a number here, or
                    // parseInt/parseFloat throws.
                    switch (msettingDataSelDlg.mnType)
                    {
                    case 2:
                    {
                        intHeight = Integer.parseInt(msettingDataSelDlg.mStrRet);
                        txt_height.setText(intHeight + getString(R.string.fit_heightunit));
                    }
                        break;

                    case 3:
                    {
                        intSex = Integer.parseInt(msettingDataSelDlg.mStrRet);
                        // Sex code 0 shows the male label and every other value the female label,
                        // the same rule loadUserInfo uses.
                        if (intSex == 0)
                        {
                            txt_sex.setText(getResources().getString(R.string.fit_male));
                        }
                        else
                        {
                            txt_sex.setText(getResources().getString(R.string.fit_female));
                        }
                    }
                        break;

                    case 4:
                    {
                        fWeight = Float.parseFloat(msettingDataSelDlg.mStrRet);
                        txt_weight.setText(ToolUtil.changeOnePoint(fWeight, 1) + getString(R.string.fit_weightunit));
                    }
                        break;

                    case 6:
                    {
                        intStride_walk = Integer.parseInt(msettingDataSelDlg.mStrRet);
                        // Stride labels use the same unit string as height.
                        txt_walkstride.setText(intStride_walk + getString(R.string.fit_heightunit));
                    }
                        break;

                    case 7:
                    {
                        intStride_run = Integer.parseInt(msettingDataSelDlg.mStrRet);
                        txt_runstride.setText(intStride_run + getString(R.string.fit_heightunit));
                    }
                        break;
                    default:
                        break;
                    }
                }
            }
        });

        msettingDataSelDlg.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                mbCancel = true;
            }
        });
        // Touching outside counts as a cancel, so it goes through the cancel listener and leaves
        // the field unchanged.
        msettingDataSelDlg.setCanceledOnTouchOutside(true);

        mdateSelDlg = new DateSelDlg(Fit_Activity_Perinfo.this, R.style.dlgsel);
        mdateSelDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (mbCancel)
                {
                    mbCancel = false;
                }
                else
                {
                    // The birthday is kept exactly as the date dialog's string. The same string
                    // presets the dialog on the next open and goes to REGISTER on save.
                    strBirthday = mdateSelDlg.mStrRet;
                    txt_birthday.setText(mdateSelDlg.mStrRet);
                }
            }
        });

        mdateSelDlg.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                mbCancel = true;
            }
        });
        mdateSelDlg.setCanceledOnTouchOutside(true);

        if (isFirstUse)
        {
            // In first-use mode no records exist yet, so the max-steps/days panel is hidden.
            frame_score.setVisibility(View.GONE);
        }
    }

    private void initTopTitleBar()
    {
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
        mTopTitleBar.initTitle(R.string.fit_perinfo);
        if (isFirstUse)
        {
            mTopTitleBar.initLeftBtn(4, "", null);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.frame_sex:
            // Each numeric row shows the shared dialog and then passes it the current value, so
            // the picker opens at what is already set.
            msettingDataSelDlg.show();
            msettingDataSelDlg.setSex();
            break;
        case R.id.frame_birthday:
            if (null != mdateSelDlg)
            {
                mdateSelDlg.show();
                mdateSelDlg.setShowDate(strBirthday);
            }
            break;
        case R.id.frame_height:
            msettingDataSelDlg.show();
            msettingDataSelDlg.setHigh(intHeight);
            break;
        case R.id.frame_weight:
            msettingDataSelDlg.show();
            msettingDataSelDlg.set_body(fWeight);
            break;
        case R.id.frame_image_heard: {
            // Avatar source menu: photo() starts the gallery picker and camal() the camera;
            // level() and cancel() do nothing.
            MyPhoneShowDialog dialog = new MyPhoneShowDialog(Fit_Activity_Perinfo.this, R.style.dialog, new CustomDialogEventTwo()
            {
                @Override
                public void photo()
                {
                    gallery();
                }

                @Override
                public void level()
                {
                }

                @Override
                public void cancel()
                {
                }

                @Override
                public void camal()
                {
                    camera();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
            break;
        case R.id.frame_nickname:
            showDialog();

            break;
        case R.id.frame_stridewalk:
            msettingDataSelDlg.show();
            msettingDataSelDlg.setStride_walk(intStride_walk);
            break;
        case R.id.frame_striderun:
            msettingDataSelDlg.show();
            msettingDataSelDlg.setStride_run(intStride_run);
            break;
        case R.id.btn_save:
        {
            // Nothing is written unless every required field passes validation; a failing check
            // only shows its toast.
            if (checkbeforesave())
            {
                saveData();
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * Prefills the dialog title with the current nickname label. yes() reads the text from
     * ShowDialog's static edit view, and input that is blank after trimming leaves the nickname
     * unchanged.
     */
    public void showDialog()
    {
        String titleText = "";
        if (!TextUtils.isEmpty(txt_name.getText()))
        {
            titleText = txt_name.getText().toString();
        }
        ShowDialog dialog = new ShowDialog(Fit_Activity_Perinfo.this, R.style.dialog, new CustomDialogEvent()
        {
            @Override
            public void yes()
            {
                strEnteredName = ShowDialog.dialog_editview.getText().toString().trim();
                if (!strEnteredName.equals(""))
                {
                    strNickname = strEnteredName;
                    txt_name.setText(strEnteredName);
                    txt_name2.setText(strEnteredName);
                }
            }

            @Override
            public void back()
            {

            }
        }, titleText);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * With a null REGISTER the fields keep their defaults, the labels keep their layout text, and
     * only the default avatar is set. The stored photo is a path relative to /sdcard/; if that
     * file is missing, the default frame image is shown instead.
     */
    private void loadUserInfo()
    {
        if (UtilConstants.REGISTER != null)
        {
            strNickname = UtilConstants.REGISTER.getNickname();
            intSex = UtilConstants.REGISTER.getSex();
            intHeight = UtilConstants.REGISTER.getHeight();
            fWeight = UtilConstants.REGISTER.getWeight();
            strBirthday = UtilConstants.REGISTER.getBirthday();
            intStride_walk = UtilConstants.REGISTER.getStride_walk();
            intStride_run = UtilConstants.REGISTER.getStride_run();

            txt_name.setText(UtilConstants.REGISTER.getNickname());
            txt_name2.setText(UtilConstants.REGISTER.getNickname());
            if (UtilConstants.REGISTER.getSex() == 0)
            {
                txt_sex.setText(getString(R.string.fit_male));
            }
            else
            {
                txt_sex.setText(getString(R.string.fit_female));
            }
            txt_height.setText(UtilConstants.REGISTER.getHeight() + getString(R.string.fit_heightunit));
            txt_weight.setText(ToolUtil.changeOnePoint(UtilConstants.REGISTER.getWeight(), 1) + getString(R.string.fit_weightunit));
            txt_birthday.setText(UtilConstants.REGISTER.getBirthday());
            txt_walkstride.setText(UtilConstants.REGISTER.getStride_walk() + getString(R.string.fit_heightunit));
            txt_runstride.setText(UtilConstants.REGISTER.getStride_run() + getString(R.string.fit_heightunit));
        }

        if (UtilConstants.REGISTER == null || UtilConstants.REGISTER.getPhoto() == null || UtilConstants.REGISTER.getPhoto().equals(""))
        {
            my_image_heard.setImageBitmap(CircleUtil.toRoundBitmap(Fit_Activity_Perinfo.this, BitmapFactory.decodeResource(getResources(), R.drawable.picture_frame)));
        }
        else
        {
            strPhoto = UtilConstants.REGISTER.getPhoto();
            File file = new File("/sdcard/" + UtilConstants.REGISTER.getPhoto());
            if (file.exists())
            {
                ImageUtil imgutil = new ImageUtil();
                Bitmap thumb = null;
                // Loads the stored image, then CircleUtil crops it to a round bitmap for the
                // header view.
                thumb = imgutil.getBitmapTodifferencePath("/sdcard/" + UtilConstants.REGISTER.getPhoto(), this);
                my_image_heard.setImageBitmap(CircleUtil.toRoundBitmap(Fit_Activity_Perinfo.this, thumb));
            }
            else
            {
                my_image_heard.setImageBitmap(CircleUtil.toRoundBitmap(Fit_Activity_Perinfo.this, BitmapFactory.decodeResource(getResources(), R.drawable.picture_frame)));
            }
        }
    }

    Dao<RegisterBean, String> registerdao = null;

    /**
     * Writes the shared REGISTER row through the register DAO. A SQLException is caught and
     * dropped, so the caller cannot tell whether the update happened.
     */
    private void updateUserInfo()
    {
        try
        {
            Dao<RegisterBean, String> userdao = UtilConstants.dbHelper.getRegsiterDao();
            userdao.update(UtilConstants.REGISTER);
        }
        catch (SQLException e)
        {
        }
    }

    /**
     * Records the new relative path in strPhoto, which is saved to REGISTER only by saveData, and
     * shows the image rounded. Unlike loadUserInfo, a path whose file is missing leaves the
     * current avatar as it is.
     */
    public void savePhoto(Context context, String photo)
    {
        strPhoto = photo;
        if (strPhoto == null || strPhoto.equals(""))
        {
            my_image_heard.setImageBitmap(CircleUtil.toRoundBitmap(Fit_Activity_Perinfo.this, BitmapFactory.decodeResource(getResources(), R.drawable.picture_frame)));
        }
        else
        {
            File file = new File("/sdcard/" + strPhoto);
            if (file.exists())
            {
                ImageUtil imgutil = new ImageUtil();
                Bitmap thumb = null;
                thumb = imgutil.getBitmapTodifferencePath("/sdcard/" + strPhoto, context);
                my_image_heard.setImageBitmap(CircleUtil.toRoundBitmap(context, thumb));
            }
        }
    }

    // 打开相册
    public void gallery()
    {
        // Lets any app handling image picks return one image; the result arrives under
        // PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, UtilConstants.PHOTO_REQUEST_GALLERY);
    }

    // 打开相机
    public void camera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用
        if (hasSdcard())
        {
            // With storage mounted, the camera writes its full image to temp_photo.jpg in the
            // external storage root. The camera branch of onActivityResult reads that same file
            // back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, UtilConstants.PHOTO_REQUEST_CAMERA);
    }

    // 裁剪
    private void crop(Uri uri)
    {
        // Requests a square (1:1) crop scaled to 100×100 as PNG. return-data makes the cropper
        // send the bitmap back in the "data" extra, which is read under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("outputFormat", "png");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, UtilConstants.PHOTO_REQUEST_CUT);
    }

    private boolean hasSdcard()
    {
        // 判断是否存在sd卡
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    private Bitmap bitmap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Branches go by request code alone. For the gallery, a null result intent skips cropping.
        if (requestCode == UtilConstants.PHOTO_REQUEST_GALLERY)
        {
            if (data != null)
            {
                Uri uri = data.getData();
                crop(uri);
            }
        }
        else if (requestCode == UtilConstants.PHOTO_REQUEST_CAMERA)
        {
            // Crops the camera's temp file only while storage is mounted; otherwise the capture
            // result is dropped.
            if (hasSdcard())
            {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            }
        }
        else if (requestCode == UtilConstants.PHOTO_REQUEST_CUT)
        {
            try
            {
                // Any failure from here on, including a missing result intent, falls into the
                // catch, is logged, and leaves the avatar unchanged.
                bitmap = data.getParcelableExtra("data");
                bitmap = ImageUtil.zoomImg(bitmap, 100, 100);
                // The bitmap is scaled to 100×100 again, saved under "/userimage/" with a name
                // from UID.getImage(), and the returned string is handed to savePhoto, which
                // treats it as relative to /sdcard/.
                String img = ImageUtil.saveBitmap("/userimage/", UID.getImage(), bitmap);
                savePhoto(Fit_Activity_Perinfo.this, img);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveData()
    {
        // REGISTER must be non-null here, because every field is copied into it before persisting.
        UtilConstants.REGISTER.setPhoto(strPhoto);
        UtilConstants.REGISTER.setNickname(strNickname);
        UtilConstants.REGISTER.setSex(intSex);
        UtilConstants.REGISTER.setHeight(intHeight);
        UtilConstants.REGISTER.setWeight(fWeight);
        UtilConstants.REGISTER.setBirthday(strBirthday);
        UtilConstants.REGISTER.setStride_walk(intStride_walk);
        UtilConstants.REGISTER.setStride_run(intStride_run);

        ToolUtil.saveData_Register(registerdao);

        // Both the stored preference strings and the in-memory UtilConstants flags are updated, so
        // the running app and the next launch agree that first use is over and body info still
        // needs uploading.
        if (isFirstUse)
        {
            if (UtilConstants.su == null)
            {
                UtilConstants.su = new SharedPreferencesUtil(Fit_Activity_Perinfo.this);
            }
            UtilConstants.su.editSharedPreferences("fitsport", "isfirstuse", "false");
            UtilConstants.su.editSharedPreferences("fitsport", "isneeduploadtobodyinfo", "true");

            UtilConstants.isFirstUse = false;
            UtilConstants.isNeedUploadToBodyInfo = true;

            Intent mainintent = new Intent(Fit_Activity_Perinfo.this, MainMenuActivity.class);
            // Brings an existing main menu to the front rather than stacking a duplicate, and this
            // screen then finishes.
            mainintent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(mainintent);
        }
        else
        {
            // Notifies broadcast listeners that user info changed and returns result code 223 with
            // an empty intent to the caller.
            Intent datachangedIntent = new Intent("com.example.bluetooth.le.ACTION_CONTROL_USERINFOCHANGED");
            sendBroadcast(datachangedIntent);

            Intent intent = new Intent();
            setResult(223, intent);
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // In first-use mode, back is consumed and a confirmation is shown, so the profile
            // cannot be skipped by backing out. Otherwise the activity finishes and default
            // handling still runs.
            if (isFirstUse)
            {
                showTips();
                return true;
            }
            else
            {
                this.finish();
            }
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showTips()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(Fit_Activity_Perinfo.this).setTitle(getText(R.string.warning)).setMessage(getText(R.string.sureexit))

        .setPositiveButton(getText(R.string.sure), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Confirming launches the home screen; this activity is not finished and stays in
                // its task.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        }).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

            }
        }).create();
        alertDialog.show();
    }

    /**
     * Checks fields in a fixed order, and only the first failure shows a toast. For example, an
     * empty nickname and a zero height show only the nickname message. Zero counts as unset,
     * weight is compared exactly with 0.0f, the nickname is trimmed before the check, and the
     * birthday is not.
     */
    private boolean checkbeforesave()
    {
        boolean isallright = false;
        if (strNickname == null || strNickname.trim().equals(""))
        {
            Toast.makeText(Fit_Activity_Perinfo.this, R.string.fit_nickname_empty, Toast.LENGTH_SHORT).show();
        }
        else if (intHeight == 0)
        {
            Toast.makeText(Fit_Activity_Perinfo.this, R.string.fit_high_empty, Toast.LENGTH_SHORT).show();
        }
        else if (fWeight == 0.0f)
        {
            Toast.makeText(Fit_Activity_Perinfo.this, R.string.fit_weight_empty, Toast.LENGTH_SHORT).show();
        }
        else if (strBirthday == null || strBirthday.equals(""))
        {
            Toast.makeText(Fit_Activity_Perinfo.this, R.string.fit_birthday_empty, Toast.LENGTH_SHORT).show();
        }
        else if (intStride_walk == 0)
        {
            Toast.makeText(Fit_Activity_Perinfo.this, R.string.fit_stridewalk_empty, Toast.LENGTH_SHORT).show();
        }
        else if (intStride_run == 0)
        {
            Toast.makeText(Fit_Activity_Perinfo.this, R.string.fit_striderun_empty, Toast.LENGTH_SHORT).show();
        }
        else
        {
            isallright = true;
        }

        return isallright;
    }

    private void loadAdditionalData()
    {
        // A running task from an earlier call is cancelled before the new one starts. Each call
        // runs on a newly created cached thread pool.
        if (objTask != null)
        {
            objTask.cancel(true);
        }

        objTask = new RecordAsyncTask_Additional();
        objTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class RecordAsyncTask_Additional extends AsyncTask<Integer, Integer, Boolean>
    {

        public RecordAsyncTask_Additional()
        {

        }

        /**
         * Filled on the background thread and read only in onPostExecute on the UI thread, after
         * doInBackground has returned.
         */
        List<ReportDataBean> lsBean = null;

        @Override
        protected Boolean doInBackground(Integer... params)
        {

            try
            {
                if (rundao == null)
                {
                    rundao = UtilConstants.dbHelper.getRunDao();
                }

                runservice = new RunRecordService(getApplicationContext());
                // Queries the current user's records grouped by day. A SQLException leaves lsBean
                // null, and the task returns true either way, so the result flag carries no
                // information.
                lsBean = runservice.queryRecordsGroupByDay(UtilConstants.REGISTER.getUcode());
            }
            catch (SQLException e1)
            {
            }

            return true;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // A null or empty result leaves both labels at their layout text. With 5 day groups,
            // the days label shows the formatted 5 and the max-steps label shows the measure value
            // of the fifth, last group.
            if (lsBean != null && lsBean.size() > 0)
            {
                txt_days.setText(StringUtils.formatedstring(lsBean.size()));

                txt_maxsteps.setText(StringUtils.formatedstring(lsBean.get(lsBean.size() - 1).getMeasurevalue()));

            }
        }

        @Override
        protected void onProgressUpdate(Integer... num)
        {
        }
    }

}
