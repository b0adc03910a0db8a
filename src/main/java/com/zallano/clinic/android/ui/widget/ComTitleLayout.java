package com.zallano.clinic.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;

/**
 * The app's title bar, inflated from com_title_layout: a return button on the left (with a logo
 * image and a message badge), the title in the middle with a small progress circle, and two text
 * buttons on the right. Only the title and the return button show until a screen turns the
 * others on. The return button closes the screen unless a screen sets its own listener.
 * BaseActivity creates one in code; screens that draw their own title put it in their layout.
 */
public class ComTitleLayout extends RelativeLayout {

	private View mReturnBtn;
	private ImageView mLeftLogo;
	private TextView mMiddleText;
	private ProgressBar mProgressBar;
	private TextView mMsgTv;
	private TextView mRightTv;
	private TextView mRighterTv;

	private int mTitleHeight;

	public ComTitleLayout(Context context) {
		super(context);
		init(context);
	}

	public ComTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Read once, in pixels; onMeasure uses it when the parent gives no exact height.
		mTitleHeight = getResources().getDimensionPixelSize(R.dimen.com_title_height);
		// A background given in the layout wins over the default one.
		if (getBackground() == null) {
			setBackgroundResource(R.color.white);
		}
		// Passing this as the root attaches the inflated children directly to the bar.
		LayoutInflater.from(context).inflate(R.layout.com_title_layout, this);
		mReturnBtn = findViewById(R.id.com_title_return);
		mLeftLogo = (ImageView) findViewById(R.id.com_title_left_logo);
		mMiddleText = (TextView) findViewById(R.id.com_title_middle_text);
		mProgressBar = (ProgressBar) findViewById(R.id.com_title_pb);
		mMsgTv = (TextView) findViewById(R.id.com_title_msg);
		mRightTv = (TextView) findViewById(R.id.title_set_line_btn);
		mRighterTv = (TextView) findViewById(R.id.com_title_righter_tv);

		// Default only: a listener set through getReturnBtn() replaces this one, because a view
		// keeps a single click listener.
		mReturnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = findActivity(getContext());
				if (activity != null) {
					activity.finish();
				}
			}
		});
	}

	/**
	 * Without an exact height from the parent the bar takes its standard height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content (AT_MOST) and UNSPECIFIED both become exactly com_title_height; a fixed or
		// exact parent height is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The context may be a ContextWrapper such as a ContextThemeWrapper around the Activity, so
	 * unwrap until an Activity appears. Returns null for a context with no Activity behind it, and
	 * then the return button does nothing.
	 */
	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** 中间标题 */
	public TextView getMiddleText() {
		return mMiddleText;
	}

	/** 左侧返回按钮（整个可点击区域），默认点击关闭当前界面 */
	public View getReturnBtn() {
		return mReturnBtn;
	}

	/** 返回按钮里的图标 */
	public ImageView getLeftLogo() {
		return mLeftLogo;
	}

	/** 右侧第一个文字按钮（靠中间），默认隐藏 */
	public TextView getRightTv() {
		return mRightTv;
	}

	/** 最右侧文字按钮，默认隐藏 */
	public TextView getRighterTv() {
		return mRighterTv;
	}

	/** 返回按钮上的消息数角标，默认隐藏 */
	public TextView getMsgTv() {
		return mMsgTv;
	}

	/** 标题旁的进度圈，默认隐藏 */
	public void setPbVisibility(int visibility) {
		// Takes View.VISIBLE, INVISIBLE or GONE.
		mProgressBar.setVisibility(visibility);
	}
}
