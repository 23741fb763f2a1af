/*
 * Lets the user turn each of seven days on or off and returns the choice as a string of seven
 * comma-separated "1"/"0" values. onCreate parses the incoming "repeat" extra into seven flags and
 * shows an open or closed image for each one. Tapping a day's frame flips its flag and image
 * together. The title bar's left button and the system back key both call saveData, which rebuilds
 * the string in the same order, returns it with result code 129 and closes the activity.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvevan.view.TopTitleBar;

public class Fit_repeat extends BaseActivity implements View.OnClickListener {

    private TopTitleBar mTopTitleBar;
    private View frame_week1, frame_week2, frame_week3, frame_week4, frame_week5, frame_week6, frame_week7;
    private ImageView img_week1, img_week2, img_week3, img_week4, img_week5, img_week6, img_week7;
    /**
     * Each flag holds one day's state, in the same position it has in the repeat string.
     */
    private boolean isWeek1 = false, isWeek2 = false, isWeek3 = false, isWeek4 = false, isWeek5 = false, isWeek6 = false, isWeek7 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fit_repeat);

        initTopTitleBar();
        //"1"/"0" per day, comma separated
        String strrepeat = getIntent().getExtras().getString("repeat");
        // A null or empty string leaves all seven days off.
        if( strrepeat != null && !strrepeat.equals("")){
            // Only the exact value "1" turns a day on, so any other text counts as off. Missing
            // positions stay off and entries past the seventh are ignored, so "1,0,1" turns on
            // only days 1 and 3.
            String[] Repeatarray = strrepeat.split(",");
            if(Repeatarray.length > 0){
                if(Repeatarray[0].equals("1")) {
                    isWeek1 = true;
                }
            }
            if(Repeatarray.length > 1){
                if(Repeatarray[1].equals("1")) {
                    isWeek2 = true;
                }
            }
            if(Repeatarray.length > 2){
                if(Repeatarray[2].equals("1")) {
                    isWeek3 = true;
                }
            }
            if(Repeatarray.length > 3) {
                if (Repeatarray[3].equals("1")) {
                    isWeek4 = true;
                }
            }
            if(Repeatarray.length > 4) {
                if (Repeatarray[4].equals("1")) {
                    isWeek5 = true;
                }
            }
            if(Repeatarray.length > 5) {
                if (Repeatarray[5].equals("1")) {
                    isWeek6 = true;
                }
            }
            if(Repeatarray.length > 6) {
                if (Repeatarray[6].equals("1")) {
                    isWeek7 = true;
                }
            }
        }
        // Each image is set from its parsed flag before the frame's listener is attached, so the
        // screen opens showing the incoming state.
        img_week1 = (ImageView)findViewById(R.id.img_week1);
        if(isWeek1){
            img_week1.setImageResource(R.drawable.fit_open);
        }else{
            img_week1.setImageResource(R.drawable.fit_close);
        }
        frame_week1 = findViewById(R.id.frame_week1);
        frame_week1.setOnClickListener(this);
        img_week2 = (ImageView)findViewById(R.id.img_week2);
        if(isWeek2){
            img_week2.setImageResource(R.drawable.fit_open);
        }else{
            img_week2.setImageResource(R.drawable.fit_close);
        }
        frame_week2 = findViewById(R.id.frame_week2);
        frame_week2.setOnClickListener(this);
        img_week3 = (ImageView)findViewById(R.id.img_week3);
        if(isWeek3){
            img_week3.setImageResource(R.drawable.fit_open);
        }else{
            img_week3.setImageResource(R.drawable.fit_close);
        }
        frame_week3 = findViewById(R.id.frame_week3);
        frame_week3.setOnClickListener(this);
        img_week4 = (ImageView)findViewById(R.id.img_week4);
        if(isWeek4){
            img_week4.setImageResource(R.drawable.fit_open);
        }else{
            img_week4.setImageResource(R.drawable.fit_close);
        }
        frame_week4 = findViewById(R.id.frame_week4);
        frame_week4.setOnClickListener(this);
        img_week5 = (ImageView)findViewById(R.id.img_week5);
        if(isWeek5){
            img_week5.setImageResource(R.drawable.fit_open);
        }else{
            img_week5.setImageResource(R.drawable.fit_close);
        }
        frame_week5 = findViewById(R.id.frame_week5);
        frame_week5.setOnClickListener(this);
        img_week6 = (ImageView)findViewById(R.id.img_week6);
        if(isWeek6){
            img_week6.setImageResource(R.drawable.fit_open);
        }else{
            img_week6.setImageResource(R.drawable.fit_close);
        }
        frame_week6 = findViewById(R.id.frame_week6);
        frame_week6.setOnClickListener(this);
        img_week7 = (ImageView)findViewById(R.id.img_week7);
        if(isWeek7){
            img_week7.setImageResource(R.drawable.fit_open);
        }else{
            img_week7.setImageResource(R.drawable.fit_close);
        }
        frame_week7 = findViewById(R.id.frame_week7);
        frame_week7.setOnClickListener(this);

    }

    private void initTopTitleBar(){
        mTopTitleBar = (TopTitleBar)findViewById(R.id.top_title_bar);
        mTopTitleBar.initTitle(getString(R.string.fit_repeat));
        // The left button saves and closes instead of simply finishing, so leaving by the title
        // bar also returns the selection.
        mTopTitleBar.initLeftBtn(View.VISIBLE, "",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /**
     * The result always has seven values and no trailing comma, which is the same format onCreate
     * parses. With only days 1 and 7 on it is "1,0,0,0,0,0,1".
     */
    private void saveData(){
        String strrepeat = "";
        if(isWeek1){
            strrepeat = strrepeat +"1,";
        }else{
            strrepeat = strrepeat +"0,";
        }
        if(isWeek2){
            strrepeat = strrepeat +"1,";
        }else{
            strrepeat = strrepeat +"0,";
        }
        if(isWeek3){
            strrepeat = strrepeat +"1,";
        }else{
            strrepeat = strrepeat +"0,";
        }
        if(isWeek4){
            strrepeat = strrepeat +"1,";
        }else{
            strrepeat = strrepeat +"0,";
        }
        if(isWeek5){
            strrepeat = strrepeat +"1,";
        }else{
            strrepeat = strrepeat +"0,";
        }
        if(isWeek6){
            strrepeat = strrepeat +"1,";
        }else{
            strrepeat = strrepeat +"0,";
        }
        if(isWeek7){
            strrepeat = strrepeat +"1";
        }else{
            strrepeat =  strrepeat +"0";
        }
        Intent intent3 = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("repeat", strrepeat);
        intent3.putExtras(mBundle);
        // The result code is 129, not RESULT_OK, so a caller that checks for RESULT_OK will not
        // match this result.
        setResult(129, intent3);

        finish();
    }

    /**
     * The default back behaviour is replaced and saveData finishes the activity, so leaving with
     * back still returns the current selection.
     */
    @Override
    public void onBackPressed() {
        saveData();
    }

    @Override
    public void onClick(View v) {
        // Each case flips one flag and swaps its image in the same step, so the image always
        // matches the value saveData will write.
        switch(v.getId()){
            case R.id.frame_week1:
                if(isWeek1) {
                    isWeek1 = false;
                    img_week1.setImageResource(R.drawable.fit_close);
                }else {
                    isWeek1 = true;
                    img_week1.setImageResource(R.drawable.fit_open);
                }
                break;
            case R.id.frame_week2:
                if(isWeek2) {
                    isWeek2 = false;
                    img_week2.setImageResource(R.drawable.fit_close);
                }else {
                    isWeek2 = true;
                    img_week2.setImageResource(R.drawable.fit_open);
                }
                break;
            case R.id.frame_week3:
                if(isWeek3) {
                    isWeek3 = false;
                    img_week3.setImageResource(R.drawable.fit_close);
                }else {
                    isWeek3 = true;
                    img_week3.setImageResource(R.drawable.fit_open);
                }
                break;
            case R.id.frame_week4:
                if(isWeek4) {
                    isWeek4 = false;
                    img_week4.setImageResource(R.drawable.fit_close);
                }else {
                    isWeek4 = true;
                    img_week4.setImageResource(R.drawable.fit_open);
                }
                break;
            case R.id.frame_week5:
                if(isWeek5) {
                    isWeek5 = false;
                    img_week5.setImageResource(R.drawable.fit_close);
                }else {
                    isWeek5 = true;
                    img_week5.setImageResource(R.drawable.fit_open);
                }
                break;
            case R.id.frame_week6:
                if(isWeek6) {
                    isWeek6 = false;
                    img_week6.setImageResource(R.drawable.fit_close);
                }else {
                    isWeek6 = true;
                    img_week6.setImageResource(R.drawable.fit_open);
                }
                break;
            case R.id.frame_week7:
                if(isWeek7) {
                    isWeek7 = false;
                    img_week7.setImageResource(R.drawable.fit_close);
                }else {
                    isWeek7 = true;
                    img_week7.setImageResource(R.drawable.fit_open);
                }
                break;
        }
    }
}
