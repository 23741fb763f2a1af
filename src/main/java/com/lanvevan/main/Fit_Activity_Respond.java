/*
 * Shows a titled feedback screen. Tapping the right-menu element opens a message dialog with the
 * "sent successfully" text under the notice title, which touching outside cannot close.
 */
package com.lanvevan.main;

import android.os.Bundle;
import android.view.View;

import com.lanvevan.view.ShowDialog_Message;
import com.lanvevan.view.TopTitleBar;

public class Fit_Activity_Respond extends BaseActivity
{
    private TopTitleBar mTopTitleBar;

    private View frame_RightMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fit_activity_respond);

        frame_RightMenu = findViewById(R.id.frame_RightMenu);
        frame_RightMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes true, the dialog style and a null listener to ShowDialog_Message, so no
                // callback runs when the dialog closes.
                ShowDialog_Message message = new ShowDialog_Message(Fit_Activity_Respond.this, getResources().getString(R.string.fit_sentsuccess), getResources().getString(R.string.fit_notice),
                        true, R.style.dialog, null);
                message.setCanceledOnTouchOutside(false);
                message.show();
            }
        });

        // The title bar is set up after the layout is inflated, since it is looked up by id from
        // that layout.
        initTopTitleBar();
    }

    private void initTopTitleBar()
    {
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
        mTopTitleBar.initTitle(getResources().getString(R.string.fit_userrespond));
    }
}
