/*
 * Shows the tutorial as swipeable pages of drawable images with a circle page indicator, and marks
 * the tutorial as seen as soon as it opens. The one text button ends the tutorial: when the intent
 * carries a "settings" extra the activity just closes, otherwise it opens the login screen and
 * closes itself.
 */
package com.melsaria.pack1.initialsetup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melsaria.BaseFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.adapter.TutorialAdapter;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.view.CirclePageIndicator;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Initial2TutorialActivity extends BaseFlurryActivity implements View.OnClickListener {
    private Initial2TutorialActivity mCurreActivity;

    private TutorialAdapter adapter;
    private ArrayList<Integer> pagedata = new ArrayList<Integer>();
    private TextView tv_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_main);
        mCurreActivity = this;
        Utilities.logFlurryEvent("Tutorial_PageView");
        // The splash screen reads key 9 to choose between this tutorial and the login screen, so
        // saving it on open means leaving early still counts as seen.
        MyPrefManager.saveData(this, 9, true);
        InitialiseView();
    }

    private void InitialiseView() {
        pagedata = getPageData();
        // Only whether the "settings" extra is present matters, not its value; the same check in
        // onClick decides where the button leads.
        if (getIntent().hasExtra("settings")) {
            adapter = new TutorialAdapter(this, pagedata, true);
        } else {
            adapter = new TutorialAdapter(this, pagedata, false);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Starts on the first page, which holds img_tutorial_0.
        viewPager.setCurrentItem(0);
        CirclePageIndicator cri = (CirclePageIndicator) findViewById(R.id.indicator);
        cri.setViewPager(viewPager);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(this);
        tv_skip.setVisibility(View.VISIBLE);
        // The button reads "DONE" from the first page on, although its field is named for
        // skipping.
        tv_skip.setText("DONE");
    }

    /**
     * Holds eleven drawable ids in display order, so list index equals page index in the pager.
     */
    private ArrayList<Integer> getPageData() {
        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(R.drawable.img_tutorial_0);
        data.add(R.drawable.img_tutorial_1);
        data.add(R.drawable.img_tutorial_2);
        data.add(R.drawable.img_tutorial_3);
        data.add(R.drawable.img_tutorial_5);
        data.add(R.drawable.img_tutorial_6);
        data.add(R.drawable.img_tutorial_7);
        data.add(R.drawable.img_tutorial_8);
        data.add(R.drawable.img_tutorial_9);
        data.add(R.drawable.img_tutorial_10);
        data.add(R.drawable.img_tutorial_11);
        return data;
    }

    public void changeText(int position) {
        // The label becomes "Done" for any position passed in; the argument is not read.
        tv_skip.setText("Done");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                Utilities.logFlurryEvent("Tutorial_SkipTutorialClicked");
                // if started from settings screen, then just call finish
                // other wise, got to login screen
                if (getIntent().hasExtra("settings")) {
                    Utilities.finishThisActivityWithFadeOut(mCurreActivity);
                } else {
                    Intent mIntent = new Intent(mCurreActivity, Initial3LoginScreenActivity.class);
                    // The login screen opens first and this activity fades out after, so the
                    // tutorial is not left on the back stack.
                    Utilities.startNewActivityOnClickOfView(mCurreActivity, mIntent, v);
                    Utilities.finishThisActivityWithFadeOut(mCurreActivity);
                }
                break;
        }
    }

}
