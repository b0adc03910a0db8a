/*
 * Lets the user apply for one of three membership options at a clinic whose id, name, phone and
 * icon come in as intent extras. onCreate reads those extras before initView, which fills the
 * header views and builds the option list, so the views show the passed values. Tapping a row
 * stores its index in selectPosition and redraws the list to move the check mark. Tapping the
 * apply button validates the name and phone, then sends the request with that index. A success
 * callback with code 1 closes the screen with RESULT_OK.
 */
package com.zallano.clinic.android.ui.partnermember;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.PartnerSelectBean;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.NoScroListView;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

public class PartnerMemberApplyActivity extends BaseNetActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	private String ReqApplyPartner = "req_apply_partner";
	
	private NoScroListView lvSelect;
	
	/**
	 * The option picked in lvSelect, 0 until the user picks another; both the request and the
	 * adapter's check mark use it.
	 */
	private int selectPosition;
	
	private TextView tvClinicName, tvClinicPhone, tvApply;
	private EditText etName, etPhone;
	private ImageView ivClinicIcon;
	
	private String clinicId = "";
	private String clinicPhone = "";
	private String clinicName = "";
	private String clinicIcon = "";
	
	private SelectAdapter mAdapter;
	private List<PartnerSelectBean> mList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partners_member_apply_activity);
		Intent intent = getIntent();
		// Any extra missing from the intent comes back null, replacing the empty-string default
		// above.
		clinicId = intent.getStringExtra("clinicId");
		clinicName = intent.getStringExtra("clinicName");
		clinicPhone = intent.getStringExtra("clinicPhone");
		clinicIcon = intent.getStringExtra("clinicIcon");
		initView();
	}
	
	/**
	 * The options are built in a fixed order, and a row's list index is what applyPartner sends:
	 * the first option goes out as "0" and the third as "2". Reordering these adds changes what is
	 * sent for each row.
	 */
	private void initData() {
		mList = new ArrayList<PartnerSelectBean>();
		
		PartnerSelectBean mOne = new PartnerSelectBean();
		mOne.setImg(R.mipmap.icon_no_clinic_partner_member);
		mOne.setPrice("12000元/年");
		mOne.setType("普通会员");
		
		PartnerSelectBean mTwo = new PartnerSelectBean();
		mTwo.setImg(R.mipmap.icon_clinic_partner_member);
		mTwo.setPrice("一万元卡费6000元/年");
		mTwo.setType("合伙会员");
		
		PartnerSelectBean mThree= new PartnerSelectBean();
		mThree.setImg(R.mipmap.icon_clinic_partner_member_father);
		mThree.setPrice("出资2万元");
		mThree.setType("创始会员");
		
		mList.add(mOne);
		mList.add(mTwo);
		mList.add(mThree);
	}
	
	private void initView() {
		ComTitleLayout title = (ComTitleLayout) findViewById(R.id.comTitleId);
		title.getMiddleText().setText("申请合伙");
		title.getMiddleText().setTextColor(getResources().getColor(R.color.white));
		tvClinicName = (TextView) findViewById(R.id.tv_clinic_name);
		tvClinicName.setText(clinicName);
		tvClinicPhone = (TextView) findViewById(R.id.tv_clinic_phone);
		tvClinicPhone.setText(clinicPhone);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		tvApply = (TextView) findViewById(R.id.tv_apply);
		tvApply.setOnClickListener(this);
		ivClinicIcon = (ImageView) findViewById(R.id.iv_clinic_icon);
		nKit.setRoundImageView(ivClinicIcon, clinicIcon, R.mipmap.bg_round_img_def);
		lvSelect = (NoScroListView) findViewById(R.id.lv_select);
		// initData must run before the adapter is created, because the adapter keeps the mList
		// reference it is given.
		initData();
		mAdapter = new SelectAdapter(mList);
		lvSelect.setAdapter(mAdapter);
		lvSelect.setOnItemClickListener(this);
	}
	
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch(apiType) {
		case APPLY_PARTNER:
			// Only code 1 closes the screen; any other code leaves the form open for another try.
			if(data.getCode() == 1) {
				setResult(RESULT_OK);
				finish();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows report their index in initData order. notifyDataSetChanged makes getView run again,
		// so the check mark follows the new choice.
		selectPosition = position;
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_apply:
			applyPartner();
			break;
			default:
				break;
		}
	}
	
	/**
	 * The checks run in order and stop at the first failure with a toast: name empty, name longer
	 * than 6 characters after trimming, or name emptied by filterInputStr2; then phone empty or
	 * rejected by checkMobileAndPhone. The request is sent only when all of them pass.
	 */
	public void applyPartner() {
		name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			OtherUtilities.showToast("请输入姓名");
			tvClinicName.setFocusable(true);
		} else if (name.length() > 6) {
			OtherUtilities.showToast("用户名不能大于6个字符！");
		} else if (TextUtils.isEmpty(OtherUtilities.filterInputStr2(name))) {
			OtherUtilities.showToast("用户名包含非法字符！");
		} else {
			phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				OtherUtilities.showToast("请输入电话号码");
			} else if (!OtherUtilities.checkMobileAndPhone(phone)) {
				OtherUtilities.showToast("请输入正确的电话号码");
				tvClinicPhone.setFocusable(true);
			} else {
				// 调用申请接口
				if(nKit.applyPartner(clinicId, name, phone, String.valueOf(selectPosition), ReqApplyPartner, this)) {
					this.showProgressDialog("", "", TypeKit.NETROID);
				}
			}
		}
	}
	
	private String name;
	private String phone;
	
	/**
	 * 选择的ViewHolder
	 */
	class SelectViewHolder {
		ImageView ivIcon;
		TextView type;
		ImageView iconNormal;
		ImageView iconSelected;
		TextView price;
		View line;
	}
	
	/**
	 * 选择的适配器
	 *
	 */
	class SelectAdapter extends BaseAdapter{
		private List<PartnerSelectBean> datas;
		
		public SelectAdapter(List<PartnerSelectBean> datas) {
			this.datas = datas;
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
			View view = null;
			SelectViewHolder holder = null;
			// A new row is inflated and its holder is stored as the view's tag; a recycled row
			// gets its holder back from that tag.
			if(convertView == null) {
				view = View.inflate(PartnerMemberApplyActivity.this, R.layout.partners_member_apply_item, null);
				holder = new SelectViewHolder();
				holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.type = (TextView) view.findViewById(R.id.tv_type);
				holder.price = (TextView) view.findViewById(R.id.tv_price);
				holder.iconNormal = (ImageView) view.findViewById(R.id.iv_normal_icon);
				holder.iconSelected = (ImageView) view.findViewById(R.id.iv_select_icon);
				holder.line = view.findViewById(R.id.line);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (SelectViewHolder) view.getTag();
			}
			
			PartnerSelectBean bean = datas.get(position);
			// The divider is hidden only on the last row: with three options, rows 0 and 1 show it
			// and row 2 does not. Both branches set visibility because a recycled view keeps
			// whatever its previous row set.
			if(position == datas.size() - 1) {
				holder.line.setVisibility(View.INVISIBLE);
			}else {
				holder.line.setVisibility(View.VISIBLE);
			}
			if(position == selectPosition) {
				holder.iconSelected.setVisibility(View.VISIBLE);
			}else {
				holder.iconSelected.setVisibility(View.INVISIBLE);
			}
			if(bean != null) {
				holder.type.setText(bean.getType());
				holder.price.setText(bean.getPrice());
				holder.ivIcon.setImageResource(bean.getImg());
			}
			return view;
		}
		
	}
}
