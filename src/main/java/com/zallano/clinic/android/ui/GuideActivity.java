/*
 * Shows a four-page welcome guide in a ViewPager with a zoom-out page transform and a row of dot
 * indicators underneath. Creating the activity records in SLYSH.config that the guide has been
 * shown. The pager adapter inflates one image page per entry in mImgList. Only the last page shows
 * the start button, which opens MainActivity and closes the guide. Page-change callbacks move the
 * selected dot and keep currentPage in step with the pager.
 */
package com.zallano.clinic.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.fragmentanim.ZoomOutPageTransformer;
import com.zallano.clinic.android.utility.OtherUtilities;

public class GuideActivity extends BaseNetActivity implements ViewPager.OnPageChangeListener {
	
	private LinearLayout mLLPoint;
	private ViewPager mVp;
	private GuidePagerAdapter mPAdapter;
	/**
	 * Index of the highlighted dot. It starts at 0 to match the pager's first page, and
	 * onPageSelected updates it after each page change.
	 */
	private int currentPage = 0;
	/**
	 * The length of this array sets both the page count and the number of dots, so adding an image
	 * adds a page and a dot together.
	 */
	private int[] mImgList = new int[]{
			R.mipmap.guide_bg_1,
			R.mipmap.guide_bg_2,
			R.mipmap.guide_bg_3,
			R.mipmap.guide_bg_4
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is written before any view is built, so the guide counts as shown even if the
		// user leaves it before the last page.
		SLYSH.config.put("key.has.show.guide.pager", true);
		setContentView(R.layout.guide_main_container);
		initUI();
		addListener();
	}
	
	@Override
	protected boolean useComTitleLayout() {
		return false;
	}
	
	@Override
	protected int getStateBarColor() {
		return android.R.color.transparent;
	}

	private void initUI(){
		mVp = (ViewPager) findViewById(R.id.vp_parent);
		mPAdapter = new GuidePagerAdapter(this);
		mVp.setAdapter(mPAdapter);
		mVp.setPageTransformer(true, new ZoomOutPageTransformer());
		mLLPoint = (LinearLayout) findViewById(R.id.ll_point_lay);
		resetDataRefreashPoints();
	}
	
	/**
	 * Rebuilds the dot row from scratch with one ImageView per image. Only the dot at currentPage
	 * gets the selected drawable. For example, with four images and currentPage 0 the first dot is
	 * selected and the other three are normal, and dots two to four get a 5dp left margin as
	 * spacing.
	 */
	private void resetDataRefreashPoints() {
		mLLPoint.removeAllViews();
		for(int i = 0 ; i < mImgList.length ; i++){
			ImageView point = new ImageView(this);
			if(currentPage == i){
				point.setImageResource(R.drawable.com_banner_point_sel);
			}else{
				point.setImageResource(R.drawable.com_banner_point_nor);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if(i > 0){
				params.leftMargin = OtherUtilities.dip2px(this, 5.0F);
			}
			point.setLayoutParams(params);
			mLLPoint.addView(point);
		}	
	}
	
	private void addListener() {
		mVp.addOnPageChangeListener(this);
	}
	
	private class GuidePagerAdapter extends PagerAdapter {
		
		private Context context;
		
		public GuidePagerAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return mImgList.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated view that instantiateItem returns, so an identity
			// check is enough.
			return view == object;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inflated without a parent and added to the container below. destroyItem
			// removes the same view.
			View view = View.inflate(context, R.layout.guide_main_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.gmi_iv);
			iv.setImageResource(mImgList[position]);
			ImageView guideIc = (ImageView) view.findViewById(R.id.gmi_roundiv);
			Button startbtn = (Button) view.findViewById(R.id.gmi_btn);
			// With four images only position 3 shows the round icon and the start button. Every
			// other page hides both.
			if(position == mImgList.length - 1){
				guideIc.setVisibility(View.VISIBLE);
				startbtn.setVisibility(View.VISIBLE);
				startbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GuideActivity.this,MainActivity.class));
						// Finishing the guide keeps the back key in MainActivity from returning
						// here.
						finish();
					}
				});
			}else {
				guideIc.setVisibility(View.GONE);
				startbtn.setVisibility(View.GONE);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		try{
			// The -1 case only sets the new dot. Otherwise the old dot is reset before the new one
			// is selected, e.g. moving from page 1 to 2 sets dot 1 to normal and dot 2 to
			// selected.
			if(-1 == currentPage){
				((ImageView) mLLPoint.getChildAt(position)).setImageResource(R.drawable.com_banner_point_sel);
			}else{
				((ImageView) mLLPoint.getChildAt(currentPage)).setImageResource(R.drawable.com_banner_point_nor);
				((ImageView) mLLPoint.getChildAt(position)).setImageResource(R.drawable.com_banner_point_sel);
			}
		}catch(Exception e){
		}
		currentPage = position;
		
	}
	
	/**
	 * The base class requires these network callbacks, and this screen makes no requests, so both
	 * are empty.
	 */
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {

	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}
	
}
