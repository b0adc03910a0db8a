/*
 * Lets the user pick a clinic from a server-loaded list, filter it by keyword and return the
 * chosen clinic's id to the caller. onCreate sends the clinic-list request, and the success
 * callback fills mAllDatas and runs one filter pass. Each text change queues a pass on a
 * background HandlerThread. That thread builds a filtered copy of mAllDatas and posts it to the
 * main-thread handler, which copies it into mSearchDatas and hands that list to the adapter.
 * Tapping a row reads mSearchDatas, sets RESULT_OK with the clinic id and finishes.
 */
package com.zallano.clinic.android.ui.twclinicappoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicBean;
import com.zallano.clinic.android.entity.gson.ClinicBeanAry;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;
import com.zallano.clinic.android.ui.twclinicappoint.adapter.ClinicListAdapter;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.SearchEditText;
import com.zallano.clinic.android.ui.widget.recycler.divider.RecycleViewDivider;

/**
 * 
 * desc: 医师挂号-更换诊所
 */
public class ChangeClinicActivity extends BaseNetActivity {
	/**
	 * Extra key under which the chosen clinic's id goes back to the caller in the result intent.
	 */
	public static final String CLINIC_ID = "clinic_id";
	
	private static final String reqTag = "get_clinic_list";
	
	//搜索相关
	private static final int QUERY_CLINIC_BY_KEYWORLD = 100;
	/**
	 * Created lazily by the first startQuery and quit in onDestroy; every filter pass runs on its
	 * looper.
	 */
	private QueryHandlerThread mQueryThread;
	protected Handler mHandler;
	private static final int MSG_SEARCH_CLINIC_FINISH = 101;
	
	private SearchEditText mEditText;
	private RecyclerView mRv;
	
