/*
 * Shows a completed order. It loads the order by the "ORDER_ID" extra through nKit, then fills in
 * a title made of the booking date and clinic name, a horizontal staff list, the total price, and
 * any existing rating and review. Each returned service is copied into a CostOrder kept in listco,
 * and the total is kept in paymoney. Tapping the cost row hands listco and paymoney to
 * CenterPersonMoneyOrder, so that screen shows whatever the response has stored by then.
 */
package com.zallano.clinic.android.ui.cperson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.adapter.CompeleteAdapter;
import com.zallano.clinic.android.ui.cperson.entity.CompeleteBean;
import com.zallano.clinic.android.ui.cperson.entity.CostOrder;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.HorizontalListView;
import com.zallano.clinic.android.utility.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成服务*
 */
public class CenterPersonCompleteServer extends BaseNetActivity implements
		View.OnClickListener {
	private String tag = "package.CenterPersonCompleteServer";
	private ComTitleLayout titlelayout;
	private RatingBar rattwo;
	private TextView edit;
	private RelativeLayout cmo;  //费用订单
	private TextView tv_server_title;
	private HorizontalListView headListview;	//员工
	private TextView tv_money_detail;
	private LinearLayout header;
	private CompeleteAdapter hosadapter;
	private String orderId;
	/**
	 * Total price of the order; it is 0 until COMPELETE_ORDER succeeds.
	 */
	private double paymoney;
	/**
	 * Cost lines passed to the cost screen as a Serializable extra; the response handler fills it.
	 */
	private ArrayList<CostOrder>listco=new ArrayList<CostOrder>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_compeleteserver);
		orderId = getIntent().getStringExtra("ORDER_ID");
		setData();
		setView();
	}
	/**
	 * 设置数据源
	 */
	private void setData() {
		// The progress dialog is shown only when nKit.CompeleteOrder returns true.
		if(nKit.CompeleteOrder(orderId, tag, this)){
			showProgressDialog("", tag, TypeKit.NETROID);
		}
	}

	private void setView() {
		titlelayout=(ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("完成服务");
		titlelayout.getMiddleText().setTextColor(
				getResources().getColor(R.color.colorPrimary));
		cmo=(RelativeLayout) findViewById(R.id.comlete_money_order_layout);
		cmo.setOnClickListener(this);
		rattwo=(RatingBar) findViewById(R.id.completerattwo);
		edit=(TextView) findViewById(R.id.shop_manager_publish_notif_et);
		//员工
		headListview = (HorizontalListView) findViewById(R.id.hv_dumai);
		tv_server_title=(TextView) findViewById(R.id.tv_going_server);
		tv_money_detail=(TextView) findViewById(R.id.tv_money_detail);
		// The adapter starts with no data; the staff list arrives later through setDataChange.
		hosadapter = new CompeleteAdapter(this, null);
		headListview.setAdapter(hosadapter);
	}
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
			case COMPELETE_ORDER:
				if(data.getResult() != null){
					CompeleteBean cb=(CompeleteBean) data.getResult();
					if(cb!=null){
						// The booking time is scaled from seconds to milliseconds, and the date
						// text is joined to the clinic name with no separator.
						tv_server_title.setText(DateTimeUtils.getStringDateCh(cb.getBooking_time()*1000L)+cb.getClinic_name());
						List<CompeleteBean.StaffEntity>ebsf=cb.getStaff();
						hosadapter.setDataChange(ebsf);             //员工
							List<CompeleteBean.ServicesEntity>msfe=cb.getServices();
							if(msfe!=null){
								for (int j = 0; j <msfe.size(); j++) {
									// Each service field is copied one to one into a CostOrder, so
									// the list handed on holds the type that
									// CenterPersonMoneyOrder casts back to.
									CostOrder co=new CostOrder();
									co.setId(msfe.get(j).getId());
									co.setDiscount_price(msfe.get(j).getDiscount_price());
									co.setImage_url(msfe.get(j).getImage_url());
									co.setName(msfe.get(j).getName());
									co.setIs_discount(msfe.get(j).getIs_discount());
									co.setPay_code(msfe.get(j).getPay_code());
									co.setPoint_online(msfe.get(j).getPoint_online());
									co.setPrice(msfe.get(j).getPrice());
									co.setOriginal_price(msfe.get(j).getOriginal_price());
									co.setType(msfe.get(j).getType());
									listco.add(co);
								}
								
							}
							// The price is appended to the label text exactly as Java prints the
							// number, and the same value is kept for the cost screen.
							tv_money_detail.setText("¥ "+cb.getTotal_price()+"元");
							paymoney=cb.getTotal_price();
							// An order with no evaluation leaves the rating and text unset.
							if(cb.getEvaluate()!=null){
								rattwo.setRating(cb.getEvaluate().getEvaluate_level());
								edit.setText(cb.getEvaluate().getEvaluate_content());
							}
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
		case R.id.comlete_money_order_layout:
			Intent i=new Intent(this,CenterPersonMoneyOrder.class);
			// The keys "CostList" and "total" must match what CenterPersonMoneyOrder reads. The
			// ArrayList goes through the Serializable overload of putExtra. A tap before the
			// response arrives sends an empty list and 0.
			i.putExtra("CostList", listco);
			i.putExtra("total", paymoney);
			startActivity(i);
			break;

		default:
			break;
		}
		
	}
	
}
