/*
 * Lets the user browse folders and pick a file, then returns the chosen path to the caller. The
 * intent gives the start folder, a default file name, an extension, and a name prefix.
 * RefreshFileList fills the list with entries of the current folder that match both. Tapping a
 * folder opens it; tapping a file copies its name into the text field. Enter returns the folder
 * path plus that name under RESULT_CODE.
 */
package com.lanvevan.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.view.TopTitleBar;

import java.io.File;
import java.util.ArrayList;

public class OpenFileDialogActivity extends Activity {
	/**
	 * Used as the resultCode in setResult, so the caller must check for 5, not RESULT_OK.
	 */
	public static final int RESULT_CODE = 5;
	String DefaultFilePath;
	String DefaultFileName;
	String Ext;
	String FilterName;
	File FileNow;
	/**
	 * Kept in the same order as the adapter rows, so a click position indexes straight into it.
	 */
	ArrayList<File> FileList = new ArrayList<File>();
	private TopTitleBar mTopTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openfiledialog);
		initTopTitleBar();
		Intent intent = getIntent();
		DefaultFilePath = intent.getStringExtra("DefaultFilePath");
		DefaultFileName = intent.getStringExtra("DefaultFileName");
		Ext = intent.getStringExtra("Ext");
		FilterName = intent.getStringExtra("FilterName");

		// DefaultFilePath must be in the intent; the File constructor rejects a null path.
		FileNow = new File(DefaultFilePath);
		RefreshFileList();

		TextView EditFileName = (TextView) findViewById(R.id.TextFileName);
		EditFileName.setText(DefaultFileName);
		ListView mListView = (ListView) findViewById(R.id.FileList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (FileList.get(position).isDirectory()) {
					FileNow = FileList.get(position);
					RefreshFileList();
				} else {
					TextView EditFileName = (TextView) findViewById(R.id.TextFileName);
					EditFileName.setText(FileList.get(position).getName());
				}
			}
		});
	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_selectfile);
	}

	protected void RefreshFileList() {
		FileList.clear();
		// listFiles returns null when FileNow is not a readable directory.
		File[] Tempfiles = FileNow.listFiles();
		if (Tempfiles != null) {
			for (int i = 0; i < Tempfiles.length; i++) {
				// The filter also applies to folders. The extension check is case-sensitive and
				// the prefix check is not. With Ext ".bin" and FilterName "fw", "FWA.bin" is
				// listed but "fwa.BIN" is not. Both extras must be present.
				if (Tempfiles[i].getName().endsWith(Ext) && Tempfiles[i].getName().toLowerCase().startsWith(FilterName.toLowerCase()))
					FileList.add(Tempfiles[i]);
			}
			String[] TempStrArr = new String[FileList.size()];
			for (int i = 0; i < TempStrArr.length; i++) {
				// Folders are shown in square brackets so they stand apart from files.
				TempStrArr[i] = (FileList.get(i).isDirectory() ? "[" + FileList.get(i).getName() + "]" : FileList.get(i).getName());
			}
			ListView mListView = (ListView) findViewById(R.id.FileList);
			mListView.setAdapter(new ArrayAdapter<String>(OpenFileDialogActivity.this, android.R.layout.simple_list_item_1, TempStrArr));			
		} else {
			// 目录不可读时退回上级目录
			if (FileNow.getParentFile() != null) {
				FileNow = FileNow.getParentFile();
				// Each call moves one level up, and getParentFile becomes null at the root, so the
				// recursion ends.
				RefreshFileList();
			} else
				// Nothing up to the root is readable: it stays on the default folder with no list.
				FileNow = new File(DefaultFilePath);
		}
	}

	public void Enter(View srcView) {
		Intent intent = new Intent();
		TextView EditFileName = (TextView) findViewById(R.id.TextFileName);
		// The result is the current folder's absolute path joined with "/" to whatever is in the
		// text field, which may be a typed name, not one from the list.
		intent.putExtra("FilePathName", FileNow.getAbsolutePath() + "/" + EditFileName.getText());
		setResult(RESULT_CODE, intent);
		finish();
	}
}
