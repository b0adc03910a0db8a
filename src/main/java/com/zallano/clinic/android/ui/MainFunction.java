/*
 * Shows the center services as a swipeable pager with four entries per page and a row of page dots
 * below it. Data enters through onProcessGetCenterService, which splits the result into pages of
 * PER_NUM, tells the adapter to rebuild every page and then rebuilds the dots. Each page is a
 * horizontal row of equal-width items split by dividers, and tapping an item with a content URL
 * opens it in ComWebViewActivity. currentPage is shared by the dot rebuild and onPageSelected,
 * which swaps the selected and normal dot images as the user swipes.
 */
package com.zallano.clinic.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.CenterServiceList;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.widget.fragmentanim.ZoomOutPageTransformer;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;

public class MainFunction extends BaseFragment implements ViewPager.OnPageChangeListener{
	
	private Context mContext;
	private ViewPager mVp;
	private FuncPagerAdapter mPAdapter;
	/**
	 * One inner list per page, each holding at most PER_NUM beans. It is cleared and refilled in
	 * place, so the adapter always reads this same object.
	 */
	private ArrayList<ArrayList<CenterServiceList.CenterServiceBean> > mFunList;
	private LinearLayout mLLPoint;
	/**
	 * Index of the dot drawn as selected. Only onPageSelected updates it, and a data reload does
	 * not reset it.
	 */
	private int currentPage = 0;
	
