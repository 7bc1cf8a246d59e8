/*
 * Shows a three-page, full-screen intro in a ViewPager, with a row of three dots that marks the
 * current page and a finish view that takes the dots' place on the last page. onCreate inflates
 * the three page layouts into viewList, and the adapter hands them to the pager by position. The
 * page-change listener redraws the dots on each selection and records the scroll state, which
 * onPageScrolled uses to detect a drag beyond the last page. Tapping finish, dragging past the end
 * and failing to inflate a page each mark the guide as shown in shared preferences, open the tab
 * host on tab 0 and finish this activity.
 */
package com.bravalio.app.Activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.R;
import com.bravalio.app.Utility.ActivityUtility;
import com.bravalio.app.Utility.SharedPreUtility;

import java.util.ArrayList;
import java.util.List;

public class StartGuideActivity extends MXingActivity {
	private ViewPager viewPager;
	private List<View> viewList;
	private View dotView;
	private View finishView;
	private View dotView_1;
	private View dotView_2;
	private View dotView_3;
	/**
	 * Last ViewPager scroll state.
	 */
	private int viewPagerScrollState = ViewPager.SCROLL_STATE_IDLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen is set before setContentView, so the guide covers the status bar from the
		// first frame.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start_guide_view);
		viewPager = (ViewPager) findViewById(R.id.slide_view);
		dotView_1 = findViewById(R.id.v_dot0);
		dotView_2 = findViewById(R.id.v_dot1);
		dotView_3 = findViewById(R.id.v_dot2);

		// List order is page order; the adapter indexes it by pager position 0 to 2, so it must
		// hold as many views as getCount returns.
		viewList = new ArrayList<View>();
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			LinearLayout guideView_1 = (LinearLayout) inflater.inflate(
					R.layout.start_guide_view_1, null);
			viewList.add(guideView_1);
			LinearLayout guideView_2 = (LinearLayout) inflater.inflate(
					R.layout.start_guide_view_2, null);
			viewList.add(guideView_2);
			LinearLayout guideView_3 = (LinearLayout) inflater.inflate(
					R.layout.start_guide_view_3, null);
			viewList.add(guideView_3);
		} catch (Exception e) {
			// If any page fails to inflate, the guide is recorded as seen, so later launches skip
			// it, and the user goes straight to the tabs.
			SharedPreUtility.getInstance(context).setGuidePageShowed();
			ActivityUtility.gotoTabHostActivity(context, 0);
			finish();
		}
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		finishView = findViewById(R.id.finish_view);
		finishView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreUtility.getInstance(context).setGuidePageShowed();
				ActivityUtility.gotoTabHostActivity(context, 0);
				finish();
			}
		});
		// Hidden finish view and visible dots match the state updateDotView sets for position 0,
		// the page the pager opens on.
		finishView.setVisibility(View.GONE);
		dotView = findViewById(R.id.dot_view);
		dotView.setVisibility(View.VISIBLE);
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageScrollStateChanged(int state) {
			viewPagerScrollState = state;
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			try {
				// Dragging past the last page leaves the guide
				if (position == 2 && viewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING
						&& positionOffsetPixels == 0) {
					// Resetting to IDLE before leaving stops further scroll callbacks from the
					// same drag from launching the tab host a second time.
					viewPagerScrollState = ViewPager.SCROLL_STATE_IDLE;
					SharedPreUtility.getInstance(context).setGuidePageShowed();
					ActivityUtility.gotoTabHostActivity(context, 0);
					finish();
				}
			} catch (Exception e) {

			}

		}

		public void onPageSelected(int position) {
			updateDotView(position);
		}
	}

	/**
	 * Resets all three dots to normal, then highlights the one for the page; position 2 also swaps
	 * the dot row for the finish view, and any other value leaves every dot normal and visibility
	 * unchanged.
	 */
	private void updateDotView(int currPagePosition) {
		dotView_1.setBackgroundResource(R.drawable.icon_banner_tag_normal);
		dotView_2.setBackgroundResource(R.drawable.icon_banner_tag_normal);
		dotView_3.setBackgroundResource(R.drawable.icon_banner_tag_normal);

		if (currPagePosition == 0) {
			dotView.setVisibility(View.VISIBLE);
			finishView.setVisibility(View.GONE);
			dotView_1.setBackgroundResource(R.drawable.icon_banner_tag_highlight);
		} else if (currPagePosition == 1) {
			dotView.setVisibility(View.VISIBLE);
			finishView.setVisibility(View.GONE);
			dotView_2.setBackgroundResource(R.drawable.icon_banner_tag_highlight);
		} else if (currPagePosition == 2) {
			dotView.setVisibility(View.GONE);
			finishView.setVisibility(View.VISIBLE);
			dotView_3.setBackgroundResource(R.drawable.icon_banner_tag_highlight);
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at three to match the three views in viewList; a larger value would make
			// instantiateItem index past the list.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key, so identity
			// comparison finds the page.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}
}
