/*
 * Shows the user's service orders in a list with pull-to-refresh and load-more paging through the
 * Netroid kit. page holds the next page to fetch, and dataMap holds the order ids already listed,
 * so replies are appended without duplicates. Refresh and onResume reset both and fetch page 1
 * again. Tapping an order opens the detail screen that matches its state.
 */
package com.zallano.clinic.android.ui.cperson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.OrderBean;
import com.zallano.clinic.android.entity.gson.OrderListBean;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.adapter.MyOrderAdapter;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.swiperefresh.SwipeRefreshLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.HashMap;

public class CenterPersonAllOrderActivity extends BaseNetActivity implements
		View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{
	private SwipeRefreshLayout swipelayout;
	/**
	 * Shared with the adapter, so clearing or appending here changes what it shows once the
	 * adapter is notified.
	 */
	private OrderListBean list = new OrderListBean();
	private ListView listView;
	public static final int MY_ORDER = 0;
	public static final int MY_FUWU = 1;
	private ComTitleLayout titlelayout;
	private MyOrderAdapter adapter;
	private View emptyView;
    /**
     * Every fetch uses this same id, so overlapping fetches share one queue entry and the first
     * reply closes the dialog.
     */
    private String reqTag2 = "get_all_orders";
	/**
	 * Next page to request; starts at 1 and advances only after a reply adds new orders.
	 */
	private int page =1;
    /**
     * Order ids already in list, used as a set to skip duplicates across pages.
     */
    private  HashMap<String,String> dataMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_all_order);
		setView();
		addListener();
		setData();
	}

	private void setData() {
        // The progress dialog appears, and the tag is queued for cancelling, only when the kit
        // reports the request as started.
        if(nKit.CenterAllOder(page, reqTag2, this)){
            showProgressDialog("", reqTag2, TypeKit.NETROID);
        }
	}

	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The new-order screen receives the id under order_id, while every other screen
				// reads ORDER_ID.
				OrderBean o = adapter.getItem(position);
				Intent i = new Intent();
				// States without a branch open nothing.
				if (o.getOrder_state() == 1) {
					//新订单
					i.putExtra("order_id", o.getOrder_id());
					i.setClass(CenterPersonAllOrderActivity.this,
							CenterPersonNewOrder.class);
				} else if (o.getOrder_state() == 0) {
					//取消订单
					i.setClass(CenterPersonAllOrderActivity.this,
							CenterPersonCancleActivity.class);
					i.putExtra("ORDER_ID", o.getOrder_id());
				} else if (o.getOrder_state() == 5) {
					//完成订单
					i.setClass(CenterPersonAllOrderActivity.this,
							CenterPersonCompleteServer.class);
					i.putExtra("ORDER_ID", o.getOrder_id());
				} else if (o.getOrder_state() == 3) {
					//待支付订单
					i.setClass(CenterPersonAllOrderActivity.this,
							CenterPersonNoMoney.class);
					i.putExtra("ORDER_ID", o.getOrder_id());
				} else if (o.getOrder_state() == 4) {
					//待评价订单
					i.setClass(CenterPersonAllOrderActivity.this,
							CenterPersonPjActivity.class);
					i.putExtra("ORDER_ID", o.getOrder_id());
				} else if (o.getOrder_state() == 2) {
					//服务中订单
					i.setClass(CenterPersonAllOrderActivity.this,
							CenterPersonGoingServer.class);
					i.putExtra("ORDER_ID", o.getOrder_id());
				} else {
					return;
				}
				startActivity(i);
			}
		});
	}

	private void setView() {
		titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("服务订单");
        titlelayout.getMiddleText().setTextColor(getResources().getColor(R.color.colorPrimary));
		swipelayout=(SwipeRefreshLayout)findViewById(R.id.swiperefresh);
		listView = (ListView) findViewById(R.id.expendlist);
		emptyView = findViewById(R.id.ll_empty_container);
		emptyView.setVisibility(View.GONE);
		// BOTH enables pull-down refresh through onRefresh and pull-up loading through onLoad.
		swipelayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipelayout.setOnLoadListener(this);
		swipelayout.setOnRefreshListener(this);
		adapter = new MyOrderAdapter(this, list);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen resets paging and reloads from page 1.
		dataMap.clear();
		list.clear();
		page =1;
		adapter.notifyDataSetChanged();
		setData();
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType){
			case CENTER_ALL_ORDER:
				// Both indicators stop for any reply of this type before the code is checked,
				// including error codes the base class forwards.
				swipelayout.setRefreshing(false);
				swipelayout.setLoading(false);
				if(data.getCode()==1&&data.getResult()!=null){
					OrderListBean listb = (OrderListBean) data.getResult();
					if(listb!=null){
						if(listb.size()>0){
							int listed = list.size();
							for (int i = 0; i <listb.size() ; i++) {
								if(!dataMap.containsKey(listb.get(i).getOrder_id())){
									dataMap.put(listb.get(i).getOrder_id(),listb.get(i).getOrder_id());
									list.add(listb.get(i));
								}
							}
							// Example: page 1 returns 10 new orders, so page becomes 2 for the
							// next load. An empty page leaves page unchanged, and so does a page
							// with only duplicates (onCreate and onResume both fetch page 1).
							if(list.size()>listed){
								page++;
								adapter.setChangeData(list);
							}
						}else{
							// An empty first page shows emptyView; an empty later page only
							// reports the end of the list.
							if(page == 1){
								emptyView.setVisibility(View.VISIBLE);
								OtherUtilities.showToast("没有查到到相关数据");
							}else{
								OtherUtilities.showToast("已经到底啦！");
							}
						}
					}
				}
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

	/**
	 * Fetches page, which already points past the last page that added orders; after pages 1 and 2
	 * have loaded, it requests page 3.
	 */
	@Override
	public void onLoad() {
		setData();
	}
	@Override
	public void onRefresh() {
		// The list is cleared before the reply arrives, and the adapter is notified at once.
		dataMap.clear();
		list.clear();
		page =1;
		adapter.notifyDataSetChanged();
		setData();
	}

}
