/*
 * Shows a four-page intro pager with a radio-group indicator, and leaves for the main screen when
 * the user drags left on the last page. The pager's anonymous page listener keeps curPage and the
 * indicator in step, growing the newly checked dot and shrinking the previous one. The touch
 * listener reads curPage to decide whether a leftward drag should start the main activity. The
 * alreadyFinished flag makes later touch events skip that check.
 */
package com.mivelin.prep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.mivelin.R;
import com.mivelin.adapter.CommonPagerAdapter;
import com.mivelin.guidepage.GuidePageView;
import com.mivelin.main.MainActivity;
import com.mivelin.utils.ScaleAnimUtils;

import java.util.ArrayList;

/**
 *
 * 引导页类
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	private RadioGroup pageIndicatorGroup;
	private ViewPager guidePager;
	private ArrayList<View> views;
	/**
	 * Index of the indicator dot that is currently enlarged; -1 means none yet, so the first
	 * selection has nothing to shrink.
	 */
	private int lastCheckedPage = -1;
	private int curPage = 0;
	/**
	 * X position of the last ACTION_DOWN, used as the start point when measuring a drag.
	 */
	private int lastX = 0;
	private boolean alreadyFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	private void initView() {
		pageIndicatorGroup = (RadioGroup) findViewById(R.id.guide_page_indicator_group);
		guidePager = (ViewPager) findViewById(R.id.guide_pager);

		views = new ArrayList<>();
		// Four identical pages; the indicator's children are looked up by the same indexes, so the
		// group needs at least as many children as there are pages.
		views.add(new GuidePageView(this));
		views.add(new GuidePageView(this));
		views.add(new GuidePageView(this));
		views.add(new GuidePageView(this));

		guidePager.setAdapter(new CommonPagerAdapter(views));
		guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int i) {}

			@Override
			public void onPageScrolled(int i, float v, int i2) {}

			@Override
			public void onPageSelected(int position) {
				// Indicator children are matched by position, so child i stands for page i.
				pageIndicatorGroup.check(pageIndicatorGroup.getChildAt(position).getId());
				curPage = position;
				if (-1 != lastCheckedPage) {
					// Shrinks the previously enlarged dot from 1.2 back to 1.0 before the new one
					// grows.
					ScaleAnimUtils.scale(pageIndicatorGroup.getChildAt(lastCheckedPage), 1.2f, 1.0f, 1.2f, 1.0f, 100);
				}
				ScaleAnimUtils.scale(pageIndicatorGroup.getChildAt(position), 1.0f, 1.2f, 1.0f, 1.2f, 100);
				lastCheckedPage = position;
			}
		});

		guidePager.setOnTouchListener(this);
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {}

	@Override
	public void onPageSelected(int i) {}

	@Override
	public void onPageScrollStateChanged(int i) {}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (!alreadyFinished) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) motionEvent.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// swiping left on the last page leaves the guide
					if (curPage == views.size() - 1) {
						// Exits only once the finger is more than 100 pixels left of where it went
						// down; for example, down at x=500 and a move to x=390 gives 110 and
						// leaves.
						if (lastX - motionEvent.getX() > 100) {
							startActivity(new Intent(this, MainActivity.class));
							// Set before finish so any later move events in this gesture skip the
							// check and do not start MainActivity again.
							alreadyFinished = true;
							finish();
						}
					}
					break;
			}

		}
		// Returning false leaves the event unconsumed, so the ViewPager still handles the swipe
		// itself.
		return false;
	}
}
