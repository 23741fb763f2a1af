/*
 * Shows one picker dialog for a personal profile value: age, height, walking or running stride,
 * weight or sex. The caller shows the dialog, and its onCreate builds the value lists and looks up
 * the views. The caller then calls one setter, which records the kind in mnType, switches between
 * the wheel panel and the sex panel, positions the wheels and writes the caption. Wheel moves
 * reach onChanged, which rewrites the caption unless a setter is positioning the wheels. onClick
 * ends the dialog: the OK button stores the choice in mStrRet (or the wheel index in dataindex),
 * while a tap on the background cancels it.
 */
package com.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.main.R;
import com.widget.OnWheelChangedListener;
import com.widget.WheelView;
import com.widget.adpter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingDataSelDlg extends Dialog implements OnClickListener,OnWheelChangedListener {
    private Context context;
    private TextView mShowText;
    private WheelView mian_wheel_view;
    private WheelView mian_wheel_view2;
    private Button mian_wheel_ok;
    public RelativeLayout mian_wheel_view_all;  //包括底部的OK按钮
    private LinearLayout mian_wheel_view_linear;
    public RelativeLayout rl_personal_profile_sex_select_layout;
    private Button personal_profile_sex_ok;  //选择性别，底部的OK按钮
    private RelativeLayout rl_personal_profile_man;  // 男 按钮
    private RelativeLayout rl_personal_profile_woman; // 女 按钮
    private TextView txt_male;
    private TextView txt_female;
    
    /**
     * Wheel contents as decimal strings, each filled in initView: ages 1 to 120, heights 51 to
     * 250, whole weights 6 to 500 with tenths 0 to 9, and strides 0 to 300, so a stride's index
     * equals its value.
     */
    private List<String> list_age = new ArrayList<String>();
    private List<String> list_high = new ArrayList<String>();
    private List<String> list_body_jing = new ArrayList<String>();
    private List<String> list_body_liang = new ArrayList<String>();
    private List<String> list_stride = new ArrayList<String>();
   
    
    /**
     * Select which caption onChanged writes for the first wheel: wheelOne for age, wheelTwo for
     * height and both strides, wheelThree for weight. Each wheel setter sets exactly one of them,
     * and being static they are shared by every instance.
     */
    private static boolean wheelOne = false;
    private static boolean wheelTwo = false;
    private static boolean wheelThree = false;
    
    /**
     * True while a setter moves a wheel itself, so onChanged skips its caption update; the setter
     * writes the caption right after.
     */
    private static boolean isLoading = false;
    
    
    /**
     * Results for the caller to read after dismissal: mStrRet holds the chosen value as text, and
     * dataindex holds the first wheel's index for type 5. mnType holds the kind set last (1 age, 2
     * height, 3 sex, 4 weight, 6 walking stride, 7 running stride).
     */
    public String mStrRet;
    public int dataindex;
    public int mnType;
    
    /**
     * 构造函数---传递上下文
     * @param context
     */
	public SettingDataSelDlg(Context context) {
		super(context);
		// Kept for building the wheel adapters and for reading the unit strings from resources.
		this.context = context;
	}
	
	public SettingDataSelDlg(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views exist only after this layout is set, so the setters below need onCreate to
		// have run, which for a Dialog happens on its first show.
		setContentView(R.layout.settingdatasel);
	
		initView();
	}
	
	/**
	 * 填充集合数据，并初始化控件
	 */
	private void initView() {
		
		for (int i = 0; i < 120; i++) {
            list_age.add((i + 1) + "");
        }
		
        for (int i = 50; i < 250; i++) {
            list_high.add((i + 1) + "");
        }
        
        for (int i = 0; i <=300 ; i++) {
        	list_stride.add(i+"");
		}
        
        for (int i = 5; i < 500; i++) {
            list_body_jing.add((i + 1) + "");
        }
        for (int i = 0; i < 10; i++) {
            list_body_liang.add(i + "");
        }
        
        txt_male = (TextView) findViewById(R.id.txt_male);
        txt_female = (TextView) findViewById(R.id.txt_female);
        // In English the two sex labels are set to 15dip; otherwise the size from the layout
        // stands.
        if(UtilConstants.IS_EN_LANGUAGE){
        	txt_male.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        	txt_female.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        
        mian_wheel_view_all = (RelativeLayout) findViewById(R.id.mian_wheel_view_all);
        // A tap on this background panel reaches onClick, which cancels the dialog.
        mian_wheel_view_all.setOnClickListener(this);
        
        mian_wheel_view_linear = (LinearLayout) findViewById(R.id.mian_wheel_view_linear);
        // Gets this listener but has no case in onClick, so a click on it does nothing.
        mian_wheel_view_linear.setOnClickListener(this);
        
        // 滑轮布局对象
        mian_wheel_view = (WheelView) findViewById(R.id.mian_wheel_view);
        // Both wheels report moves to onChanged, which tells them apart by reference.
        mian_wheel_view.addChangingListener(this);
        mian_wheel_view.destroyDrawingCache();
        
        mian_wheel_view2 = (WheelView) findViewById(R.id.mian_wheel_view2);
        mian_wheel_view2.addChangingListener(this);
        
        /**
         * 		滑轮 OK 按钮，选择某个滑轮项目后，可以点击此按钮进行确定。
         */
        mian_wheel_ok = (Button) findViewById(R.id.mian_wheel_ok);
        mian_wheel_ok.setOnClickListener(this);
        
        /**
         * 选择性别布局对象。
         */
        rl_personal_profile_sex_select_layout = (RelativeLayout) findViewById(R.id.rl_personal_profile_sex_select_layout);
        rl_personal_profile_sex_select_layout.setOnClickListener(this);
        
        /**
         * 选择性别布局，选择 “男” 整个布局的大圆按钮
         */
        rl_personal_profile_man = (RelativeLayout) findViewById(R.id.rl_personal_profile_man);
        rl_personal_profile_man.setOnClickListener(this);
        
        /**
         *  选择性别布局，选择 “女” 整个布局的大圆按钮
         */
        rl_personal_profile_woman = (RelativeLayout) findViewById(R.id.rl_personal_profile_woman);
        rl_personal_profile_woman.setOnClickListener(this);
        
        mShowText = (TextView)findViewById(R.id. showtext);
	}
	
	/**
	 * Shows only the first wheel, filled with ages; since ages start at 1, the item is nAge - 1,
	 * so an age of 30 selects index 29.
	 */
	public void setAge(int nAge)
	{
		mnType = 1;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
        wheelOne = true;
        wheelTwo = false;
        wheelThree = false;
		
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context, list_age));
		// Guards the programmatic move so that onChanged leaves the caption to the lines below.
		isLoading = true;
        mian_wheel_view.setCurrentItem(nAge - 1);
        isLoading = false;
        mian_wheel_view2.setVisibility(View.GONE);
        if (UtilConstants.IS_EN_LANGUAGE) {
    		mShowText.setText(String.format("Age（%d）", nAge));
        } else {
        	mShowText.setText(String.format("年龄（%d岁）", nAge));
        }
        mian_wheel_ok.setVisibility(View.VISIBLE);
        
	}
	
	/**
	 * Uses list_stride, whose index equals its value, so nStride goes straight to setCurrentItem;
	 * 0 means unset and becomes 45. The caption uses the height unit string.
	 */
	public void setStride_walk(int nStride)
	{
		mnType = 6;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
        wheelOne = false;
        wheelTwo = true;
        wheelThree = false;
		
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context, list_stride));
		isLoading = true;
        if (nStride == 0) {
            nStride = 45;
        }
        mian_wheel_view.setCurrentItem(nStride);
        isLoading = false;
        mian_wheel_view2.setVisibility(View.GONE);
        if (UtilConstants.IS_EN_LANGUAGE) {
        	mShowText.setText(String.format("Walk Stride（%d", nStride )+context.getString(R.string.fit_heightunit) + ") ");
        } else {
        	mShowText.setText(String.format("行走步距（%d", nStride )+context.getString(R.string.fit_heightunit) + ") ");
        }
        mian_wheel_ok.setVisibility(View.VISIBLE);
        
	}
	
	/**
	 * Works like setStride_walk, except that the type is 7, an unset 0 becomes 90 and the caption
	 * names running.
	 */
	public void setStride_run(int nStride)
	{
		mnType = 7;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
        wheelOne = false;
        wheelTwo = true;
        wheelThree = false;
		
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context, list_stride));
		isLoading = true;
        if (nStride == 0) {
            nStride = 90;
        }
        mian_wheel_view.setCurrentItem(nStride);
        isLoading = false;
        mian_wheel_view2.setVisibility(View.GONE);
        
        if (UtilConstants.IS_EN_LANGUAGE) {
        	mShowText.setText(String.format("Run Stride（%d", nStride )+context.getString(R.string.fit_heightunit) + ") ");
        } else {
        	mShowText.setText(String.format("跑步步距（%d", nStride )+context.getString(R.string.fit_heightunit) + ") ");
        }
        mian_wheel_ok.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the wheel panel and shows the two sex buttons; the wheel flags stay as they were, and
	 * a pick sets mStrRet in onClick.
	 */
	public void setSex()
	{
		mnType = 3;
		mian_wheel_view_all.setVisibility(View.GONE);
		rl_personal_profile_sex_select_layout.setVisibility(View.VISIBLE);
		mian_wheel_ok.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Shows both wheels, whole units on the first and tenths on the second; a weight of 0 means
	 * unset and becomes 55.0.
	 */
	public void set_body(float fWeight)
	{
		mnType = 4;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
        wheelOne = false;
        wheelTwo = false;
        wheelThree = true;
        
		mian_wheel_view2.setVisibility(View.VISIBLE);
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context, list_body_jing));
		mian_wheel_view2.setViewAdapter(new ArrayWheelAdapter<String>(context, list_body_liang));
		isLoading = true;
        if (fWeight == 0) {
        	fWeight = 55.0f;
        }
        // list_body_jing starts at 6
        mian_wheel_view.setCurrentItem((int)(fWeight) - 6);
        // The fraction is rounded to its tenths digit, as a float such as 55.1 lies just below it.
        // 62.5 puts the first wheel on index 56 and the second on 5.
        mian_wheel_view2.setCurrentItem(Math.round((fWeight - (int)fWeight)*10));
        isLoading = false;
        
		// Reads the strings back from the wheels, so str_jin and str_liang hold the shown
		// selection before any move; onChanged then updates one of them at a time, and OK joins
		// them.
		int index = mian_wheel_view.getCurrentItem();
		str_jin = list_body_jing.get(index);
		index = mian_wheel_view2.getCurrentItem();
		str_liang = list_body_liang.get(index);
		if (UtilConstants.IS_EN_LANGUAGE) {
        	mShowText.setText(String.format("Weight（%s.%s", str_jin, str_liang)+context.getString(R.string.fit_weightunit) + ") ");
        } else {
        	mShowText.setText(String.format("体重（%s.%s", str_jin, str_liang)+context.getString(R.string.fit_weightunit) + ") ");
        }
		mian_wheel_ok.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * An unset height of 0 becomes 170, which lands on index 119.
	 */
	public void setHigh(int nHigh)
	{
		mnType = 2;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
        wheelOne = false;
        wheelTwo = true;
        wheelThree = false;
		
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context, list_high));
		isLoading = true;
        if (nHigh == 0) {
            nHigh = 170;
        }
        // list_high starts at 51
        mian_wheel_view.setCurrentItem(nHigh - 51);
        isLoading = false;
        mian_wheel_view2.setVisibility(View.GONE);
        if (UtilConstants.IS_EN_LANGUAGE) {
        	mShowText.setText(String.format("Height（%d", nHigh )+context.getString(R.string.fit_heightunit) + ") ");
        } else {
        	mShowText.setText(String.format("身高（%d", nHigh )+context.getString(R.string.fit_heightunit) + ") ");
        }
        mian_wheel_ok.setVisibility(View.VISIBLE);
        
	}
	
	/**
	 * Rebuilds the caption from the wheel's current item rather than from newValue. For the first
	 * wheel the flags pick the list; under wheelTwo, mnType picks height, walking or running, and
	 * type 5 keeps the text as it is. For the second wheel only the weight case reacts.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (!isLoading) {
            if (wheel == mian_wheel_view) {
                int index = mian_wheel_view.getCurrentItem();
                if (wheelOne) {
                	if (UtilConstants.IS_EN_LANGUAGE) {
                		mShowText.setText(String.format("Age（%s）", list_age.get(index)));
                	} else {
                		mShowText.setText(String.format("年龄（%s岁）", list_age.get(index)));
                	}
                } else if (wheelTwo) {
                	if (mnType == 5) {
                		// 不更新显示文字
            		} else if (mnType == 7) {
            			if (UtilConstants.IS_EN_LANGUAGE) {
                    		mShowText.setText(String.format("Run Stride（%s", list_stride.get(index))+context.getString(R.string.fit_heightunit) + ") ");
                    	} else {
                    		mShowText.setText(String.format("跑步步距（%s", list_stride.get(index))+context.getString(R.string.fit_heightunit) + ") ");
                    	}
            		} else if (mnType == 6 ) {
            			if (UtilConstants.IS_EN_LANGUAGE) {
                    		mShowText.setText(String.format("Walk Stride（%s", list_stride.get(index))+context.getString(R.string.fit_heightunit) + ") ");
                    	} else {
                    		mShowText.setText(String.format("行走步距（%s", list_stride.get(index))+context.getString(R.string.fit_heightunit) + ") ");
                    	}
            		} else {
            			if (UtilConstants.IS_EN_LANGUAGE) {
                    		mShowText.setText(String.format("Height（%s", list_high.get(index))+context.getString(R.string.fit_heightunit) + ") ");
                    	} else {
                    		mShowText.setText(String.format("身高（%s", list_high.get(index))+context.getString(R.string.fit_heightunit) + ") ");
                    	}
            		}
                    
                } else if (wheelThree) {
                    // Updates only the whole part; the tenths come from str_liang as the second
                    // wheel last left it, so "62" and "5" show as 62.5.
                    str_jin = list_body_jing.get(index);
                    if (UtilConstants.IS_EN_LANGUAGE) {
                    	mShowText.setText(String.format("Weight（%s", str_jin + "." + str_liang)+context.getString(R.string.fit_weightunit) + ") ");
                    } else {
                    	mShowText.setText(String.format("体重（%s", str_jin + "." + str_liang)+context.getString(R.string.fit_weightunit) + ") ");
                    }
                }
            } else if (wheel == mian_wheel_view2) {
                int index = mian_wheel_view2.getCurrentItem();
                if (wheelThree) {
                    // Updates only the tenths part and keeps str_jin from the first wheel.
                    str_liang = list_body_liang.get(index);
                    if (UtilConstants.IS_EN_LANGUAGE) {
                    	mShowText.setText(String.format("Weight（%s", str_jin + "." + str_liang)+context.getString(R.string.fit_weightunit) + ") ");
                    } else {
                    	mShowText.setText(String.format("体重（%s", str_jin + "." + str_liang)+context.getString(R.string.fit_weightunit) + ") ");
                    }
                }
            }
        }
	}
	
	/**
	 * Whole and tenths parts of the weight as text, set by set_body and kept current by onChanged.
	 */
	private String str_jin;
	private String str_liang;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the background or on the sex panel cancels, which unlike dismiss also fires any
		// cancel listener, so the caller can tell it apart from a choice. Type 5 instead stores
		// the index and dismisses.
		case R.id.mian_wheel_view_all:
		case R.id.rl_personal_profile_sex_select_layout:
			if (mnType == 5) {
				dataindex = mian_wheel_view.getCurrentItem();
	    		this.dismiss();
	        } else {
	        	this.cancel();
	        }
			break;
		// OK copies the selection into mStrRet by type, for example height index 119 gives "170",
		// and then dismisses. Type 3 leaves mStrRet as it was.
		case R.id.mian_wheel_ok:
			switch (mnType) {
			case 1:
				//年龄
				mStrRet = list_age.get(mian_wheel_view.getCurrentItem()) + "";
				break;
			case 2:
				//身高
				mStrRet = list_high.get(mian_wheel_view.getCurrentItem()) + "";
				break;
			case 3:
				//性别
				
				break;
			case 4:
				//体重
				mStrRet = str_jin + "." + str_liang; 
				
				break;
			case 5:
				dataindex = mian_wheel_view.getCurrentItem();
				break;
			case 6:
				//步距  
				mStrRet = list_stride.get(mian_wheel_view.getCurrentItem()) + "";
				break;
			case 7:
				//步距
				mStrRet = list_stride.get(mian_wheel_view.getCurrentItem()) + "";
				break;	
			default:
				break;
			}
			this.dismiss();
			break;
		// The sex buttons answer at once, without OK: "0" for man and "1" for woman.
		case R.id.rl_personal_profile_man:
			mStrRet = "0";
			this.dismiss();
			break;
		case R.id.rl_personal_profile_woman:
			mStrRet = "1";
			this.dismiss();
			break;
		}
	}
}
