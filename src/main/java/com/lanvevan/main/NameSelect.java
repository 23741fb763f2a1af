/*
 * Lets the user enter a name in one of two modes, chosen by the isnewdata extra. When isnewdata is
 * "1", the field starts empty and Next opens BirthdaySelect with the typed name. Otherwise the
 * field is prefilled from the name extra, and Next returns the edited name to the caller with
 * result code 111 and finishes.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class NameSelect extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Replaced in onCreate with the intent's value; the default holds only until then.
	 */
	private String strisnewdata="0";
	private String strName="";
	private String strSex="0";
	private String strHeight="0";
	private String strBirthday="";
	
	private EditText name;
	private ImageView imgsex;
	private Button nextButton;
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nameselect);
		
	    nextButton = (Button)findViewById(R.id.next);
	    nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			   	if(strisnewdata.equals("1"))
		    	{
			   		Intent intent = new Intent(NameSelect.this,BirthdaySelect.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("isnewdata", "1");
					mBundle.putString("name", name.getText().toString());
					intent.putExtras(mBundle);
					setResult(111, intent);
		    		
					NameSelect.this.startActivity(intent);
		    	}
			   	else
			   	{
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("name", name.getText().toString());
					intent.putExtras(mBundle);
					setResult(111, intent);
					NameSelect.this.finish();
			   	}
			}});
	    
	    imgsex=(ImageView)findViewById(R.id.imgsex);
	    name=(EditText)findViewById(R.id.name);
	    
		// The starting intent must carry extras that include isnewdata. The Next listener reads
		// strisnewdata only when tapped, so it sees the value set here.
		Bundle mBundle = this.getIntent().getExtras();
		strisnewdata = mBundle.getString("isnewdata");
		if (strisnewdata.equals("1")) {
			strName = "";
			name.setText(strName);
		} else {
			strName = mBundle.getString("name");
			name.setText(strName);
		}

	}

	@Override
	public void onClick(View v) {
		
	}
	
}
