/*
 * Two-choice screen: the yes text returns result code 999 to the starting activity and closes,
 * while the no text closes without setting a result, so the caller receives Android's default
 * RESULT_CANCELED.
 */
package com.lanvevan.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class RestDeviceDialog extends BaseActivity {
	private TextView yes_button = null;
	private TextView no_button = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.restdialog);
		yes_button = (TextView) findViewById(R.id.yes_btn_tv);
		no_button = (TextView) findViewById(R.id.no_btn_tv);
		yes_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(999, null);
				RestDeviceDialog.this.finish();
			}
		});
		no_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RestDeviceDialog.this.finish();
			}
		});
	}
}
