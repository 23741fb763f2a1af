/*
 * Feeds a ListView with one row per UserWeightRecordBean, showing the measurement date, the weight
 * in the user's unit and a BMI. The constructor reads the unit from UtilConstants.CURRENT_USER
 * once and stores it as the numeric weightType. getView then switches on weightType for every row.
 * Rows are recycled through a ViewCache kept in each row view's tag, so getView must set both
 * states of anything it toggles, such as the even-row highlight.
 */
package com.lanvevan.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.main.R;
import com.lanvevan.model.UserWeightRecordBean;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.util.UnitTools;
import com.lanvevan.util.UtilTooth;
import com.lanvevan.view.MyTextView3;

import java.util.Date;
import java.util.List;

public class RecordDetailAdaptor extends BaseAdapter {
	ListView listView;
	private List<UserWeightRecordBean> users;
	private int resource;
	private LayoutInflater inflater;
	/**
	 * Starts at -1 and changes only through setSelectedPosition.
	 */
	public int selectedPosition = -1;
	public float selectedPositionY = 0f;

	/**
	 * Unit code that getView switches on: 1 kilograms, 2 pounds, 4 stone, 6 jin; it stays 1 when
	 * the list is empty or null, or when no user or unit is set.
	 */
	private int weightType = 1;

    Context cont;
    String scaleT="";

	public RecordDetailAdaptor(Context context,
			List<UserWeightRecordBean> users, ListView lv, int resource) {
		this.listView = lv;
		this.users = users;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.cont=context;
		// With an empty or null list the unit is never read, so weightType keeps its default of 1.
		if (users != null && users.size() > 0) {
            final UserWeightRecordBean item = users.get(0);
            scaleT=item.getScaletype();
			// 单位预处理
			if (UtilConstants.CURRENT_USER == null || UtilConstants.CURRENT_USER.getUnit() == null) {
				weightType = 1;
				
			} else {
				// 单位预处理
				if (UtilConstants.LB_DANWEI_CODE.equals(UtilConstants.CURRENT_USER.getUnit())
						|| "2".equals(UtilConstants.CURRENT_USER.getUnit())) {// 磅
					// Each unit is accepted either as its UtilConstants code or as a bare digit
					// string, so a unit of "2" selects pounds here, "4" gives stone (4) and "3"
					// gives jin (6).
					weightType = 2;
			
				} else if (UtilConstants.ST_DANWEI_CODE.equals(UtilConstants.CURRENT_USER.getUnit())
						|| "4".equals(UtilConstants.CURRENT_USER.getUnit())
						) {// 英石和磅
					weightType = 4;
					
				} else if(UtilConstants.JIN_DANWEI_CODE.equals(UtilConstants.CURRENT_USER.getUnit())
						|| "3".equals(UtilConstants.CURRENT_USER.getUnit())) {// 斤
					weightType = 6;
					
				} else {
					weightType = 1;
					
				}
			}

		}
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than identifying a
		// record.
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		TextView dateView = null;
		MyTextView3 weightView = null;
		TextView bmiView=null;
		LinearLayout rowLayout = null;

		// A new row inflates the layout and stores its child views in a ViewCache tag; a recycled
		// row reads them back instead of calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			dateView = (TextView) convertView
					.findViewById(R.id.date);
			weightView = (MyTextView3) convertView.findViewById(R.id.weight);
			bmiView=(TextView)convertView.findViewById(R.id.bmi);
			
			// The typeface is set only when a row is inflated, because recycled rows keep it.
			dateView.setTypeface(UtilConstants.typeFace);
			bmiView.setTypeface(UtilConstants.typeFace);
			rowLayout = (LinearLayout) convertView.findViewById(R.id.list_layout);

			ViewCache cache = new ViewCache();
			cache.dateView = dateView;
			cache.weightView = weightView;
			cache.bmiView=bmiView;
			cache.list_layout = rowLayout;
			convertView.setTag(cache);
		} else {
			ViewCache cache = (ViewCache) convertView.getTag();
			dateView = cache.dateView;
		    weightView = cache.weightView;
			bmiView=cache.bmiView;
			rowLayout = cache.list_layout;
		}

