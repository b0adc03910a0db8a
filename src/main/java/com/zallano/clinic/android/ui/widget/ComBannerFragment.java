/*
 * Shows a banner carousel: a ViewPager whose pages are images from a BannerList, a row of dot
 * indicators and a caption for the selected banner. resetData loads a list, rebuilds the dots and
 * starts the Handler, which advances one page every three seconds and wraps from the last page to
 * the first. onPageSelected keeps currentPage, the highlighted dot and the caption in step, while
 * touch, pause and resume cancel or restart the timer. Tapping a page opens its link in
 * ComWebViewActivity.
 */
package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.BannerList;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.utility.OtherUtilities;

public class ComBannerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = ComBannerFragment.class.getSimpleName();
    /**
     * Delay in milliseconds between automatic page changes.
     */
    private static final int BANNER_DELAY = 3 * 1000; //  图片自动滚动时间
    private Context mContext;
    private ViewPager mVp;
    private TextView mTvName;
    private LinearLayout mLLPoint;
    private BannerPagerAdapter mPAdapter;
    /**
     * Shared by the fragment and the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter always reads the current list.
     */
    private BannerList mBList = new BannerList();
    /**
     * Index of the selected page, or -1 after a reset when no dot is highlighted yet.
     */
    private int currentPage = -1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only auto-scroll tick; with an empty list no next tick is
            // scheduled, so the timer stops until new data arrives.
            if (msg.what == 0 && mBList.size() > 0) {
                int nextPos = currentPage;
                // Wraps past the end: with 3 banners and currentPage 2, nextPos becomes -1 and
                // then 0; after a reset, -1 becomes 0.
                if (nextPos >= (mBList.size() - 1)) {
                    nextPos = -1;
                }
                nextPos++;
                int vpPos = mVp.getCurrentItem();
                // setCurrentItem does not report a selection when the pager already shows that
                // page, so the selection logic is called directly to highlight the dot and set the
                // caption.
                if (vpPos == nextPos) {
                    onPageSelected(nextPos);
                } else if (nextPos == 0) {
                    // The jump back to the first page is made without animation instead of
                    // scrolling back across every page.
                    mVp.setCurrentItem(nextPos, false);
                } else {
                    mVp.setCurrentItem(nextPos);
                }
                // Clearing pending messages first keeps exactly one tick queued, even if a touch
                // or resume also scheduled one.
                removeCallbacksAndMessages(null);
                sendEmptyMessageDelayed(0, BANNER_DELAY);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.com_banner_container, container, false);
        initUI(view);
        initDate();
        addListener();
        return view;
    }

    private void initDate() {
        DisplayMetrics dm = new DisplayMetrics();
        // Banner height is 40% of the screen width, so a 1080 px wide screen gives 432 px.
        float itemHeight = 0.4f * mContext.getResources().getDisplayMetrics().widthPixels;
        mVp.getLayoutParams().height = (int) itemHeight;
    }

    private void initUI(View view) {
        mVp = (ViewPager) view.findViewById(R.id.vp_banner);
        mPAdapter = new BannerPagerAdapter(mContext);
        mVp.setAdapter(mPAdapter);
        mLLPoint = (LinearLayout) view.findViewById(R.id.ll_point);
        mTvName = (TextView) view.findViewById(R.id.tvnameifon);
    }

    private void addListener() {
        mVp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging cancels auto-scroll so it does not fight the finger; lifting the finger
                // restarts the full three-second wait.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(0, BANNER_DELAY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handler.removeCallbacksAndMessages(null);
                        break;
                }
                // Returns false so the pager still receives the touch and can scroll.
                return false;
            }
        });
        mVp.addOnPageChangeListener(this);
    }

    /**
     * Replaces the banner data and restarts the carousel; a null or empty list leaves no pages or
     * dots, and the tick then does nothing.
     */
    public void resetData(BannerList list) {
        handler.removeCallbacksAndMessages(null);
        mBList.clear();
        if (null != list && list.size() > 0) {
            mBList.addAll(list);
        }
        mPAdapter.notifyDataSetChanged();
        // Reset before the new tick so that it targets page 0 and onPageSelected highlights only
        // the new dot.
        currentPage = -1;
        mTvName.setText("");
        mLLPoint.removeAllViews();
        for (int i = 0; i < mBList.size(); i++) {
            ImageView point = new ImageView(mContext);
            point.setImageResource(R.drawable.com_banner_point_nor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Five dp gap between dots, with none before the first.
                params.leftMargin = OtherUtilities.dip2px(mContext, 5);
            }
            point.setLayoutParams(params);
            mLLPoint.addView(point);
        }
        // A zero delay makes the first tick run as soon as the main thread is free, selecting page
        // 0 and its caption at once.
        handler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {

    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object object) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // From -1 there is no previous dot to clear. A missing dot or banner throws inside the
            // try and is ignored, but currentPage is still updated.
            if (-1 == currentPage) {
                ((ImageView) mLLPoint.getChildAt(position)).setImageResource(R.drawable.com_banner_point_sel);
            } else {
                ((ImageView) mLLPoint.getChildAt(currentPage)).setImageResource(R.drawable.com_banner_point_nor);
                ((ImageView) mLLPoint.getChildAt(position)).setImageResource(R.drawable.com_banner_point_sel);
            }
            String title = mBList.get(position).getName();
            mTvName.setText(TextUtils.isEmpty(title) ? "" : title);
        } catch (Exception e) {
        }
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacksAndMessages(null);
        // Restarts after the full delay so the page shown on return stays visible for three
        // seconds.
        handler.sendEmptyMessageDelayed(0, BANNER_DELAY);
    }

    @Override
    public void onDestroy() {
        if (null != mVp) {
            // Detaches the fragment as a listener so the pager keeps no reference to it after
            // destruction.
            mVp.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        private Context context;

        public BannerPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The page count follows the shared list, so the notifyDataSetChanged call in
            // resetData is what updates the pager.
            return null != mBList ? mBList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so matching is by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                String url = mBList.get(position).getLogo_url();
                // Loads the banner image through the shared Netroid kit with a default
                // placeholder; a missing entry throws and is ignored, which leaves the image
                // empty.
                SLYSH.nrKit.setImageView(imageView, url, R.mipmap.main_bg_main_ad_default);
            } catch (Exception e) {
            }
            // The position is stored on the view so that the click listener reads the index from
            // the tapped view.
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = (int) v.getTag();
                        String webUrlStr = mBList.get(pos).getReal_url();
                        // Banners with no link do nothing when tapped.
                        if (!TextUtils.isEmpty(webUrlStr)) {
                            Intent intent = new Intent(BannerPagerAdapter.this.context, ComWebViewActivity.class);
                            intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
                            intent.putExtra(ComWebViewActivity.WEB_URL, webUrlStr);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
