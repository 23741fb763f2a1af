/*
 * Changes the logged-in user's password. The save handler checks the three fields against each
 * other and against the password held in UtilConstants.REGISTER, then writes them onto that shared
 * bean and starts ProgressBarAsyncTask. The task sends the bean as JSON to the modify-password
 * endpoint off the UI thread. If the server answers success, the task stores the new password in
 * the bean and in the local database. A spinner dialog built in onCreate is shown before the
 * request and dismissed after the result toast.
 */
package com.lanvevan.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.lanvevan.constants.HttpUrlHelper;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.http.HttpService;
import com.lanvevan.model.Json;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.UtilTooth;

import java.util.Date;

public class ChangePassword extends BaseActivity {
    private static final String TAG = ChangePassword.class.getSimpleName();
    private ImageButton back;
    private ImageButton confirm;
    private TextView save;
    private EditText currentPassText;
    private EditText newPassText;
    private EditText confirmPassText;
    /**
     * Fetched from UtilConstants.dbHelper on the first successful change and reused after that.
     */
    private Dao<RegisterBean, String> dao = null;
    /**
     * Created in onCreate and shown and dismissed by the task, so onCreate must have run before
     * any task starts.
     */
    ProgressDialog mypDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword);
        back = (ImageButton) findViewById(R.id.back);
        confirm = (ImageButton) findViewById(R.id.confirm);
        currentPassText = (EditText) findViewById(R.id.passwd1);
        newPassText = (EditText) findViewById(R.id.passwd2);
        confirmPassText = (EditText) findViewById(R.id.passwd3);
        save = (TextView) findViewById(R.id.save);

        currentPassText.setTypeface(UtilConstants.typeFace);
        newPassText.setTypeface(UtilConstants.typeFace);
        confirmPassText.setTypeface(UtilConstants.typeFace);
        save.setTypeface(UtilConstants.typeFace);

        mypDialog = new ProgressDialog(this);
        //数据提交过程中，弹出等待窗口。
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mypDialog.setTitle(getResources().getString(R.string.changepass_waitting_title));
        mypDialog.setMessage(getResources().getString(R.string.changepass_waitting));
        mypDialog.setIndeterminate(false);
        // Cancelling only hides the spinner; nothing here stops a task that is already running.
        mypDialog.setCancelable(true);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangePassword.this.finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inputs are trimmed before the empty checks, so a whitespace-only field counts as
                // empty and stops with its own message.
                String currentPass = currentPassText.getText().toString().trim();
                String newPass = newPassText.getText().toString().trim();
                String confirmPass = confirmPassText.getText().toString().trim();
                if ((currentPass == null) || ("".equals(currentPass.trim()))) {
                    Toast.makeText(ChangePassword.this, ChangePassword.this.getText(R.string.current_pass_empty_waitting).toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if ((newPass == null) || ("".equals(newPass.trim()))) {
                    Toast.makeText(ChangePassword.this, ChangePassword.this.getText(R.string.new_pass_empty_waitting).toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if ((confirmPass == null) || ("".equals(confirmPass.trim()))) {
                    Toast.makeText(ChangePassword.this, ChangePassword.this.getText(R.string.agaiin_pass_empty_waitting).toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current password is checked against the locally held one before any request.
                // A null REGISTER is handled like a wrong password.
                if (((UtilConstants.REGISTER != null) && (currentPass.trim().equals(UtilConstants.REGISTER.getPass())))) {

                    if (!(newPass.trim().equals(confirmPass.trim()))) {
                        Toast.makeText(ChangePassword.this, ChangePassword.this.getText(R.string.new_again_pass_not_waitting).toString(), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (currentPass.trim().equals(newPass.trim())) {
                        Toast.makeText(ChangePassword.this, ChangePassword.this.getText(R.string.update_pass_success).toString(), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The shared bean is changed in place. Here pass still holds the old
                        // password while newpass and confirmpass carry the change, and the same
                        // object goes to the task, so every reader of REGISTER sees these fields
                        // at once.
                        UtilConstants.REGISTER.setPass(currentPass);
                        UtilConstants.REGISTER.setNewpass(newPass);
                        UtilConstants.REGISTER.setConfirmpass(confirmPass);
                        UtilConstants.REGISTER.setLastlogintime(UtilTooth.dateTimeChange(new Date()));

                        new ProgressBarAsyncTask(UtilConstants.REGISTER).execute();
                    }
                } else {
                    Toast.makeText(ChangePassword.this, ChangePassword.this.getText(R.string.wrong_curn_pass_empty_waitting).toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });


    }

    class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
        private RegisterBean gbean = null;

        public ProgressBarAsyncTask(RegisterBean gbean) {
            this.gbean = gbean;
        }

		/*
		 * 这里的Integer参数对应AsyncTask中的第一个参数 这里的Boolean返回值对应AsyncTask的第三个参数 该方法并不运行在UI线程当中
		 * 主要用于异步操作，通过在publishProgress()方法来更新进度，此方法被调用的同时，onProgressUpdate会被调用；
		 * 直接将doInBackground()返回的值传给onPostExecute(),
		 */

        @Override
        protected Boolean doInBackground(Integer... params) {

            Boolean flag = false;
            if ((gbean != null)) {
                try {

                    // Every bean property is serialised, so pass, newpass, confirmpass and
                    // lastlogintime travel together, sent as the "param" field.
                    String jsonstr = JSON.toJSONString(gbean);

                    Json js = HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.MODIFYPASS_URL), jsonstr, "param");
                    // A null reply, or one not marked as success, leaves flag false and the local
                    // copy untouched.
                    if ((js != null) && js.isSuccess()) {
                        flag = true;
                        if (dao == null) {
                            dao = UtilConstants.dbHelper.getRegsiterDao();
                        }
                        // pass is swapped to the new value only after the server accepts the
                        // change, then the whole row is written back through the DAO.
                        gbean.setPass(gbean.getNewpass());
                        dao.update(gbean);
                        LogUtils.e(TAG, "doInBackground密码修改成功:");
                    }
                } catch (Exception ex) {
                    // Any exception from the request or the database write is logged and turns
                    // into a false result.
                    LogUtils.e(TAG, "doInBackground数据提交失败:" + ex.getMessage());
                    flag = false;
                }
            }
            return flag;
        }

        /*
         * 这里的Boolean参数对应AsyncTask中的第三个参数（也就是接收doInBackground的返回值）
         * 在doInBackground方法执行结束之后在运行，并且运行在UI线程当中 可以对UI空间进行设置
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground, and dismisses the dialog after the toast
            // whichever way the result went.
            if (result == true) {
                Toast.makeText(ChangePassword.this, ChangePassword.this.getText(R.string.update_pass_success).toString(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ChangePassword.this, ChangePassword.this.getText(R.string.update_pass_failed).toString(), Toast.LENGTH_LONG).show();
            }
            mypDialog.dismiss();
        }

        /*
         * 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
         */
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background request begins.
            mypDialog.show();
            super.onPreExecute();
        }

        /*
         * 这里的Intege参数对应AsyncTask中的第二个参数
         * 在doInBackground方法当中，，每次调用publishProgress方法都会出发onProgressUpdate执行
         * onProgressUpdate是在UI线程中执行，所有可以对UI空间进行操作
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

}
