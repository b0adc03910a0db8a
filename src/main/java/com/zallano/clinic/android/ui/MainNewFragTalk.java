/*
 * Shows the home conversation list: a ListView with a search header, fed by a background
 * HandlerThread that loads talks from TalkManager and filters them by the search text. Work runs
 * in two steps. A full load sorts talks newest first, adds pinned bot_ entries at the top and
 * posts the list to mMsgHandler, which stores it as mRawTalksData and at once requests a search
 * pass. The search pass builds the filtered list, and the UI thread copies it into mTalksData, the
 * list the adapter shows. When no user is logged in, a logout child fragment covers the list and
 * no load starts from onResume.
 */
package com.zallano.clinic.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseOtherTalk;
import com.zallano.clinic.android.entity.BaseTalk;
import com.zallano.clinic.android.entity.Indexable;
import com.zallano.clinic.android.entity.IndexedList;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.talk.TalkLogoutFragment;
import com.zallano.clinic.android.ui.talk.TalkMainAdapter;
import com.zallano.clinic.android.ui.twclinicappoint.ServiceOrderConfirmActivity;
import com.zallano.clinic.android.ui.twprivatedoc.OrderConfirmActivity;
import com.zallano.clinic.android.ui.twprivatedoc.ServiceTeamActivity;
import com.zallano.clinic.android.ui.widget.SearchEditText;

import java.util.Collections;
import java.util.Comparator;

/*
 * 新版首页对话框界面
 */
public class MainNewFragTalk extends BaseFragment implements View.OnClickListener{

	/* 查询类型：获取所有对话列表 */
	private static final int QUERY_TYPE_GET_ALLTALKS = 1;
	/* 查询类型：搜索对话列表 */
	private static final int QUERY_TYPE_SEARCH_TALKS = 2;
	
	/* 回执消息队列ID：查询所有对话列表 */
	private static final int UIMSG_QUERY_ALLTALKS_FINISH = 11;
	/* 回执消息队列ID：查询搜索结果列表 */
	private static final int UIMSG_QUERY_SEARCH_TALK_FINISH = 12;
	
	/* 上下文对象 */
	private Context mContext;
	/* 对话管理器 */
	private TalkManager mTalkManager;
	
	/* 原始数据为所有聊天 */
	private IndexedList mRawTalksData;
	/* 当前的数据为经过过滤后的聊天 */
	private IndexedList mTalksData;
	
	private SearchEditText mSearchEditText;//搜索输入框
	private RelativeLayout mSearchLayout;
	private TextView mNoDataTV;
	private ListView contentList;//对话列表
	private FrameLayout mFrameLogout;
	private TalkMainAdapter mAdapter;//对话列表适配器

	private View myView;
	
	/**
	 * Created lazily by startQuery and quit in onDestroy; all database reads and filtering run on
	 * its looper, never on the UI thread.
	 */
	private QueryHandlerThread mQueryThread;
	// 根据标识TAG找到Fragment
	private final String TAG_LOGOUT = "LogoutFragTag";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// mContext must be set before initUI, which inflates the list header with it.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.main_new_f_talk, container, false);
		initUI(view);
		// Order matters: initData attaches the header and adapter to views found in initUI, and
		// addListener reads mTalksData created in initData.
		initData();
		addListener();
		return view;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onResume() {
		super.onResume();
		// Binding on every resume lets TalkManager post the refresh codes handled in mMsgHandler;
		// the list is then reloaded only when a user is logged in.
		mTalkManager.bindNoResponseUiHandler(mMsgHandler);
		if(checkHasLogin()){
			startQuery(QUERY_TYPE_GET_ALLTALKS);
		}
	}

