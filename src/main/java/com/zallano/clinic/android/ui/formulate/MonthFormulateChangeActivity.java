/*
 * Lets a user switch the monthly package to another one or cancel it. On creation it requests the
 * package list and keeps ll_parent hidden until a code-1 reply builds ChangeAdapter. The user then
 * picks either a list row or the cancel row. posi records that single choice, and the adapter rows
 * and the cancel-row icons are redrawn from it. Confirming sends changeFormulate, tagged
 * ReqChange1 or ReqCancel. The CHANGE_FORMULATE reply picks its dialog text by that tag, and
 * closing the dialog finishes the screen.
 */
package com.zallano.clinic.android.ui.formulate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.MonthFormulateBeanList;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.CustomDialog;
import com.zallano.clinic.android.ui.widget.NoScroListView;

import java.util.ArrayList;

public class MonthFormulateChangeActivity extends BaseNetActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{

	private ComTitleLayout titlelayout;
	private RelativeLayout mCancel;
	private Button mChoose;
	private ImageView selectedIcon;
	private ImageView normalIcon;
	private ScrollView mScroll;
	private LinearLayout ll_parent;

	private NoScroListView mListView;
	/**
	 * ChangeAdapter's constructor sets this field, so it stays null until a package list arrives.
	 * Row positions stored in posi index into it.
	 */
	private ArrayList<MonthFormulateBeanList.MonthFormulateBean> datas;
	private ChangeAdapter adapte;
	private String ReqChange = "change_formulate";
	private String ReqChange1 = "change1_formulate";
	private String ReqCancel = "cancel_formulate";
	
