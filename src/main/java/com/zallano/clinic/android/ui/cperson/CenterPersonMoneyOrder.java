/*
 * Shows the cost list of a completed order from data handed over by the calling screen, without
 * making a request of its own. onCreate reads the cost lines from the "CostList" extra and the
 * total from "total". It writes the total into the header text and hands the list to
 * MoneyOrderAdapter.
 */
package com.zallano.clinic.android.ui.cperson;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.adapter.MoneyOrderAdapter;
import com.zallano.clinic.android.ui.cperson.entity.CostOrder;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 费用清单*
 */
public class CenterPersonMoneyOrder extends BaseNetActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private ComTitleLayout titlelayout;
	private TextView tv_money;
	private double totalmoney;
	private SwipeRefreshLayout swipelayout;//下拉刷新控件
	private ListView listView;
	private MoneyOrderAdapter adapter;
	private String orderId;
	private ArrayList<CostOrder>arrayList;
	private double paymoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_money_order_activity);
		// The list arrives through the Serializable extra written by CenterPersonCompleteServer.
		// The cast relies on that sender putting in an ArrayList of CostOrder.
		arrayList=(ArrayList<CostOrder>) getIntent().getSerializableExtra("CostList");
		// Without a "total" extra, the header shows 0.0.
		totalmoney=getIntent().getDoubleExtra("total", 0.00);
		setData();
		setView();
	}

	private void setData() {
	}

	private void setView() {
		titlelayout=(ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("费用清单");
		titlelayout.getMiddleText().setTextColor(
				getResources().getColor(R.color.colorPrimary));
		tv_money=(TextView) findViewById(R.id.cub_money);
		// The double is appended as Java prints it: 88.5 gives "¥88.5元" and 88 gives "¥88.0元".
		tv_money.setText("¥"+totalmoney+"元");
		listView = (ListView) findViewById(R.id.list_all_order);
		adapter = new MoneyOrderAdapter(this, arrayList);
		listView.setAdapter(adapter);
	}
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	@Override
	public void onLoad() {
		
	}
	
	@Override
	public void onRefresh() {
	}
}