	@SuppressWarnings("deprecation")
	private boolean checkHasLogin() {
		// Returns true only when logged in. Logged out: shows the frame and adds the logout
		// fragment unless one tagged TAG_LOGOUT already exists, so repeated resumes do not stack
		// copies. Logged in: hides the frame and removes any such fragment.
		boolean openChat = false;
		FragmentManager childFragMgr = getChildFragmentManager();
		Fragment talkLogoutFrag = childFragMgr.findFragmentByTag(TAG_LOGOUT);
		if(!AccountManager.getInstance().hasLogin()){
			mFrameLogout.setVisibility(View.VISIBLE);
			if(talkLogoutFrag == null){
				talkLogoutFrag = new TalkLogoutFragment();
				FragmentTransaction transaction = childFragMgr .beginTransaction();
				transaction.add(R.id.fragLogout, talkLogoutFrag,TAG_LOGOUT);
				transaction.commit();
			}
		}else{
			mFrameLogout.setVisibility(View.GONE);
			if(talkLogoutFrag != null){
				FragmentTransaction transaction = childFragMgr.beginTransaction();
				transaction.remove(talkLogoutFrag);
				transaction.commit();
			}
			openChat = true;
		}
		return openChat;
	}

	@Override
	public void onStop() {
		// Clearing the text below fires the TextWatcher, which queries only while mCurrWinOpen is
		// set.
		super.onStop();
		//关闭界面后，清空输入框
		mSearchEditText.setText(null);
	}

	@Override
	public void onDestroy() {

		//如果消息处理线程不为空，释放并置空
		if(mQueryThread!=null){
			// quit stops the looper and drops pending queries; nulling lets startQuery build a
			// fresh thread if one is needed again.
			mQueryThread.quit();
			mQueryThread = null;
		}
		if(mAdapter!=null){
			// Detaching the adapter drops the list's reference to it before the fragment goes
			// away.
			contentList.setAdapter(null);
			mAdapter=null;
		}
		super.onDestroy();
	}