	// Selected list position as a string, or "取消" when cancelling the package
	private ArrayList<String> posi=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_formulate_change_activity);
		intiTitle();
		initView();
		setListener();
		if (nKit.getFormulateInfo(2, ReqChange, this)) {
			showProgressDialog("", ReqChange, TypeKit.NETROID);
		}
	}

	private void intiTitle() {
		titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("变更套餐");
		mScroll=(ScrollView) findViewById(R.id.scroll_change);
		mScroll.smoothScrollTo(0, 0);
	}

	private void initView() {
		mCancel = (RelativeLayout) findViewById(R.id.rela_cancel);
		normalIcon=(ImageView) findViewById(R.id.iv_normal);
		selectedIcon=(ImageView) findViewById(R.id.iv_selected);
		mListView = (NoScroListView) findViewById(R.id.listview);
		mChoose = (Button) findViewById(R.id.btn_confirm_change);

		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		// Stays invisible so nothing shows before the list arrives. Only a code-1
		// GET_FORMULATE_INFO reply makes it visible.
		ll_parent.setVisibility(View.INVISIBLE);
	}

	private void setListener() {
		mCancel.setOnClickListener(this);
		mChoose.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * CHANGE_FORMULATE replies are told apart only by reqStr, the tag given when the request was
	 * sent. Code 1 with ReqCancel shows the cancel text and with ReqChange1 the change text. Any
	 * other code, null data or null list changes nothing on screen.
	 */
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
			String reqStr) {
		MonthFormulateBeanList list = null;
		switch (apiType) {
		case GET_FORMULATE_INFO:
			if (data != null) {
				switch (data.getCode()) {
				case 1:
					ll_parent.setVisibility(View.VISIBLE);
					list = (MonthFormulateBeanList) data.getResult();
					if (list != null) {
						adapte = new ChangeAdapter(list);
						mListView.setAdapter(adapte);
					}
					break;

				default:
					break;
				}
			}
			break;
		case CHANGE_FORMULATE:
			if (data != null) {
				switch (data.getCode()) {
				case 1:
					if (reqStr.equals(ReqCancel)) {
						showDialog("取消套餐请求已受理\n当前套餐内服务和优惠可持续使用至有效期结束。有效期结束后，套餐会自动清空，按月订制也将结束。");
					} else if (reqStr.equals(ReqChange1)) {
						showDialog("更换套餐请求已受理\n当前套餐内服务和优惠可持续使用至有效期结束后，会从账户余额中自动扣除新套餐订制费用，随即新套餐开始生效。请确保余额账户足够支付新套餐费。若余额不足，更换套餐将会失效，按月订制也将失效。");
					}
					break;

				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The dialog cannot be cancelled by back or an outside touch. Its only button dismisses it and
	 * finishes the activity, returning to the previous screen.
	 */
	private void showDialog(String str){
		CustomDialog.Builder dialog = new CustomDialog.Builder(MonthFormulateChangeActivity.this);
		dialog.setTitle("变更套餐")
		.setMessage(str)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).setCancelable(false);
		dialog.create().show();
		
	}


	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object tag) {
	}

	/**
	 * The cancel row replaces any choice with the "取消" marker and refreshes the adapter so no list
	 * row stays checked. On confirm, an empty posi shows a toast. The marker sends "0" and "1"
	 * tagged ReqCancel. A stored position is parsed back to an index, and that package_id is sent
	 * with "2" tagged ReqChange1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_cancel:
			selectedIcon.setVisibility(View.VISIBLE);
			normalIcon.setVisibility(View.INVISIBLE);
			posi.clear();
			posi.add("取消");
			if (adapte!=null) {
				adapte.notifyDataSetChanged();
			}
			break;
		case R.id.btn_confirm_change:
			if (posi.size()==0) {
				Toast.makeText(MonthFormulateChangeActivity.this, "请选择要更改的套餐", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("取消".equals(posi.get(0))) {
				if (nKit.changeFormulate(String.valueOf(0), String.valueOf(1), ReqCancel, this)) {
					showProgressDialog("", ReqCancel, TypeKit.NETROID);
				}
				return;
			}
			MonthFormulateBeanList.MonthFormulateBean mfb=datas.get(Integer.parseInt(posi.get(0)));
			if (nKit.changeFormulate(String.valueOf(mfb.package_id), String.valueOf(2), ReqChange1, this)) {
				showProgressDialog("", ReqChange1, TypeKit.NETROID);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Choosing a row replaces any earlier choice, including the cancel marker, and flips the
	 * cancel-row icons back to normal. Every path clears posi before adding, so it holds at most
	 * one entry.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		posi.clear();
		selectedIcon.setVisibility(View.INVISIBLE);
		normalIcon.setVisibility(View.VISIBLE);
		posi.add(String.valueOf(position));
		adapte.notifyDataSetChanged();
	}

	class ChangeAdapter extends BaseAdapter {
		public ChangeAdapter(ArrayList<MonthFormulateBeanList.MonthFormulateBean> d) {
			datas = d;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ChangeViewHolder holder;
			if (vi == null) {
				vi = View.inflate(MonthFormulateChangeActivity.this,
						R.layout.month_formulate_change_item, null);
				holder = new ChangeViewHolder();
				vi.setTag(holder);
				holder.name1 = (TextView) vi.findViewById(R.id.tv_name);
				holder.price1 = (TextView) vi.findViewById(R.id.tv_price);
				holder.selected = (ImageView) vi
						.findViewById(R.id.iv_selected);
				holder.normal = (ImageView) vi.findViewById(R.id.iv_normal);
			} else {
				holder = (ChangeViewHolder) vi.getTag();
			}
			MonthFormulateBeanList.MonthFormulateBean info = datas.get(position);
			if (info != null) {
				holder.price1.setText("￥"+info.price);
				holder.name1.setText("更换为"+info.name);
			}
			
			// Rows are recycled, so both icons are set on every call. A row is marked selected
			// when its position string is in posi.
			if (posi.contains(String.valueOf(position))) {
				holder.selected.setVisibility(View.VISIBLE);
				holder.normal.setVisibility(View.INVISIBLE);
			} else {
				holder.selected.setVisibility(View.INVISIBLE);
				holder.normal.setVisibility(View.VISIBLE);
			}
			return vi;
		}
	}

	class ChangeViewHolder {
		TextView name1, price1;
		ImageView selected,normal;
	}

}