	/**
	 * Items per page, used both to group the data and to weight the filler on a short last page.
	 */
	private final int PER_NUM = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView so that initUI and getCount can read its size. It stays
        // empty until data arrives, so the pager starts with no pages and no dots.
        mFunList = new ArrayList<>();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable final ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		final View view = inflater.inflate(R.layout.main_content_function_container, container, false);
		initUI(view);
		addListener();
		return view;
	}

	private void initUI(View view) {
		mVp = (ViewPager) view.findViewById(R.id.vp_parent);
		mPAdapter = new FuncPagerAdapter(mContext);
		mVp.setAdapter(mPAdapter);
		mVp.setPageTransformer(true, new ZoomOutPageTransformer());
		mLLPoint = (LinearLayout) view.findViewById(R.id.ll_point_lay);
		// Runs with the list still empty, so the dots start hidden and the 6dp bottom padding is
		// applied.
		resetDataRefreashPoints();
	}
	
	/**
	 * Rebuilds every dot from scratch, one per page, with the dot at currentPage using the
	 * selected image. With two or more pages the dots show and the pager's bottom padding is
	 * removed; with zero or one page they are hidden and 6dp of bottom padding keeps the spacing.
	 * Example: three pages give three dots, and the second and third get a 5dp left margin.
	 */
	private void resetDataRefreashPoints() {
		mLLPoint.removeAllViews();
		if(mFunList.size() > 1) {
			mLLPoint.setVisibility(View.VISIBLE);
			mVp.setPadding(mVp.getPaddingLeft(), mVp.getPaddingTop(), mVp.getPaddingRight(), 0);
		} else {
			mLLPoint.setVisibility(View.GONE);
			mVp.setPadding(mVp.getPaddingLeft(), mVp.getPaddingTop(), mVp.getPaddingRight(), OtherUtilities.dip2px(mContext, 6));
		}
		for (int i=0;i < mFunList.size(); i ++) {
			ImageView point = new ImageView(mContext);
			if(currentPage == i) {
				point.setImageResource(R.drawable.com_banner_point_sel);
			} else {
				point.setImageResource(R.drawable.com_banner_point_nor);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.leftMargin = OtherUtilities.dip2px(mContext, 5);
			}
			point.setLayoutParams(lp);
			mLLPoint.addView(point);
		}
	}
	
	// 添加监听
	private void addListener() {
		mVp.addOnPageChangeListener(this);
	}

	/**
	 * Reads mFunList straight from the enclosing fragment, so it needs no copy of the data.
	 */
	private class FuncPagerAdapter extends PagerAdapter {

		private Context context;
		public FuncPagerAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return mFunList != null ? mFunList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object returned by instantiateItem is the row view itself, so identity
			// comparison is enough.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout llview = new LinearLayout(context);
			llview.setOrientation(LinearLayout.HORIZONTAL);
			llview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			ArrayList<CenterServiceList.CenterServiceBean> rowList = (ArrayList<CenterServiceList.CenterServiceBean>) mFunList.get(position);
			for(int i =0; i < rowList.size(); i++) {
				RelativeLayout itemview = (RelativeLayout) View.inflate(context, R.layout.main_content_function_item, null);
				// Zero width with weight 1 gives each item an equal share of the row.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				llview.addView(itemview, lp);
				itemview.findViewById(R.id.tv_cs1);
				((TextView) itemview.findViewById(R.id.tv_cs1)).setText(rowList.get(i).getName());
				
				ImageView iv = (ImageView) itemview.findViewById(R.id.iv_cs1);
				SLYSH.nrKit.setCircleImageView(iv, rowList.get(i).getImage_url(), R.mipmap.main_ic_main_func_default, 0);
				// Captured per item, so each click listener opens its own URL.
				final String contentUrl = rowList.get(i).getContent_url();
				itemview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// A null or empty URL makes the tap do nothing, and any exception
							// while starting the activity is swallowed.
							if(!TextUtils.isEmpty(contentUrl)) {
								Intent intent = new Intent(context, ComWebViewActivity.class);
		                        intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
		                        intent.putExtra(ComWebViewActivity.WEB_URL, contentUrl);
		                        startActivity(intent);
							}
						} catch(Exception e) {
						}
					}
				});
				
				// Every item except the one at index 3 gets a divider after it, so a short page
				// still ends with a divider before the filler. Example: two items give item,
				// divider, item, divider, filler.
				if(i != 3) {
					View lineView = new View(context);
					lineView.setBackgroundResource(R.drawable.main_bg_main_ver_divier);
					llview.addView(lineView, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
					((LinearLayout.LayoutParams) lineView.getLayoutParams()).topMargin =  OtherUtilities.dip2px(mContext, 8);
					((LinearLayout.LayoutParams) lineView.getLayoutParams()).bottomMargin =  OtherUtilities.dip2px(mContext, 8);
				}
			}
			// The filler takes the weight of the missing slots, so items on a short page keep the
			// width of a full page. Example: three items leave a filler of weight 1, for a total
			// weight of 4.
			int placeHolderNum = PER_NUM - rowList.size();
			if(placeHolderNum > 0) {
				View placeHolderView = new View(context);
				llview.addView(placeHolderView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, placeHolderNum));
			}
			container.addView(llview);
			return llview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager destroy and recreate every page on
			// notifyDataSetChanged, so regrouped data is redrawn.
			return POSITION_NONE;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int postion) {
		try {
			if(-1 == currentPage) {
				((ImageView) mLLPoint.getChildAt(postion)).setImageResource(R.drawable.com_banner_point_sel);
			} else {
				((ImageView) mLLPoint.getChildAt(currentPage)).setImageResource(R.drawable.com_banner_point_nor);
				((ImageView) mLLPoint.getChildAt(postion)).setImageResource(R.drawable.com_banner_point_sel);
			}
		} catch(Exception e) {
			// DO NOTHING
		}
		currentPage = postion;
	}
	
	/**
	 * Must run after onCreateView, because it uses the adapter and the dot layout created there. A
	 * null or empty result leaves zero pages.
	 */
	public void onProcessGetCenterService(ResultBean<?> data) {
		mFunList.clear(); 
		if(data.getResult() != null && ((CenterServiceList) data.getResult()).size() > 0) {
			ArrayList<CenterServiceList.CenterServiceBean> rowList;
			CenterServiceList retList = (CenterServiceList) data.getResult();
			for(int i =0; i < retList.size(); i ++) {
				int row = i/PER_NUM;
				// A new page starts at every multiple of PER_NUM; otherwise the bean joins page
				// i/PER_NUM, which is always the last one added. Example: index 5 gives 5/4 = 1
				// and 5%4 = 1, so it is appended to the second page.
				if(i % PER_NUM == 0) {
					rowList = new ArrayList<>();
					mFunList.add(rowList);
				} else {
					rowList = mFunList.get(row);
				}
				rowList.add(retList.get(i));
			}
		}
		// Refreshes the pages before the dots, which are sized from the same regrouped list.
		mPAdapter.notifyDataSetChanged();
		resetDataRefreashPoints();
	}
	
	@Override
	public void onNetroidSuccess(HttpApi.AType atype, ResultBean<?> data, String reqsysname) {
	}

	@Override
	public void onHttpSuccess(HttpApi.AType atype, ResultBean<?> data, Object pvalue) {
	}
	
}