	//按钮点击事件处理
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id){
		}
	}
	
	/**
	 * 初始化界面
	 * @param view
	 */
	private void initUI(View view) {

		mFrameLogout	=	(FrameLayout)view.findViewById(R.id.fragLogout);
		contentList =	(ListView)view.findViewById(R.id.content_list);
		mNoDataTV = (TextView) view.findViewById(R.id.emptyView);

		//添加头部
		myView = LayoutInflater.from(mContext).inflate(R.layout.talk_list_head_view, null);
		mSearchLayout	=	(RelativeLayout) myView.findViewById(R.id.searchLayout);
		mSearchEditText	=	(SearchEditText) myView.findViewById(R.id.searchEditText);

		// The search layout starts hidden; nothing in this class shows it again.
		mSearchLayout.setVisibility(View.GONE);

	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mTalkManager = TalkManager.getInstance();
		//初始化消息列表
		mRawTalksData = new IndexedList();
		mTalksData = new IndexedList();

		// The header is added before setAdapter, so every list position is one past its index in
		// mTalksData; onItemClick subtracts 1.
		contentList.addHeaderView(myView);

		// The adapter is given mTalksData, and the search-result case below refills that same
		// instance rather than replacing it.
		mAdapter = new TalkMainAdapter(mContext, mTalksData);
		contentList.setAdapter(mAdapter);
		mNoDataTV.setVisibility(View.GONE);

		//初始化消息队列，在跨线程的情况下，更新UI时，将UI更改的代码抛到此队列中，由UI线程处理
		mMsgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				//判断消息队列ID，并作出对应处理
				switch(msg.what){
				//回执消息队列ID：查询所有对话列表
				case UIMSG_QUERY_ALLTALKS_FINISH:
					//替换原始数据（新建列表，不修改后台线程可能正在遍历的旧列表）
					IndexedList rawTalks = new IndexedList();

					IndexedList allTalks = (IndexedList) msg.obj;
					if (allTalks != null && allTalks.size() > 0) {
						rawTalks.addAll(allTalks);
					}
					mRawTalksData = rawTalks;
					// A full load always ends with a search pass, so the current filter is
					// reapplied to the new raw data before anything is shown.
					startQuery(QUERY_TYPE_SEARCH_TALKS);

					break;
				//回执消息队列ID：查询搜索结果列表
				case UIMSG_QUERY_SEARCH_TALK_FINISH:
					//清除要展示的原始数据
					mTalksData.clear();
					//从消息体中获取要展示的数据
					IndexedList data = (IndexedList) msg.obj;
					//如果查询的数据不为空，与展示数据进行合并
					if (data != null && data.size() > 0) {
						mTalksData.addAll(data);
					}
					//如果数据为空，则底部显示相应提示信息
					if (mTalksData.size() == 0) {

						// Shown whenever the result is empty, whether there are no talks at all or
						// none match the filter.
						mNoDataTV.setVisibility(View.VISIBLE);
					}else {

						mNoDataTV.setVisibility(View.GONE);
					}
					//适配器通知数据集改变
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}

					break;

				//消息列表对话刷新
				case 108:
					// Codes 108, 30089 and 30093 all trigger the same full reload.
					startQuery(QUERY_TYPE_GET_ALLTALKS);
					break;
				//消息列表对话刷新
				case 30089:
					startQuery(QUERY_TYPE_GET_ALLTALKS);
					break;
				//消息列表对话刷新
				case 30093:
					startQuery(QUERY_TYPE_GET_ALLTALKS);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener() {
		mSearchEditText.setCursorVisible(false);
		mSearchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSearchEditText.setCursorVisible(true);
			}
		});
		//添加搜索文字改变事件监听器，一旦文字改变，则搜索过滤对话列表
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			//文字改变中
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Each keystroke asks for a search pass; QueryHandlerThread drops it if one of
				// that type is already pending.
				if (mCurrWinOpen) {
					startQuery(QUERY_TYPE_SEARCH_TALKS);
				}
			}
			//文字改变前
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			//文字改变后
			@Override
			public void afterTextChanged(Editable arg0) {}
		});

		contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 列表含一个头部视图，位置需减一
				Indexable obj = (Indexable) mTalksData.get(arg2 - 1);
		        // Pinned entries have keys containing bot_ and open a screen chosen by the exact
		        // key; any other item is cast to BaseTalk and opens its message list.
		        if(obj.getKey()!=null && obj.getKey().contains("bot_"))
		        {
					String strType = obj.getKey();
					if("bot_team".equals(strType))
					{
						// The team screen opens only when a clinic id is stored; the string is
						// parsed with Integer.valueOf for the extra.
						String clinicIdStr = SLYSH.config.getString("key.sign.clinic.id", "");
						if (!TextUtils.isEmpty(clinicIdStr)) {
							Intent intent = new Intent(mContext, ServiceTeamActivity.class);
							intent.putExtra("com.zallano.clinic.intent.value.clinicid", Integer.valueOf(clinicIdStr));
							startActivity(intent);
						}
					}
					else if("bot_clinic_welcom".equals(strType))
					{
						// Sets the welcome entry's unread count to 0, which
						// queryClinicWelcomMsgData reads on the next load.
						SLYSH.config.put("key.welcom.order.has.read", 0);
						Intent inten = new Intent(mContext, ComWebViewActivity.class);
						inten.putExtra(ComWebViewActivity.HAS_TITLE, true);
						inten.putExtra(ComWebViewActivity.TITLE, "一分钟了解空中诊所");
						inten.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getOneMinute());
						startActivity(inten);
					}
					else if("bot_clinic_dumai".equals(strType))
					{
						// Each order entry opens only when its stored order id is non-empty, the
						// same check that decides whether the entry is listed at all.
						String dumaiOrderId = SLYSH.config.getString("key.dumai.orderid", "");//得到服务器下发的订单ID;
						if (!TextUtils.isEmpty(dumaiOrderId)) {
							Intent intent = new Intent(mContext, ServiceOrderConfirmActivity.class);
							intent.putExtra("intent_enter_type", 101);
							intent.putExtra("order_id", dumaiOrderId);
							intent.putExtra("order_type","1");
							startActivity(intent);
						}
					}
					else if("bot_clinic_pridoc".equals(strType))
					{
						String pridocOrderId = SLYSH.config.getString("key.pridoc.orderid", "");//得到服务器下发的订单ID;
						if (!TextUtils.isEmpty(pridocOrderId)) {
							Intent intent = new Intent(mContext, OrderConfirmActivity.class);
							intent.putExtra("intent_enter_type", 101);
							intent.putExtra("order_id", pridocOrderId);
							intent.putExtra("order_type","2");
							startActivity(intent);
						}
					}
		        }
				else{
					//点击某条，进入该对话
					BaseTalk talkObj = (BaseTalk)obj;
					TalkManager.enterMsgListUI(mContext, talkObj.talkId);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}


	@Override
	public void onNetroidSuccess(HttpApi.AType type, ResultBean<?> result, String orderId) {

	}

	@Override
	public void onHttpSuccess(HttpApi.AType type, ResultBean<?> result, Object param) {

	}

	/* 后台查询线程：获取对话列表，并按搜索框内容过滤 */
	private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
		private Handler mQueryHandler;

		public QueryHandlerThread(String name) {
			super(name);
		}

		/**
		 * Creates the Handler on first use; getLooper blocks until the started thread has its
		 * looper. hasMessages keeps at most one pending query per type, so a burst of keystrokes
		 * while a pass runs queues just one more.
		 */
		public void startQuery(int queryType) {
			if (mQueryHandler == null) {
				mQueryHandler = new Handler(getLooper(), this);
			}
			if (!mQueryHandler.hasMessages(queryType)) {
				mQueryHandler.sendEmptyMessage(queryType);
			}
		}

		// 工作线程，用于databases 的操作，UI操作放在mMsgHandler中
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_TYPE_GET_ALLTALKS: {
				IndexedList listObj = new IndexedList();
				listObj.addAll(mTalkManager.queryAllTAlkList());
				// Compares object2 to object1, giving descending time: for items timed 100 and
				// 200, comparing the 100 item to the 200 item returns 1, so the 200 item comes
				// first.
				Collections.sort(listObj, new Comparator<Indexable>() {
					@Override
					public int compare(Indexable object1, Indexable object2) {
						long lastTime1 = object2.getTime();
						long lastTime2 = object1.getTime();
						return (lastTime1 > lastTime2) ? 1 : (lastTime1 < lastTime2) ? -1 : 0;
					}
				});
				{
					// Each add at index 0 pushes earlier ones down, so the head order ends as team
					// (members only), welcome, dumai, pridoc, then the sorted talks; the welcome
					// entry is always added.
					String pridocOrderId = SLYSH.config.getString("key.pridoc.orderid", "");//得到服务器下发的订单ID;
					if (!TextUtils.isEmpty(pridocOrderId))
					{
						listObj.add(0,queryClinicPriDocMsgData());
					}
					String dumaiOrderId = SLYSH.config.getString("key.dumai.orderid", "");//得到服务器下发的订单ID;
					if (!TextUtils.isEmpty(dumaiOrderId))
					{
						listObj.add(0,queryClinicDumaiMsgData());
					}
					listObj.add(0,queryClinicWelcomMsgData());
					if (AccountManager.isMember())
					{
						listObj.add(0,queryTeamData());
					}
				}

				// The list is handed to the UI thread through mMsgHandler and not touched again on
				// this thread.
				Message allTalks = mMsgHandler.obtainMessage();
				allTalks.what = UIMSG_QUERY_ALLTALKS_FINISH;
				allTalks.obj = listObj;
				allTalks.sendToTarget();
				break;
			}
			case QUERY_TYPE_SEARCH_TALKS: {
				// Reads the search text and mRawTalksData from this worker thread; the UI thread
				// swaps in a new raw list on each load instead of editing the one iterated here.
				String talkFilter = mSearchEditText.getText().toString().trim();
				IndexedList data = new IndexedList(mRawTalksData.size());
				BaseTalk talkObj1 = null;
				// Empty filter: keeps every entry, bot_ ones included, and clears highLightName on
				// talks. Non-empty filter: skips bot_ entries and keeps only talks whose matchName
				// leaves a non-empty highLightName.
				if (TextUtils.isEmpty(talkFilter)) {
					try {
						for(Indexable obj:mRawTalksData)
						{
							if(obj.getKey()!=null && obj.getKey().contains("bot_"))
							{
								data.add((BaseOtherTalk) obj);
								continue;
							}
							talkObj1 = (BaseTalk)obj;							
							talkObj1.highLightName = null;
							data.add(talkObj1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					for(Indexable obj:mRawTalksData)
					{
						if(obj.getKey()!=null && obj.getKey().contains("bot_"))
						{
							continue;
						}
						talkObj1 = (BaseTalk)obj;
						talkObj1.matchName(talkFilter);
						if (!TextUtils.isEmpty(talkObj1.highLightName)) {
							data.add(talkObj1);
						}
					}
				}

				Message talkmsg = mMsgHandler.obtainMessage();
				talkmsg.what = UIMSG_QUERY_SEARCH_TALK_FINISH;
				talkmsg.obj = data;
				talkmsg.sendToTarget();
			}
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage, which adds nothing
			// for a plain Handler.
			return false;
		}
	}

	private BaseOtherTalk queryTeamData() {
		// Pinned team entry with no last message, time 0 and no unread count.
		BaseOtherTalk retObj = new BaseOtherTalk();
		retObj.key = "bot_team";
		retObj.buildName(mContext, "bot_team");
		retObj.lastMsgObj = null;
		retObj.lastMsgTime = 0L;
		retObj.unReadMsgCnt = 0;
		return retObj;
	}

	private BaseOtherTalk queryClinicWelcomMsgData() {
		BaseOtherTalk retObj = new BaseOtherTalk();
		retObj.key = "bot_clinic_welcom";
		retObj.buildName(mContext, "bot_clinic_welcom");
		retObj.lastMsgObj = null;
		long time = SLYSH.config.getLong("key.welcom.order.TIME", 0);
		// A stored time of 0 means none yet: the current time is saved once, so the welcome entry
		// keeps the same timestamp on later loads.
		if(time == 0)
		{
			time = System.currentTimeMillis();
			SLYSH.config.put("key.welcom.order.TIME", time);
		}
		retObj.lastMsgTime = time;
		// Unread count defaults to 1 until the entry is clicked and the stored value becomes 0.
		retObj.unReadMsgCnt = SLYSH.config.getInt("key.welcom.order.has.read",1);
		return retObj;
	}

	private BaseOtherTalk queryClinicDumaiMsgData() {
		BaseOtherTalk retObj = new BaseOtherTalk();
		retObj.key = "bot_clinic_dumai";
		retObj.buildName(mContext, "bot_clinic_dumai");
		retObj.lastMsgObj = null;
		// Time and unread count come from config and default to 0 when not stored.
		retObj.lastMsgTime = SLYSH.config.getLong("key.dumai.order.TIME", 0);
		retObj.unReadMsgCnt = SLYSH.config.getInt("key.dumai.order.has.read",0);
		return retObj;
	}

	private BaseOtherTalk queryClinicPriDocMsgData() {
		BaseOtherTalk retObj = new BaseOtherTalk();
		retObj.key = "bot_clinic_pridoc";
		retObj.buildName(mContext, "bot_clinic_pridoc");
		retObj.lastMsgObj = null;
		retObj.lastMsgTime = SLYSH.config.getLong("key.pridoc.order.TIME", 0);
		retObj.unReadMsgCnt = SLYSH.config.getInt("key.pridoc.order.has.read",0);
		return retObj;
	}

	private void startQuery(int type) {
		// Starts the worker on first use, or again after onDestroy cleared it.
		if (mQueryThread == null) {
			mQueryThread = new QueryHandlerThread("QueryTalkerMainThread");
			mQueryThread.start();
		}
		mQueryThread.startQuery(type);
	}
}
