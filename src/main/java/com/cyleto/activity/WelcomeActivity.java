/*
 * Shows a four-page welcome pager: three full-screen images, then an inflated last page whose
 * start button opens the login screen and closes this activity. onCreate drops the title bar
 * before setting the layout, then initViews builds the page list and hands it to the pager
 * adapter. The login activity class is looked up by its fully qualified name while the pages are
 * built, and if that lookup throws, the stack trace is printed and the field stays null.
 */
package com.cyleto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyleto.R;
import com.cyleto.adapter.WelcomePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ClassUtils;

public class WelcomeActivity extends Activity {

    private ViewPager mViewpager;
    private WelcomePagerAdapter mPagerAdapter;
    private List<View> mListViews;

    private RadioGroup mRadioGroup;
    private RadioButton mRadioBtn;

    Class loginActivityClass = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // feature is requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_welcome);

        initViews();
    }

    private void initViews() {

        mListViews = new ArrayList<View>();

        ImageView imageView1 = new ImageView(this);
        imageView1.setBackgroundResource(R.drawable.welcome_img11);

        ImageView imageView2 = new ImageView(this);
        imageView2.setBackgroundResource(R.drawable.welcome_img22);

        ImageView imageView3 = new ImageView(this);
        imageView3.setBackgroundResource(R.drawable.welcome_img33);

        // Inflated without a parent because the pager adapter, not this activity, attaches the
        // view.
        View tmpView = getLayoutInflater().inflate(R.layout.welcome_pager_last, null);

        // The login screen is resolved by name at runtime
        try {
            // ClassNotFoundException is only printed, so the screen still opens and the field
            // keeps its earlier null value.
            loginActivityClass = ClassUtils.getClass("net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        tmpView.findViewById(R.id.btn_lastPager_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent uses whatever loginActivityClass holds when the button is clicked;
                // finish removes the welcome screen from the back stack.
                startActivity(new Intent(WelcomeActivity.this,loginActivityClass));
                finish();
            }
        });

        // Adding order fixes page order, which keeps the start button on the final page.
        mListViews.add(imageView1);
        mListViews.add(imageView2);
        mListViews.add(imageView3);
        mListViews.add(tmpView);

        mViewpager = (ViewPager) findViewById(R.id.welcomePager);
        mPagerAdapter = new WelcomePagerAdapter(mListViews);
        mViewpager.setAdapter(mPagerAdapter);
    }
}
