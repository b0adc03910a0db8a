/*
 * Shows one month's service record. onCreate reads a state code, a year and a zero-based month
 * from the launching intent, builds a year-MM key and asks nKit for the record detail. The Netroid
 * callback for SERVICE_REC_DETAIL hands the result to onProcessRDetail, which fills the
 * private-doctor and health-representative cards and passes the governor list to the inner
 * adapter. mReqNrdData keeps that response for the two click paths, which open
 * RecordDetailPageActivity with type "1" for a list item or "2" for the doctor button. The state
 * code also fixes the button's label and whether the button reacts to clicks.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.recycler.FullyLinearLayoutManager;
import com.zallano.clinic.android.ui.widget.recycler.RecyclerScrollView;
import com.zallano.clinic.android.utility.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailActivity extends BaseNetActivity implements View.OnClickListener{

	private RecyclerView mDumaiRv;
	private TextView priDocHint;
	private Button priDocBtn;
	private ComHeaderView priDocHead;
	private TextView priDocName;
	private TextView priDocInfo;
	private ComHeaderView healthHead;
	private TextView healthName;
	private TextView healthInfo;
	private TextView dumaiHint;
	private View mEmptyView;
	private RecyclerScrollView recyclerScrollView;
	//data
	private int mState = 1;
	private int mYear;
	/**
	 * Holds the month one-based (1..12) after onCreate adjusts it, for the title and the request
	 * key.
	 */
	private int mMonth;
	private RecordDetailAdapter rdAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mState = getIntent().getIntExtra("state", 1);
		mYear = getIntent().getIntExtra("year", 0);
		mMonth = getIntent().getIntExtra("month", 0);
		// The caller passes a zero-based month (RecordListActivity takes it from Date.getMonth),
		// so 4 becomes 5 here.
		mMonth = mMonth + 1;
		setContentView(R.layout.srecord_detail_activity);
		// Order matters: initData uses the views found by initUi, and addListener uses the
		// rdAdapter that initData creates.
		initUi();
		initData();
		addListener();
		// Builds the request key with a zero-padded month, so year Y with month 5 gives "Y-05" and
		// month 11 gives "Y-11".
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(mYear).append("-");
		sBuilder.append(mMonth>=10 ? mMonth : "0"+mMonth);
		String s = sBuilder.toString();
		requestData(s);
	}
	
	private void initUi(){
		ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);
		c.getMiddleText().setText(R.string.srecdetail_title);
		mEmptyView = findViewById(R.id.ll_empty_container);
		// The empty view and the data scroll view both start hidden; onProcessRDetail decides
		// which one to show.
		mEmptyView.setVisibility(View.GONE);
		recyclerScrollView = (RecyclerScrollView) findViewById(R.id.sda_data_scroll_view);
		recyclerScrollView.setVisibility(View.GONE);
		
		TextView titleTv = (TextView) findViewById(R.id.sda_title_tv);
		titleTv.setText(mYear+"年"+mMonth+"月"+"服务记录");
		priDocHint = (TextView) findViewById(R.id.sda_dai_hint);
		priDocBtn = (Button) findViewById(R.id.sda_dai_btn);
		View pridocView = findViewById(R.id.sda_dai_pridoc);
		// Both cards use the same suik_* ids, so each lookup runs inside its own container view to
		// get separate widgets.
		priDocHead = (ComHeaderView) pridocView.findViewById(R.id.suik_header);
		priDocName = (TextView) pridocView.findViewById(R.id.suik_name);
		priDocInfo = (TextView) pridocView.findViewById(R.id.suik_info);
		View healthView = findViewById(R.id.sda_dai_daibiao);
		healthHead = (ComHeaderView) healthView.findViewById(R.id.suik_header);
		healthName = (TextView) healthView.findViewById(R.id.suik_name);
		healthInfo = (TextView) healthView.findViewById(R.id.suik_info);
		dumaiHint = (TextView) findViewById(R.id.sda_dumai_hint);
		mDumaiRv = (RecyclerView) findViewById(R.id.sda_recycler_view_dumai);
		
	}
	
	private void initData(){
		rdAdapter = new RecordDetailAdapter(this);
		mDumaiRv.setLayoutManager(new FullyLinearLayoutManager(this));
		mDumaiRv.setAdapter(rdAdapter);
		mDumaiRv.setItemAnimator(new DefaultItemAnimator());
		// State 1 also hides the hint text. A value outside 1 to 4 leaves the button as the layout
		// defines it.
		if(mState == 1){
			priDocHint.setVisibility(View.INVISIBLE);
			priDocBtn.setText("未安排");
			priDocBtn.setBackgroundResource(R.drawable.bg_btn_clinic_orange);
		}else if(mState == 2){
			priDocBtn.setText("已安排");
			priDocBtn.setBackgroundResource(R.drawable.bg_btn_clinic_orange);
		}else if(mState == 3){
			priDocBtn.setText("健康报告");
			priDocBtn.setBackgroundResource(R.drawable.sl_cperson_two_circle_bt);
		}else if(mState == 4){
			priDocBtn.setText("未执行");
			priDocBtn.setBackgroundResource(R.drawable.bg_btn_clinic_orange);
		}
	}
	
	private void addListener(){
		// Only state 3 gets a click listener, so in any other state a tap on the button does
		// nothing.
		if(mState == 3){
			priDocBtn.setOnClickListener(this);			
		}
		rdAdapter.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemShortClick(View v, int position) {
				// A tap before any response arrives, or at a position past the end of the governor
				// list, is ignored.
				if(mReqNrdData != null && mReqNrdData.getGovernor() != null
						&& mReqNrdData.getGovernor().size() > position){
					NetRecordDetail.GovernorEntity governorEntity = mReqNrdData.getGovernor().get(position);
					String orderKey = governorEntity.getOrder_key();
					// Type "1" marks a governor item; the doctor button sends "2" for the same
					// target screen.
					String type = "1";
					Intent myIntent = new Intent();
					myIntent.putExtra("type", type);
					myIntent.putExtra("orderKey", orderKey);
					myIntent.setClass(RecordDetailActivity.this,RecordDetailPageActivity.class);
					startActivity(myIntent);
					
				}
			}

			@Override
			public void onItemLongClick(View v, int position) {
				//not deal
			}
		});
	}
	
	private static final String REQ_RDETAIL = "REQ_RDETAIL";
	private void requestData(String timeStr){
		// The progress dialog shows only when the request was issued (getServiceRecDetail returned
		// true). The reply arrives in onNetroidSuccess as SERVICE_REC_DETAIL.
		if(nKit.getServiceRecDetail(timeStr, REQ_RDETAIL, this)){
			showProgressDialog("", REQ_RDETAIL, TypeKit.NETROID);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sda_dai_btn:
			// Opens the detail page only when the whole doc, base info and order key chain is
			// non-null.
			if(mReqNrdData != null && mReqNrdData.getDoc() != null 
					&& mReqNrdData.getDoc().getBaseInfo() != null &&
					mReqNrdData.getDoc().getBaseInfo().getOrder_key() != null){
				String orderKey = mReqNrdData.getDoc().getBaseInfo().getOrder_key();
				String type = "2";
				Intent myIntent = new Intent();
				myIntent.putExtra("type", type);
				myIntent.putExtra("orderKey", orderKey);
				myIntent.setClass(this,RecordDetailPageActivity.class);
				startActivity(myIntent);
			}
			break;
		}
	}
	
	/**
	 * Last parsed detail response. It stays null until the first non-null result and is read by
	 * both click handlers.
	 */
	private NetRecordDetail mReqNrdData;
	/**
	 * A non-null result shows the scroll view and fills both cards and the list. A null result
	 * shows the empty view instead.
	 */
	private void onProcessRDetail(ResultBean<?> data) throws Exception{
		if(data.getResult() != null){
			mEmptyView.setVisibility(View.GONE);
			recyclerScrollView.setVisibility(View.VISIBLE);
			NetRecordDetail nrd = (NetRecordDetail) data.getResult();
			mReqNrdData = nrd;
			// The hint carries the service start time formatted by getStringDay2, and is blank
			// when there is no base info.
			if(nrd.getDoc().getBaseInfo() != null){
				String startdate = nrd.getDoc().getBaseInfo().getStart_time();
				priDocHint.setText(getResources().getString(R.string.srecdetail_pridoc_hint, DateTimeUtils.getStringDay2(startdate)));
			}else{
				priDocHint.setText("");
			}
			// A missing doc info or an empty user name gives the default avatar and a fixed label
			// instead of a name.
			if(nrd.getDoc().getDocInfo() != null && !TextUtils.isEmpty(nrd.getDoc().getDocInfo().getUser_name())){
				SLYSH.nrKit.setCircleHeaderView(priDocHead, nrd.getDoc().getDocInfo().getThumbnail_image_url(), R.mipmap.icon_user_headerview_def, -1, R.color.head_border_green, 2, R.color.head_border_white, 1);
				priDocName.setText(nrd.getDoc().getDocInfo().getUser_name());
			}else{
				SLYSH.nrKit.setCircleHeaderView(priDocHead, null, R.mipmap.icon_user_headerview_def, -1, R.color.head_border_green, 2, R.color.head_border_white, 1);
				priDocName.setText("未设置");					
			}
			priDocInfo.setText("私人医生");
			if(nrd.getDoc().getHealthInfo() != null && !TextUtils.isEmpty(nrd.getDoc().getHealthInfo().getAdviser_name())){
				SLYSH.nrKit.setCircleHeaderView(healthHead, nrd.getDoc().getHealthInfo().getThumbnail_image_url(), R.mipmap.icon_user_headerview_def, -1, R.color.head_border_green, 2, R.color.head_border_white, 1);
				healthName.setText(nrd.getDoc().getHealthInfo().getAdviser_name());
			}else{
				SLYSH.nrKit.setCircleHeaderView(healthHead, null, R.mipmap.icon_user_headerview_def, -1, R.color.head_border_green, 2, R.color.head_border_white, 1);
				healthName.setText("未设置");					
			}
			healthInfo.setText("健康代表");
			// The hint is formatted with the number of governor entries in the response.
			dumaiHint.setText(getResources().getString(R.string.srecdetail_dd_hint, nrd.getGovernor().size()));
			rdAdapter.setData(nrd.getGovernor());
		}else{
			mEmptyView.setVisibility(View.VISIBLE);
			recyclerScrollView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
			String reqStr) {
		switch (apiType) {
		case SERVICE_REC_DETAIL:
			// Any exception from processing is caught and dropped, so the views stay in whatever
			// state processing had reached.
			try {
				onProcessRDetail(data);
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Unused here; this screen handles only Netroid callbacks.
	 */
	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
		
	}
	
	/**
	 * Binds governor entries to item rows and forwards taps on each row's button to the listener
	 * set by the activity.
	 */
	public class RecordDetailAdapter extends RecyclerView.Adapter<RecordDetailAdapter.RDHolder>{
		private Context c;
		private List<NetRecordDetail.GovernorEntity> mData;
		private OnItemClickListener onItemClickListener;
		
		public void setOnItemClickListener(OnItemClickListener l){
			this.onItemClickListener = l;
		}
		
		/**
		 * A null list becomes an empty list so that binding and counting always see a list. A
		 * non-null list is stored as given.
		 */
		public void setData(List<NetRecordDetail.GovernorEntity> data){
			if(data == null){
				mData = new ArrayList<NetRecordDetail.GovernorEntity>();
			}else{
				mData = data;
			}
			notifyDataSetChanged();
		}
		
		public RecordDetailAdapter(Context c){
			this.c = c;
		}

		@Override
		public RDHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(c).inflate(R.layout.srecord_detail_item1, parent, false);
			return new RDHolder(view);
		}

		@Override
		public void onBindViewHolder(RDHolder holder, int position) {
			NetRecordDetail.GovernorEntity ngEntity = mData.get(position);
			SLYSH.nrKit.setCircleHeaderView(holder.headerView, ngEntity.getThumbnail_image_url(), R.mipmap.icon_user_headerview_def, -1, R.color.head_border_green, 2, R.color.head_border_white, 1);
			holder.tvName.setText(ngEntity.getUser_name());
			// The info line is restyled on every bind (white background, no padding, dark text),
			// overriding the shared item layout.
			holder.tvInfo.setBackgroundResource(R.color.com_app_while);
			holder.tvInfo.setPadding(0, 0, 0, 0);
			holder.tvInfo.setTextColor(c.getResources().getColor(R.color.ctv_black_4));
			holder.tvInfo.setText(DateTimeUtils.getStringDayTime(ngEntity.getBespeak_start_time()));
			//赋值button上面的数据
			if("免费".equals(ngEntity.getType())){
				holder.sda_daii_state.setText("免费");
			}else {
				holder.sda_daii_state.setText("￥"+ngEntity.getReal_price());
			}
			holder.sda_daii_state.setTextColor(c.getResources().getColor(R.color.baseOrangeNor));
			// The position taken at bind time is what the activity uses to index the governor
			// list. That index matches because setData received that same list.
			final int pos = holder.getLayoutPosition();
			// No click handler is attached while no listener is set. addListener sets it before
			// any response can bind rows.
			if(onItemClickListener != null){
				holder.sda_daii_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onItemClickListener.onItemShortClick(v, pos);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// Returns 0 until setData first runs.
			return mData != null ? mData.size() : 0;
		}

		/**
		 * Avatar, name and info come from the nested sdi_kit_lay block; the price label and button
		 * come from the item root.
		 */
		public class RDHolder extends RecyclerView.ViewHolder{
			public TextView tvName;
			public TextView tvInfo;
			public ComHeaderView headerView;
			public TextView sda_daii_state;
			public Button sda_daii_btn;
			public RDHolder(View itemView) {
				super(itemView);
				View v = itemView.findViewById(R.id.sdi_kit_lay);
				headerView = (ComHeaderView) v.findViewById(R.id.suik_header);
				tvName = (TextView) v.findViewById(R.id.suik_name);
				tvInfo = (TextView) v.findViewById(R.id.suik_info);
				sda_daii_state = (TextView) itemView.findViewById(R.id.sda_daii_state);
				sda_daii_btn = (Button) itemView.findViewById(R.id.sda_daii_btn);
			}
		}
		
	}

}
