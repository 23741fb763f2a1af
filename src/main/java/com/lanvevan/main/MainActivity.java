/*
 * Serves as the launch screen: it prepares shared static state, then moves on to the next screen
 * without waiting for user input. onCreate binds the views and the shared typeface, records the
 * screen size and language in static holders, and creates the shared database helper and
 * preferences wrapper if they are absent. It then reads or generates a persistent eight-character
 * app id. On first use it seeds a guest account, and queryData resolves the saved or guest login
 * into UtilConstants.REGISTER. Control then passes to the personal-info screen on first use, or to
 * the main menu otherwise.
 */
package com.lanvevan.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.UserInfoBean;
import com.lanvevan.service.RegisterService;
import com.lanvevan.service.UserService;
import com.lanvevan.sms.RegisterPage;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.SharedPreferencesUtil;
import com.lanvevan.util.UID;
import com.lanvevan.util.UtilTooth;
import com.lanvevan.view.ActionSheetDialog;
import com.lanvevan.view.Constant;

import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

/**
 * Handles its own clicks; each clickable view registered in onCreate routes to onClick below.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Built lazily from regsiterDao by whichever of createDemoAccount, queryData or jumpToMain
	 * runs first, and reused afterwards.
	 */
	private RegisterService regService = null;

	/**
	 * Holds the account matched by the last login lookup; it is null when a query finds nothing.
	 */
	private RegisterBean bean = null;

	Button loginBtn, registerBtn, btnloginselect, btnshop;
 
	TextView forget, visitor, choicesex;

	private ImageView maleImg, femaleImg;

    private Animation scaleAnimation = null;
	
    /**
     * Filled lazily by InitView, together with userService.
     */
    public Dao<UserInfoBean, Integer> userdao = null;
    private UserService userService = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.loginone);
    	// Kept in a static field so other screens can reuse it; it must be loaded before the
    	// setTypeface calls below.
    	UtilConstants.typeFace=Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
		choicesex=(TextView)findViewById(R.id.choicesex);
		loginBtn = (Button) findViewById(R.id.log_in);
		registerBtn = (Button) findViewById(R.id.register);
		btnloginselect = (Button) findViewById(R.id.log_inorreg);
		btnshop=(Button)findViewById(R.id.logshop);
		maleImg = (ImageView) findViewById(R.id.male_img);
		femaleImg = (ImageView) findViewById(R.id.female_img);
		
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		btnloginselect.setOnClickListener(this);
		btnshop.setOnClickListener(this);
		maleImg.setOnClickListener(this);
		femaleImg.setOnClickListener(this);
		
		choicesex.setTypeface(UtilConstants.typeFace);
		loginBtn.setTypeface(UtilConstants.typeFace);
		registerBtn.setTypeface(UtilConstants.typeFace);
		btnloginselect.setTypeface(UtilConstants.typeFace);
		btnshop.setTypeface(UtilConstants.typeFace);
		// 获取屏幕分辨率密度等信息
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Records the screen size in pixels in static fields, so later code can read it through
		// Constant.
		Constant.displayWidth = metric.widthPixels;
		Constant.displayHeight = metric.heightPixels;

		UtilConstants.IS_EN_LANGUAGE = isENlanguage(); 

	
		// The helper is built once on the application context, so it outlives this activity; every
		// DAO lookup in this class depends on it.
		if (UtilConstants.dbHelper == null) {
			UtilConstants.dbHelper = new DatabaseHelper(getApplicationContext());
		}
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.imagescale);

		//获取本机ID
		if (UtilConstants.su == null) {
			UtilConstants.su = new SharedPreferencesUtil(this);
		}
		// The id is generated once as eight random characters and saved, so later launches read
		// the same value back; a missing stored value makes a new one.
		UtilConstants.APPID=(String)UtilConstants.su.readbackUp("fitsport","appid","");
		if(UtilConstants.APPID.equals("")){
			UtilConstants.APPID=UID.getRandomString(8);
			UtilConstants.su.editSharedPreferences("fitsport", "appid", UtilConstants.APPID);
		}
		
        //是否第一次使用
		if (UtilConstants.su == null) {
			UtilConstants.su = new SharedPreferencesUtil(this);
		}
		String isFirstUse =(String)UtilConstants.su.readbackUp("fitsport","isfirstuse","");
		// A missing flag counts as first use, so a fresh install sees true; only a stored value
		// other than "true" makes it false.
		if(isFirstUse.equals("") || isFirstUse.equals("true")){
			UtilConstants.isFirstUse=true;
		}else{
			UtilConstants.isFirstUse=false;
		}
		
        //是否需要同步到人体成分分析
		String isNeedUploadToBodyInfo =(String)UtilConstants.su.readbackUp("fitsport","isneeduploadtobodyinfo","");
		// Same rule as the first-use flag: the value is true unless something other than "true"
		// was stored.
		if(isNeedUploadToBodyInfo.equals("") || isNeedUploadToBodyInfo.equals("true")){
			UtilConstants.isNeedUploadToBodyInfo=true;
		}else{
			UtilConstants.isNeedUploadToBodyInfo=false;
		}

		//如果第一次使用生成帐号
		if(UtilConstants.isFirstUse){
			createDemoAccount();
		}
		
		//查找帐号
		queryData();
		
		// Both branches finish this activity, so this screen does not stay on the back stack.
		if(UtilConstants.isFirstUse){
			Intent mainIntent = new Intent(MainActivity.this,Fit_Activity_Perinfo.class);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isfirstuse", true);
			mainIntent.putExtras(mBundle);
			MainActivity.this.startActivity(mainIntent);
			MainActivity.this.finish();
		}else{
			gotoMain();
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 
	 * @Title: jumpToMain
	 * @Description: 判断是否直接跳转至主页
	 */
	private void jumpToMain() {
		try {
		
			if (UtilConstants.su == null) {
				UtilConstants.su = new SharedPreferencesUtil(this);
			}
			UtilConstants.LAST_LOGIN_ACCOUNT=(String)UtilConstants.su.readbackUp("fitsport","lastregier","");
			UtilConstants.LAST_LOGIN_PASS=(String)UtilConstants.su.readbackUp("fitsport","lastpass","");
			
			// With no saved account, the guest credentials are substituted, so the lookup below
			// has something to try.
			if("".equals(UtilConstants.LAST_LOGIN_ACCOUNT)){
				UtilConstants.LAST_LOGIN_ACCOUNT="guestlogin@qq.com";
				UtilConstants.LAST_LOGIN_PASS="888888";
			}
			if (UtilConstants.LAST_LOGIN_ACCOUNT!=null && !"".equals(UtilConstants.LAST_LOGIN_ACCOUNT)) {
				if (UtilConstants.LAST_LOGIN_PASS!=null && !"".equals(UtilConstants.LAST_LOGIN_PASS)) {
					if (regsiterDao == null) {
						regsiterDao = UtilConstants.dbHelper.getRegsiterDao();
					}

					if (regService == null) {
						regService = new RegisterService(regsiterDao);
					}
                    
					// Account text containing an @ is queried as an email; anything else is
					// queried as a mobile number. isemaillogin records which query was used.
					if(UtilConstants.LAST_LOGIN_ACCOUNT.contains("@")){
						bean = regService.queryByEmailAndPass(
								UtilConstants.LAST_LOGIN_ACCOUNT, UtilConstants.LAST_LOGIN_PASS);
						UtilConstants.isemaillogin=true;
					}else{
						bean = regService.queryByMobileAndPass(
								UtilConstants.LAST_LOGIN_ACCOUNT, UtilConstants.LAST_LOGIN_PASS);
						UtilConstants.isemaillogin=false;
					}
					
					// Only a matched account jumps to the main menu; with no match this activity
					// stays open.
					if (bean != null) {
						UtilConstants.IS_CLIENT_MODEL = false;
						UtilConstants.REGISTER = bean;
						Intent intent = new Intent(MainActivity.this,
								MainMenuActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
						finish();
					}
				}
			}
			
			
		} catch (SQLException e) {
			// A database error clears REGISTER instead of propagating.
			UtilConstants.REGISTER = null;
		}

	}

	/**
	 * 
	 * @Title: isENlanguage
	 * @Description: 判断当前语言是否非中文
	 */
	public boolean isENlanguage() {
		Locale local = Locale.getDefault();
		boolean isen;
		// A language code starting with zh, or a country matching Locale.CHINA or Locale.CHINESE,
		// counts as Chinese. For example, zh_TW returns false and en_US returns true.
		if (local.getLanguage().equals("zh") || local.getLanguage().startsWith("zh") 
				|| local.getCountry().equals(Locale.CHINA.getCountry()) || local.getCountry().equals(Locale.CHINESE.getCountry())) {
			isen = false;
		} else {
			isen = true;
		}
		return isen;
	}

	/**
	 * 
	 * @Title: InitView
	 * @Description: 初始化用户信息
	 */
	private void InitView() {
		try {
			if (userdao == null) {
				userdao = UtilConstants.dbHelper.getUserinfoDao();
			}
			if (userService == null) {
				userService = new UserService(userdao);
			}
			// A stored guest user is reused when one exists; a new guest is created only when the
			// query returns null.
			UtilConstants.CURRENT_USER = userService.queryGuest();
			if (UtilConstants.CURRENT_USER == null) {
				// 创建访客用户
				UtilConstants.CURRENT_USER = userService.createGuest();
			}
	
		} catch (SQLException e) {
			// The failure is only logged, so CURRENT_USER keeps whatever value it had.
			LogUtils.e(TAG, "InitView() failed" + e.getMessage());
		}
	}
	


	@Override
	public void onClick(View v) {
		// Each button opens its screen with a slide-in transition.
		switch (v.getId()) {
		case R.id.log_in:
			UtilConstants.IS_CLIENT_MODEL = false;
			Intent intent = new Intent(MainActivity.this, Login.class);
			startActivity(intent);
			MainActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.register://注册
			UtilConstants.IS_CLIENT_MODEL = false;
			Intent reintent = new Intent(MainActivity.this, Register.class);
			startActivity(reintent);
			MainActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.log_inorreg://登录或注册
			// This action sheet offers both login and registration; its register item opens
			// RegisterPage rather than Register.
			new ActionSheetDialog(MainActivity.this).builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.log_in), ActionSheetDialog.SheetItemColor.MAIN,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									UtilConstants.IS_CLIENT_MODEL = false;
									Intent intent = new Intent(MainActivity.this, Login.class);
									MainActivity.this.startActivity(intent);
									MainActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
								}
							}).addSheetItem(getString(R.string.register), ActionSheetDialog.SheetItemColor.MAIN,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									UtilConstants.IS_CLIENT_MODEL = false;
									Intent intent = new Intent(MainActivity.this, RegisterPage.class);
									MainActivity.this.startActivity(intent);
									MainActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
								}
							}).show();
			break;
			
			// Hands the shop URL to whatever app handles ACTION_VIEW.
			case R.id.logshop:
				// 官网
				Uri uri = Uri.parse("http://www.shop.example/cn/");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;

		// Any other registered view, such as the male or female image, switches to client mode
		// without navigating.
		default:
			UtilConstants.IS_CLIENT_MODEL = true;
			break;
		}
		
	}
	

    /**
     * 捕获物理键盘事件.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back brings up the home screen through a HOME intent; the event is still passed to the
        // superclass afterwards.
        case KeyEvent.KEYCODE_BACK:
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Shared by createDemoAccount, queryData and jumpToMain; whichever runs first fetches it from
	 * the helper.
	 */
	private Dao<RegisterBean, String> regsiterDao;
	private void createDemoAccount(){
		try {
		if (regsiterDao == null) {
			regsiterDao = UtilConstants.dbHelper.getRegsiterDao();
		}

		if (regService == null) {
			regService = new RegisterService(regsiterDao);
		}

			RegisterBean regbean;
			// Looks the guest up by email first, so repeated first-use launches do not insert a
			// second guest row.
			regbean = regService.queryByEmail("guestlogin@qq.com");
			if (regbean==null) {
				regbean = new RegisterBean();
				// Registration time and last-login time share one timestamp taken at creation.
				String time = UtilTooth.dateTimeChange(new Date());
				regbean.setAppid(UtilConstants.APPID);
				regbean.setEmail("guestlogin@qq.com");
				regbean.setPass("888888");
				regbean.setPlatform("android");
				regbean.setNeedvalidate("N");
				regbean.setIsvalidate("Y");
				regbean.setAppname("fitsport");
				regbean.setRegtime(time);
				regbean.setLastlogintime(time);
				// Default profile values for the guest: height 175, weight 60.00, walk stride 45
				// and run stride 90.
				regbean.setHeight(175);
				regbean.setWeight(60.00f);
				regbean.setBirthday("1990-01-01");
				regbean.setStride_walk(45);
				regbean.setStride_run(90);
				regbean.setUcode("guest");
				// The row is written directly through the DAO. Any exception in this method is
				// caught and ignored, so onCreate carries on.
				regsiterDao.create(regbean);
			}
		} catch (Exception e) {}
		
		
	}
	
	
	
	/**
	 * Looks up the saved login, or the guest account when no login is saved, and, if it is found,
	 * stores it in REGISTER and leaves client mode.
	 */
	private void queryData(){
		try {
			
			if (UtilConstants.su == null) {
				UtilConstants.su = new SharedPreferencesUtil(this);
			}
			UtilConstants.LAST_LOGIN_ACCOUNT=(String)UtilConstants.su.readbackUp("fitsport","lastregier","");
			UtilConstants.LAST_LOGIN_PASS=(String)UtilConstants.su.readbackUp("fitsport","lastpass","");
			
			// On a fresh install no account is saved, so the lookup uses the guest email and
			// password that createDemoAccount stored moments earlier.
			if("".equals(UtilConstants.LAST_LOGIN_ACCOUNT)){
				UtilConstants.LAST_LOGIN_ACCOUNT="guestlogin@qq.com";
				UtilConstants.LAST_LOGIN_PASS="888888";
			}
			if (UtilConstants.LAST_LOGIN_ACCOUNT!=null && !"".equals(UtilConstants.LAST_LOGIN_ACCOUNT)) {
				if (UtilConstants.LAST_LOGIN_PASS!=null && !"".equals(UtilConstants.LAST_LOGIN_PASS)) {
					if (regsiterDao == null) {
						regsiterDao = UtilConstants.dbHelper.getRegsiterDao();
					}

					if (regService == null) {
						regService = new RegisterService(regsiterDao);
					}
                    
					if(UtilConstants.LAST_LOGIN_ACCOUNT.contains("@")){
						bean = regService.queryByEmailAndPass(
								UtilConstants.LAST_LOGIN_ACCOUNT, UtilConstants.LAST_LOGIN_PASS);
						UtilConstants.isemaillogin=true;
					}else{
						bean = regService.queryByMobileAndPass(
								UtilConstants.LAST_LOGIN_ACCOUNT, UtilConstants.LAST_LOGIN_PASS);
						UtilConstants.isemaillogin=false;
					}
					
					// When nothing matches, REGISTER and IS_CLIENT_MODEL keep the values they held
					// before.
					if (bean != null) {
						UtilConstants.IS_CLIENT_MODEL = false;
						UtilConstants.REGISTER = bean;
					}
				}
			}
			
			
		} catch (SQLException e) {
			// A database error leaves REGISTER null, so later code sees no logged-in account.
			UtilConstants.REGISTER = null;
		}

	}
	
	/**
	 * Navigates the same way as the matched-account branch of jumpToMain, but without checking
	 * REGISTER first.
	 */
	private void gotoMain(){
		Intent mainIntent = new Intent(MainActivity.this,MainMenuActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(mainIntent);
		finish();
	}
	
	private final static int REQUEST_CODE = 1;

}
