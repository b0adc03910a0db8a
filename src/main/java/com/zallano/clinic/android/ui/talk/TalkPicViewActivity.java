/*
 * Shows the image messages of one conversation as full-screen, zoomable, swipeable pages, opened
 * at the message named in the launch Intent. onCreate reads the message serial number and the
 * conversation id, loads that conversation's image messages from TalkManager, and builds
 * GuidePageAdapter over them. A page whose full file can't be decoded shows the thumbnail or a
 * default icon and asks TalkManager to download the attachment. The download result comes back
 * through mMsgHandler as 30096 or 30097; the message's fields are then reloaded and every page is
 * rebuilt. A long press offers saving the current image to storage on a worker thread, and the
 * outcome is shown as a toast through the activity's own handler.
 */
package com.zallano.clinic.android.ui.talk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.talk.mms.MsgListActivity;
import com.zallano.clinic.android.ui.widget.CustomListDialog;
import com.zallano.clinic.android.ui.widget.photoview.PhotoView;
import com.zallano.clinic.android.ui.widget.photoview.PhotoViewPager;
import com.zallano.clinic.android.utility.ImageUtil;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class TalkPicViewActivity extends BaseNetActivity {
	/**
	 * All three codes get the same handling in the handler: msg.obj must be a String, which is
	 * shown as a toast.
	 */
	private static final int MSG_SHOW_CIRCLE_IMG_DOWNLOAD_FAIL = 1;
	private static final int MSG_SHOW_SAVE_IMG_FAIL = 2;
	private static final int MSG_SHOW_SAVE_IMG_OK = 0;
	private String msgSerialNum;
	private Intent intent;
	private String talk_id = "";
	private PhotoViewPager pviewPager;
	private ViewGroup mDotView;
	private List<BaseTalkMsg> chis;
	private GuidePageAdapter gpa;
	private TalkManager talkManager;
	/**
	 * Index of the page the user is on. It is kept up to date by onPageSelected and by the initial
	 * jump, and it is read by the save dialog and by getCurrViewObj.
	 */
	private int currIndex = 0;

	

	/**
	 * Created while the activity is being built, so it posts to the main thread. saveTalkImage
	 * runs on a worker thread and uses it to get its toasts shown on the UI thread. It overrides
	 * dispatchMessage, so handleMessage is never reached.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_SAVE_IMG_OK:
			case MSG_SHOW_CIRCLE_IMG_DOWNLOAD_FAIL:
			case MSG_SHOW_SAVE_IMG_FAIL:
				OtherUtilities.showToast((String) msg.obj);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Download results are processed only while mCurrWinOpen is true, so results that arrive
		// while the window is not open are dropped.
		mMsgHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				if (mCurrWinOpen)
					processResult(msg);
			}
		};
		talkManager = TalkManager.getInstance();
		// Bound before the data is loaded, so that downloads started by the first pages to be
		// instantiated can report back.
		talkManager.bindNoResponseUiHandler(mMsgHandler);
		intent = this.getIntent();
		// getExtras() must be non-null here. Missing keys return null: talk_id then goes to the
		// query as null, and the initial jump finds no match.
		msgSerialNum = intent.getExtras().getString("msgSerialNum");
		talk_id = intent.getExtras().getString("talk_id");
		setContentView(R.layout.msgimage_viewpage);
		// The order matters: initView finds the pager, initData fills chis, and initBottomNavView
		// needs both.
		initView();
		initData();
		initBottomNavView();
	}


	@Override
	protected boolean useComTitleLayout() {
		return false;
	}

	private void initView() {
		pviewPager = (PhotoViewPager) this.findViewById(R.id.viewPager);
		mDotView = (ViewGroup) this.findViewById(R.id.dotViewGroup);
	}

	private void initData() {
		chis = talkManager.queryImgsMsgs(talk_id);
		if(chis==null || chis.size()==0){
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {

	}
	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object object) {

	}
	/**
	 * Finds the in-memory message with this serial number, sets its stored status to 15, then
	 * copies status, thumbnail and file paths back from the database row. notifyDataSetChanged
	 * then rebuilds all pages, because getItemPosition returns POSITION_NONE, so the page now
	 * decodes the new filePath. It also sets a flag telling MsgListActivity to reload its data.
	 */
	private void processDownedAttachment(int result, String msgSerialNum) {
		if (TextUtils.isEmpty(msgSerialNum))
			return;
		BaseTalkMsg msgObj = null;
		for (BaseTalkMsg btm : chis) {
			if (msgSerialNum.equals(btm.msgSerialNum)) {
				msgObj = btm;
				break;
			}
		}
		if (msgObj == null)
			return;
		talkManager.changeMsgStatus(msgSerialNum, 15);
		BaseTalkMsg newMsgObj = talkManager.querySingleMsg(msgSerialNum);
		if (newMsgObj != null) {
			msgObj.status = newMsgObj.status;
			msgObj.thumbnailPath = newMsgObj.thumbnailPath;
			msgObj.filePath = newMsgObj.filePath;
			gpa.notifyDataSetChanged();
			MsgListActivity.needLoadDataRepeat = true;
		}

	}

	public void processResult(Message msg) {
		switch (msg.what) {
		// attachment download finished, successfully or not
		case 30096:
		case 30097:
			processDownedAttachment(msg.what, (String) msg.obj);
			break;
		default:
			break;
		}
	}

	private void initBottomNavView() {
		gpa = new GuidePageAdapter(chis);
		pviewPager.setAdapter(gpa);
		pviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// The loop only locates index arg0. A type 9 message gets status 15 and a type 1
				// message gets status 5; any other type keeps its status.
				currIndex = arg0;
				for (int i = 0; i < chis.size(); i++) {
					if (arg0 != i)
						continue;
					msgSerialNum = chis.get(i).msgSerialNum;
					// update the status of the message shown on the selected page
					if (chis.get(i).type == 9) {
						talkManager.changeMsgStatus(msgSerialNum, 15);
					} else if (chis.get(i).type == 1) {
						talkManager.changeMsgStatus(msgSerialNum, 5);
					}
					break;
				}
			}
		});

		pviewPager
				.setOnCurrPhotoViewListener(new PhotoViewPager.CurrPhotoViewListener() {

					@Override
					public PhotoView onGetCurrPhotoImageView(int pos) {
						// Returns the PhotoView of the page at currIndex, or null once that page
						// has been destroyed.
						return gpa != null ? gpa.getCurrViewObj(pos) : null;
					}

				});

		// Sets currIndex directly, so that saving works before any swipe. If no message matches,
		// the pager stays on page 0 and currIndex stays 0.
		for (int i = 0; i < chis.size(); i++) {
			BaseTalkMsg obj = chis.get(i);
			if (obj.msgSerialNum.equals(msgSerialNum)) {
				pviewPager.setCurrentItem(i);
				currIndex = i;
				break;
			}
		}

	}

	/**
	 * Has one item, so pos 0 is the only case. The message is taken from currIndex at click time,
	 * and the work runs on a new thread to keep decoding and writing off the UI thread.
	 */
	private void showSelectDiaog() {
		CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
		builder.setTitle(this.getString(R.string.str_tip));
		builder.setItems(new String[] { this
				.getString(R.string.viewimg_save_to_sdcard) },
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						final BaseTalkMsg msgObj = chis.get(currIndex);
						switch (pos) {
						case 0:
							new Thread(new Runnable() {
								@Override
								public void run() {
									saveTalkImage(msgObj);
								}
							}).start();
							break;
						}
					}
				});
		builder.create().show();
	}

	private void saveTalkImage(BaseTalkMsg msgObj) {
		if (TextUtils.isEmpty(msgObj.filePath)) {
			Message toastMsg = new Message();
			toastMsg.what = MSG_SHOW_CIRCLE_IMG_DOWNLOAD_FAIL;
			toastMsg.obj = "下载图片失败";
			handler.sendMessage(toastMsg);
		} else {
			// The file name is the current time in milliseconds. For example, 1234567890 plus the
			// format below gives SAVE_PICTURE_PATH + "1234567890.jpg". The path is joined with no
			// separator, so SAVE_PICTURE_PATH has to end with one.
			String filename = String.valueOf(System.currentTimeMillis());
			DisplayMetrics displayMetrics = this.getResources()
					.getDisplayMetrics();
			Bitmap mBitmap = null;
			Bitmap newBitmap = null;
			try {
				// Scales the image down to screen size before copying it, which bounds memory for
				// large originals.
				mBitmap = ImageUtil.resizeBitmapForce(msgObj.filePath,
						displayMetrics.widthPixels, displayMetrics.heightPixels);
				newBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
						mBitmap.getWidth(), mBitmap.getHeight(), null, true);
			} catch (Exception e) {
				e.printStackTrace();
				Message toastMsg = new Message();
				toastMsg.what = MSG_SHOW_SAVE_IMG_FAIL;
				toastMsg.obj = this
						.getString(R.string.viewimg_save_to_sdcard_fail);
				handler.sendMessage(toastMsg);
			}

			String newPath = Constants.SAVE_PICTURE_PATH;
			File fileDir = new File(newPath);
			if (fileDir.exists() == false) {
				fileDir.mkdirs();
			}
			String sfilepath = "";
			try {
				File newBitmapFile = ImageUtil.saveBitmap(newBitmap,
						String.format("%s%s.jpg", newPath, filename));
				if (null != newBitmapFile) {
					sfilepath = newBitmapFile.getAbsolutePath();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Success is reported only when saveBitmap returned a file. The toast shows the
			// directory, not the full file name.
			if (!TextUtils.isEmpty(sfilepath)) {
				String showText = this.getString(R.string.talk_img_save_into_sdcard, newPath);
				Message toastMsg = new Message();
				toastMsg.what = MSG_SHOW_SAVE_IMG_OK;
				toastMsg.obj = showText;
				handler.sendMessage(toastMsg);
				// Asks the media scanner to index the new file, so other apps can see it without a
				// rescan.
				sendMediaScanBoardcast(sfilepath);
			}
			// Frees both bitmaps' pixel memory once the file is written, since this thread holds
			// the only references.
			if (mBitmap != null)
				mBitmap.recycle();
			if (newBitmap != null)
				newBitmap.recycle();
		}
	}

	private void sendMediaScanBoardcast(String sfilepath) {
		Uri uri = Uri.parse("file://" + sfilepath);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		this.sendBroadcast(intent);
	}

	private class GuidePageAdapter extends PagerAdapter {
		/**
		 * pbCache and vMap are keyed by page position and hold entries only for pages that are
		 * currently instantiated.
		 */
		List<BaseTalkMsg> chis;
		HashMap<Integer, ProgressBar> pbCache;
		HashMap<Integer, PhotoView> vMap;

		public void dismissPb(int chi_imageId) {
			if (pbCache != null) {
				// Looks up position chi_imageId - 1, so a 1-based id is expected: id 3 hides the
				// progress bar of page 2.
				ProgressBar pb = pbCache.get(chi_imageId - 1);
				if (pb != null)
					pb.setVisibility(View.GONE);
			}
		}

		public PhotoView getCurrViewObj(int pos) {
			return vMap.containsKey(currIndex) ? vMap.get(currIndex) : null;
		}

		public GuidePageAdapter(List<BaseTalkMsg> chis) {
			this.chis = chis;
			pbCache = new HashMap<Integer, ProgressBar>();
			vMap = new HashMap<Integer, PhotoView>();
		}

		@Override
		public int getCount() {
			return chis.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and recreate all live pages,
			// which is how updated paths reach the screen.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Drops the cache entries so the maps never point at views that have left the pager.
			pbCache.remove(position);
			vMap.remove(position);
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// needDown stays true unless the full file decodes. A missing or undecodable file
			// shows the thumbnail, or the default icon, and triggers a download.
			boolean needDown = true;
			BaseTalkMsg chi = chis.get(position);
			ViewGroup view = (ViewGroup) TalkPicViewActivity.this
					.getLayoutInflater().inflate(R.layout.msgimage_view_item, null);
			PhotoView pView = (PhotoView) view
					.findViewById(R.id.circle_large_image);
			ProgressBar pb = (ProgressBar) view.findViewById(R.id.circle_pic_loadding);
			pbCache.put(position, pb);
			if (!TextUtils.isEmpty(chi.filePath)) {
				Drawable bg = Drawable.createFromPath(chi.filePath);
				if (bg != null) {
					pView.setImageDrawable(bg);
					needDown = false;
				} else {
					if (!TextUtils.isEmpty(chi.thumbnailPath)) {
						pView.setImageDrawable(Drawable
								.createFromPath(chi.thumbnailPath));
					} else {
						pView.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
					}
				}
			} else {
				if (!TextUtils.isEmpty(chi.thumbnailPath)) {
					pView.setImageDrawable(Drawable
							.createFromPath(chi.thumbnailPath));
				} else {
					pView.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
				}

			}
			if (needDown) {
				pb.setVisibility(View.VISIBLE);
				// With no network the bar is hidden, but the download is still requested whenever
				// storage checks pass.
				if (!OtherUtilities.isNetworkAvaliable())
					pb.setVisibility(View.GONE);
				if (SDCardUtil.getExternalStorageCard()
						&& SDCardUtil.diskSpaceAvailable()) {
					// The result returns through mMsgHandler and processDownedAttachment, which
					// rebuilds this page. A file that keeps failing to decode asks for a download
					// again each time the page is recreated.
					TalkManager.getInstance().retrieveAttachment(chi);
				} else {
					OtherUtilities.showToast(TalkPicViewActivity.this
							.getString(R.string.sdcard_is_unvalid));
				}
			}
			pView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showSelectDiaog();
					// Returns false, so the long press is not marked consumed and other handlers
					// of the event may still run.
					return false;
				}
			});
			vMap.put(position, pView);
			((ViewPager) container).addView(view);
			return view;
		}
	}



}
