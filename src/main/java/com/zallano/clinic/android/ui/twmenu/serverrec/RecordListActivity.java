/*
 * Lists the monthly service records for one year, with arrows to step between years. initData
 * starts at the device's current year and requests it. Each SERVICE_RECORD response is turned by
 * onProcess into SRecordItem rows in reverse server order. The server's month field then resets
 * thisYear and thisMonth, which cap the forward arrow. Tapping a row opens RecordDetailActivity
 * with that row's year, zero-based month and state flag, read from list, which onProcess fills.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordListActivity extends BaseNetActivity implements View.OnClickListener{

	private ImageView mYearLeft;
	private ImageView mYearRight;
	private TextView mYearTv;
	private RecyclerView mRv;
	private RecordListAdapter adapter;
	/**
	 * Tag sent with each record request and its progress dialog.
	 */
	private final String REQ_RECORDS = "REOCRDS";//服务记录请求
	//data
	private int currYearForShow;
	
	/**
	 * Upper bound for the forward arrow, taken from the server month once a response parses.
	 */
	private int thisYear;
	private int thisMonth;
	private View mEmptyView;
	/**
	 * Rows from the last non-empty response. The list is reused and cleared on each one, and is
	 * null before the first.
	 */
	List<SRecordItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.srecord_list);
		initUi();
		initData();
		addListener();
	}
	
	private void initUi(){
		ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);
		c.getMiddleText().setText(R.string.main_menu_yuyuerecord);
		mRv = (RecyclerView) findViewById(R.id.recycler_view_srecord);
		mEmptyView = findViewById(R.id.ll_empty_container);
		mEmptyView.setVisibility(View.GONE);
		mYearTv = (TextView) findViewById(R.id.sl_date_year);
		mYearLeft = (ImageView) findViewById(R.id.sl_date_left);
		mYearRight = (ImageView) findViewById(R.id.sl_date_right);
	}
	
	private void initData(){
		adapter = new RecordListAdapter(this);
		mRv.setLayoutManager(new LinearLayoutManager(this));
		mRv.setAdapter(adapter);
		mRv.setItemAnimator(new DefaultItemAnimator());
		currYearForShow = Calendar.getInstance().get(Calendar.YEAR);
		thisYear = currYearForShow;
		mYearTv.setText(""+currYearForShow);
		getData(currYearForShow);
	}
	
	private void addListener(){
		mYearLeft.setOnClickListener(this);
		mYearRight.setOnClickListener(this);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemShortClick(View v, int position) {
				// Rows can only be tapped once a response has filled list and the adapter.
				if(list != null){
					SRecordItem item = list.get(position);
					int year = item.year;
					int month = item.month;
					int state = item.state;
					// The month goes out zero-based, as parsed; RecordDetailActivity adds one.
					startActivity(new Intent(RecordListActivity.this, RecordDetailActivity.class)
					.putExtra("year", year)
					.putExtra("month", month)
					.putExtra("state", state));
				}
			}
			
			@Override
			public void onItemLongClick(View v, int position) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sl_date_left:
			// Going back has no lower limit. Going forward stops at thisYear, which holds the
			// device's current year until a response sets it.
			currYearForShow --;
			mYearTv.setText(""+currYearForShow);
			// The right arrow is hidden while the shown year is at or past thisYear and shown once
			// it is below.
			refreshArrow();
			getData(currYearForShow);
			break;
		case R.id.sl_date_right:
			if(currYearForShow < thisYear){
				currYearForShow ++;
				mYearTv.setText(""+currYearForShow);
				refreshArrow();
				getData(currYearForShow);
			}
			break;
		}
	}
	
	private void refreshArrow(){
		if(currYearForShow >= thisYear){
			mYearRight.setVisibility(View.INVISIBLE);
		}else{
			mYearRight.setVisibility(View.VISIBLE);
		}
	}
	
	private void getData(int year){
		if(nKit.getServiceRecord(year, REQ_RECORDS, this)){
			showProgressDialog("",REQ_RECORDS, TypeKit.NETROID);
		}
	}
	
	private void onProcess(ResultBean<?> data){
		// An empty or null result hides the list, shows the empty view and clears the adapter.
		if(data.getResult() != null && ((NetRecordItem) data.getResult()).getData() != null && ((NetRecordItem) data.getResult()).getData().size() > 0){
			mRv.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			NetRecordItem nri = (NetRecordItem) data.getResult();
			List<NetRecordItem.DataEntity> retlist = nri.getData();
			if(list == null){
				list = new ArrayList<SRecordItem>();				
			}else{
				list.clear();
			}
			NetRecordItem.DataEntity dataEntity;
			// Each entry's date is parsed as yyyy-MM. An entry that fails to parse is logged and
			// skipped, and the others are still added.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
			int reqYear = -1;
			Date parseDate;
			// Walking from the end reverses the server order, so reqYear is the year of the
			// server's last entry.
			for (int i = retlist.size()-1; i >=0; i--) {
				dataEntity = retlist.get(i);
				try {
					parseDate = simpleDateFormat.parse(dataEntity.getDate());
					SRecordItem item = new SRecordItem();
					// Date.getYear counts years since 1900 and getMonth is zero-based, so "Y-05"
					// gives year Y and month 4.
					item.year = parseDate.getYear() + 1900;
					item.month = parseDate.getMonth();	

					item.state = dataEntity.getFlag();
					// Both counts take the same getCount value.
					item.dumaiCount = dataEntity.getCount();
					item.deviceCount = dataEntity.getCount();
					list.add(item);
					if(reqYear == -1){
						reqYear = item.year;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// If the server month fails to parse, the exception is logged and the adapter
				// keeps its old data.
				parseDate = simpleDateFormat.parse(nri.getMonth());
				thisYear = parseDate.getYear()+1900;
				thisMonth = parseDate.getMonth();
				// The header jumps to the year of the returned entries, which can differ from the
				// year that was requested.
				if(reqYear != -1){
					currYearForShow = reqYear;
					mYearTv.setText(""+currYearForShow);
					refreshArrow();
				}
				adapter.setData(list,thisYear,thisMonth);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			mRv.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			adapter.setData(null,0,0);
		}
	}
	
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
			String reqStr) {
		switch (apiType) {
		case SERVICE_RECORD:
			onProcess(data);			
			break;
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
	}
	
}