		// 绑定数据
		UserWeightRecordBean user = users.get(position);
        // 偶数行高亮显示; a recycled row for an odd position drops the highlight again.
		if(position%2==0){
			 dateView.setSelected(true);
			 weightView.setPressed(true);
			 bmiView.setPressed(true);
			rowLayout.setBackgroundColor(cont.getResources().getColor(R.color.gray));
		} else {
			 dateView.setSelected(false);
			 weightView.setPressed(false);
			 bmiView.setPressed(false);
			rowLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// The measuretime string is parsed by UtilTooth.stringToTime and formatted with style 5;
		// when parsing gives null, no date text is set.
		Date measureDate=UtilTooth.stringToTime(user.getMeasuretime());
		if(measureDate!=null){
			dateView.setText(StringUtils.getDateString(measureDate, 5));
		}
		String mWeight;

		switch (weightType) {
		case 1:// 公斤
			mWeight = user.getRweight() + "";
				weightView.setTexts(mWeight + cont.getText(R.string.kg_danwei), null);
			
			break;
		case 2:// 磅
			// Case 2 is reached only when the constructor saw a non-null CURRENT_USER, so reading
			// its scale type holds here; bathroom and manual scales show pounds to two decimals,
			// and any other or unknown scale type shows one decimal.
			if(UtilConstants.CURRENT_USER.getScaletype()!=null){
				if(UtilConstants.CURRENT_USER.getScaletype().equals(UtilConstants.BATHROOM_SCALE)){
					mWeight = UnitTools.kgToLb(user.getRweight(), 2) + "";}
					else if(UtilConstants.CURRENT_USER.getScaletype().equals(UtilConstants.MANUAL_SCALE)){
						mWeight = UnitTools.kgToLb(user.getRweight(), 2) + "";}
					else{
						mWeight = UnitTools.kgToLb(user.getRweight(), 1) + "";
					}
			}else{
				mWeight = UnitTools.kgToLb(user.getRweight(), 1) + "";
			}

			weightView.setTexts(
					mWeight + cont.getText(R.string.lb_danwei), null);
			break;
		
		case 3:// st lb
			final String[] fatTemp = UtilTooth
					.kgToStLbForScaleFat2(user.getRweight());
					
			// When the second element holds a "/" past its first character, both parts go to
			// setTexts; otherwise the stone unit is appended to the first part alone.
			if (fatTemp[1] != null && fatTemp[1].indexOf("/") > 0) {
				weightView.setTexts(fatTemp[0], fatTemp[1]);
			} else {
				weightView.setTexts(fatTemp[0]+cont.getText(R.string.stlb_danwei), null);
			}
			break;
		case 4:// st lb
			
			mWeight = UnitTools.kgToSt(user.getRweight());
				weightView.setTexts(mWeight
						+ cont.getText(R.string.stlb_danwei), null);
			
			break;
		case 5:// lb oz
			
			mWeight = UtilTooth.kgToLbForScaleBaby(user.getRweight());
			// The result is split at its first colon, e.g. "7:3" becomes "7" + pound unit + ":" +
			// "3" + ounce unit; with no colon, or one at index 0, the text is shown unchanged.
			if(mWeight!=null && mWeight.indexOf(":")>0){
				mWeight=mWeight.substring(0, mWeight.indexOf(":"))+cont.getText(R.string.lb_danwei)+":"+mWeight.substring(mWeight.indexOf(":")+1, mWeight.length())+cont.getText(R.string.oz_danwei);
				weightView.setTexts(mWeight, null);
				 
			}
			else{
				 weightView.setTexts(mWeight, null);
			}
			break;
		case 6:// 斤
			// One kilogram counts as two jin, so 60.5 kg is shown as 121.0 jin.
			mWeight = "" + user.getRweight()* 2;
			
			weightView.setTexts(mWeight+ cont.getText(R.string.jin_danwei), null);
			break;
		default:
			break;
			
			
		}
		if(UtilConstants.CURRENT_USER != null){
			// Height is multiplied by 0.01 before the BMI is computed, e.g. 170 becomes 1.7, and
			// the result passes through ToolUtil.changeOnePoint with 1; without a current user no
			// BMI text is set.
			bmiView.setText(ToolUtil.changeOnePoint(ToolUtil.countBMI2(user.getRweight(), (float) (UtilConstants.CURRENT_USER.getHeight()*0.01)),1)+"");
			}

		return convertView;
	}

	/**
	 * 列表项视图缓存
	 */
	private final class ViewCache {
		public TextView dateView;
		public MyTextView3 weightView;
		public TextView bmiView;
		public LinearLayout list_layout;
		
	}

}
