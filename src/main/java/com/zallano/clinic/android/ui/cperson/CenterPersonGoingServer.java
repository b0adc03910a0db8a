/*
 * Shows an order that is being served. It loads the order by "ORDER_ID" through nKit and shows the
 * booking date and clinic name, a horizontal list of staff avatars and a list of service records.
 * Each record is expanded into one or two CopyRecorder rows, one for each nonzero time stamp, and
 * the resulting list is handed to ServeringAdapter. The order id is also written to the static
 * Constants.OrderId, where other code can read it.
 */
package com.zallano.clinic.android.ui.cperson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.adapter.HeaderListViewAdapter;
import com.zallano.clinic.android.ui.cperson.adapter.ServeringAdapter;
import com.zallano.clinic.android.ui.cperson.entity.CopyRecorder;
import com.zallano.clinic.android.ui.cperson.entity.OrderServer;
import com.zallano.clinic.android.ui.modules.alipayclient.Constants;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.HorizontalListView;
import com.zallano.clinic.android.ui.widget.swiperefresh.SwipeRefreshLayout;
import com.zallano.clinic.android.utility.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务中*
 */
public class CenterPersonGoingServer extends BaseNetActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private String tag = "package.CenterPersonGoingServer";
	private ComTitleLayout titlelayout;
	private SwipeRefreshLayout swipelayout;//下拉刷新控件
	private ListView listView;
	private ServeringAdapter adapter;
	private Button bt_server;
	private HorizontalListView headListview;
	private HeaderListViewAdapter hosadapter;
	private TextView tv_server_title;
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_going_server);
		orderId = getIntent().getStringExtra("ORDER_ID");
		// This is shared static state; each creation of this screen overwrites the previous value.
		Constants.OrderId=orderId;
		// setView runs before setData, so both adapters exist before a response is handled.
		setView();
		setData();
	}

	private void setView() {
		titlelayout=(ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("服务中");
		titlelayout.getMiddleText().setTextColor(
				getResources().getColor(R.color.colorPrimary));
		listView = (ListView) findViewById(R.id.list_all_order);
		View headerView = LayoutInflater.from(this).inflate(R.layout.center_person_going_server_header, null);
		// The header is added before setAdapter; ListView before Android 4.4 throws if a header is
		// added after an adapter is set.
		listView.addHeaderView(headerView);
		bt_server=(Button) findViewById(R.id.server_bt_going);
		bt_server.setText("服务中");
		headListview = (HorizontalListView) findViewById(R.id.hv_dumai);
		tv_server_title=(TextView) findViewById(R.id.tv_going_server);
		// Both adapters start with null data; setDataChange and SetDataChange supply the lists
		// later.
		hosadapter = new HeaderListViewAdapter(this, null);
		headListview.setAdapter(hosadapter);
		adapter = new ServeringAdapter(this, null);
		listView.setAdapter(adapter);
	}
	private void setData() {
		if(nKit.CenterOderServerDetails(orderId, tag, this)){
			showProgressDialog("", tag, TypeKit.NETROID);
		}
	}
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
			case ORDER_SERVER_DETAIL:
				if(data.getResult() != null){
					OrderServer os=(OrderServer) data.getResult();
					if(os!=null){	
							List<OrderServer.StaffEntity>sf=os.getStaff();           //头像
							// The booking time is scaled from seconds to milliseconds, and the
							// date text is joined directly to the clinic name.
							tv_server_title.setText(DateTimeUtils.getStringDateCh(os.getBooking_time()*1000L)+os.getClinic_name());
							hosadapter.setDataChange(sf);
							List<OrderServer.RecordsEntity> or=os.getRecords();         //服务项目
							List<CopyRecorder>or_copy=new ArrayList<CopyRecorder>();
							if(or!=null){
								for (int j = 0; j < or.size(); j++) {
									// A record with both times splits into two rows, each carrying
									// only one time and using it as its time value. Start 100 and
									// end 200 give a row with start 100, end 0 and time 100, plus
									// a row with start 0, end 200 and time 200.
									if ((or.get(j).getStart_time() != 0 && or.get(j).getEnd_time()!= 0) ) {
										CopyRecorder cp=new CopyRecorder();
										CopyRecorder cp1=new CopyRecorder();
										cp.setEnd_time(0);
										cp.setItem_name(or.get(j).getItem_name());
										cp.setName(or.get(j).getName());
										cp.setStart_time(or.get(j).getStart_time());
										cp.setType(or.get(j).getType());
										cp.setTime(or.get(j).getStart_time());
										
										cp1.setEnd_time(or.get(j).getEnd_time());
										cp1.setItem_name(or.get(j).getItem_name());
										cp1.setName(or.get(j).getName());
										cp1.setStart_time(0);
										cp1.setType(or.get(j).getType());
										cp1.setTime(or.get(j).getEnd_time());
										or_copy.add(cp);
										or_copy.add(cp1);
									}else{
										CopyRecorder cp2=new CopyRecorder();
										cp2.setEnd_time(or.get(j).getEnd_time());
										cp2.setItem_name(or.get(j).getItem_name());
										cp2.setName(or.get(j).getName());
										cp2.setStart_time(or.get(j).getStart_time());
										cp2.setType(or.get(j).getType());
										if(or.get(j).getEnd_time()==0){
											cp2.setTime(or.get(j).getStart_time());
										}else{
											cp2.setTime(or.get(j).getEnd_time());
										}
										or_copy.add(cp2);
									}
								}
							}
							// When records is null, an empty list is passed.
							adapter.SetDataChange(or_copy);
					}
				}
			break;
			default:
				break;
			}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onLoad() {
		
	}
	
	@Override
	public void onRefresh() {
	}
}