	private ClinicBeanAry mAllDatas,mSearchDatas;
	private ClinicListAdapter mAdapter;
	private View mEmptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_appoint_change_clinic);
		// Built with no looper argument inside onCreate, so it is bound to the main thread and is
		// the only place filter results reach the adapter.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SEARCH_CLINIC_FINISH:
					// Contents are replaced, not appended, so each finished pass fully defines the
					// visible list; a null or empty result leaves it empty.
					mSearchDatas.clear();
					ClinicBeanAry data = (ClinicBeanAry)msg.obj;
					if (data != null && data.size() >0) {
						mSearchDatas.addAll(data);
					}
					// From this point the adapter shows mSearchDatas, which is also the list the
					// item click indexes.
					mAdapter.setData(mSearchDatas);
					break;
				default:
					break;
				}				
			}
		};
		initData();
		initView();		
	}

	private void initView() {
		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText("更换诊所");
		
		mEditText = (SearchEditText)findViewById(R.id.searchEditText);
		mRv = (RecyclerView)findViewById(R.id.list_clinic);
		mEmptyView = findViewById(R.id.ll_empty_container);
		mEmptyView.setVisibility(View.GONE);
		
		mAllDatas = new ClinicBeanAry();
		mSearchDatas = new ClinicBeanAry();
		mAdapter = new ClinicListAdapter(mAllDatas, this);
		mRv.setLayoutManager(new LinearLayoutManager(this));
		mRv.setAdapter(mAdapter);
		mRv.setItemAnimator(new DefaultItemAnimator());
		mRv.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, (int)getResources().getDimension(R.dimen.change_clinic_divider_height), getResources().getColor(R.color.baseGrayBg)));
		mEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				//过滤列表
				startQuery(QUERY_CLINIC_BY_KEYWORLD);
			}

			@Override
			public void afterTextChanged(Editable arg0) {				
			}});
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemShortClick(View v, int position) {
				// position indexes mSearchDatas because the adapter is switched to that list once
				// any filter pass completes.
				ClinicBean clinicBean = mSearchDatas.get(position);
				if (clinicBean != null) {
					// Reuses the launching intent, so its original extras go back along with the
					// clinic id.
					Intent intent = getIntent();
					intent.putExtra(CLINIC_ID, clinicBean.getId());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onItemLongClick(View v, int position) {
				
			}
		});
	}

	//请求网络数据
	private void initData() {
		// Coordinates default to empty strings when none are stored; the other three list filters
		// are sent empty.
		String lat = SLYSH.config.getString("key.lat", "");
		String lon = SLYSH.config.getString("key.lon", "");
		// The progress dialog is shown only when getClinicList reports that the request was sent.
		if (nKit.getClinicList("", "", "", lon, lat, reqTag, this)) {
			showProgressDialog("", "", TypeKit.NETROID);
		}	
	}
	
	private void startQuery(int queryType) {
		// 如果这个线程没有 启动就启动。
		if (mQueryThread == null) {
			mQueryThread = new QueryHandlerThread("QueryTalkerMainThread");
			mQueryThread.start();
		}
		mQueryThread.startQuery(queryType);
	} 
	
	// 过滤列表线程
	private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
		private Handler mQueryHandler;
		public QueryHandlerThread(String name) {
			super(name);
		}

		public void startQuery(int queryType) {
			if (mQueryHandler == null) {
				// getLooper waits until the started thread has prepared its looper, so this
				// handler runs its messages on the query thread.
				mQueryHandler = new Handler(getLooper(), this);
			}
			// Coalesces queries: if one is still waiting, no second is queued. The waiting pass
			// reads the edit text only when it runs, so typing "a" then "ab" quickly yields one
			// pass filtered by "ab".
			if (!mQueryHandler.hasMessages(queryType)) {
				mQueryHandler.sendEmptyMessage(queryType);
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_CLINIC_BY_KEYWORLD:
				// Trimmed, so text of only spaces counts as empty and every clinic is shown.
				String talkFilter = mEditText.getText().toString().trim();
				
				ClinicBeanAry dataList = new ClinicBeanAry();
				if (TextUtils.isEmpty(talkFilter)) {
					for(ClinicBean clinic:mAllDatas){
						dataList.add(clinic);
					}
				}else{
					for(ClinicBean clinic:mAllDatas){
						//按关键字匹配名称
						clinic.matchName(talkFilter);
						//按搜索结果过滤一次数据
						if (!TextUtils.isEmpty(clinic.highLightName)) {
							dataList.add(clinic);
						}
					}
				}				
				// The result goes to the main-thread handler because Android views and adapters
				// may only be updated on the main thread.
				Message talkmsg = mHandler.obtainMessage(); //给到handler处理
				talkmsg.what = MSG_SEARCH_CLINIC_FINISH;
				talkmsg.obj = dataList;
				talkmsg.sendToTarget();				
				break;
			default:
				break;
			}
			// Returning false lets the Handler also call its own handleMessage, which does nothing
			// here.
			return false;
		}
	}

	/*------NetComponent请求网络的代码块-------*/

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
		case GET_CLINIC_LIST:
			ClinicBeanAry clinicBeanAry = (ClinicBeanAry)data.getResult();
			// A null or empty response leaves the previous list in place.
			if ( clinicBeanAry != null && clinicBeanAry.size() > 0) {
				mAllDatas.clear();
				mAllDatas.addAll(clinicBeanAry);
			}
			
			mAdapter.notifyDataSetChanged();   //拿到数据后进行适配
			// Reapplies the current search text to the fresh data, which also fills mSearchDatas
			// for item clicks.
			startQuery(QUERY_CLINIC_BY_KEYWORLD);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}

	@Override
	protected void onDestroy() {
		if (mQueryThread != null) {
			// Quitting stops the looper and drops any queued filter pass.
			mQueryThread.quit();
			mQueryThread = null;
		}
		if (mHandler != null) {
			// Drops results not yet delivered so the adapter is not touched after the activity is
			// destroyed.
			mHandler.removeMessages(MSG_SEARCH_CLINIC_FINISH);
		}
		super.onDestroy();
	}
	

}
