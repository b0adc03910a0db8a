package com.zallano.clinic.android.ui.partnermember;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 合伙会员
 * The clinics that take partner members (PARTNER_MEMBER), one card each in a ViewPager whose
 * cards shrink and fade away from the centre (ScalePageTransformer). A card shows the clinic, its
 * partner and founder quotas, and either the apply button, which opens PartnerMemberApplyActivity
 * for that clinic, or the pending-review text.
 */
public class PartnershipMembersActvity extends BaseNetActivity {

	private static final int REQ_APPLY_PARTNER = 101;

	/**
	 * The same tag goes to the request and the progress dialog, which ties the dialog to this
	 * call.
	 */
	private String ReqPartnerMember = "req_partner_member";

	private ViewPager mVp;
	private View emptyView;
	private PartnerPagerAdapter mPAdapter;
	private List<PartenerMember> mList = new ArrayList<PartenerMember>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partnership_members_activity);
		initView();
		getData();
	}

	private void initView() {
		ComTitleLayout title = (ComTitleLayout) findViewById(R.id.comTitleId);
		title.getMiddleText().setText(R.string.layout_partner_member);
		emptyView = findViewById(R.id.tv_partner_empty);
		mVp = (ViewPager) findViewById(R.id.vp_partner_clinic);
		// The neighbouring cards peek in at the sides, so a few are kept alive.
		mVp.setPageMargin(OtherUtilities.dip2px(this, 10));
		// Three pages on each side stay built, so the peeking cards keep their views.
		mVp.setOffscreenPageLimit(3);
		mVp.setPageTransformer(true, new ScalePageTransformer());
		mPAdapter = new PartnerPagerAdapter();
		mVp.setAdapter(mPAdapter);
	}

	/**
	 * The list can be read without an account; with one, each clinic also carries the user's own
	 * application status.
	 */
	private void getData() {
		// The dialog only shows when nKit reports the request as sent.
		if (nKit.PartnerMember(AccountManager.hasLogin(), ReqPartnerMember, this)) {
			showProgressDialog("", ReqPartnerMember, TypeKit.NETROID);
		}
	}

	@Override
	protected void onLoginEnd() {
		// After logging in, the list is read again so the cards show this account's statuses.
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sent application changes the clinic's status, so the list is read again.
		if (requestCode == REQ_APPLY_PARTNER && resultCode == RESULT_OK) {
			getData();
		}
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
		case PARTNER_MEMBER:
			// Any other code leaves the previous cards and the empty view as they were.
			if (data.getCode() == 1) {
				// A null result leaves the list empty and shows the empty view.
				mList.clear();
				PartenerMemberList list = (PartenerMemberList) data.getResult();
				if (list != null) {
					mList.addAll(list);
				}
				// With getItemPosition returning POSITION_NONE, every card is inflated again from
				// mList.
				mPAdapter.notifyDataSetChanged();
				emptyView.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
	}

	private void applyPartner(PartenerMember clinic) {
		if (!AccountManager.hasLogin()) {
			// Not logged in: once login ends, onLoginEnd() reloads the list, and the user taps
			// again.
			LoginActivity.startLogin(this);
			return;
		}
		Intent intent = new Intent(this, PartnerMemberApplyActivity.class);
		// The clinic id is passed on as a String.
		intent.putExtra("clinicId", String.valueOf(clinic.getId()));
		intent.putExtra("clinicName", clinic.getName());
		intent.putExtra("clinicPhone", clinic.getPhone());
		intent.putExtra("clinicIcon", clinic.getLogo_url());
		startActivityForResult(intent, REQ_APPLY_PARTNER);
	}

	/**
	 * e.g. "合伙会员：3/10人 未满额".
	 */
	private String quotaText(int labelRes, int now, int limit) {
		return getString(R.string.screens_partner_quota, getString(labelRes), now, limit,
				getString(now >= limit ? R.string.screens_partner_full : R.string.screens_partner_not_full));
	}

	private class PartnerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Every card is built again on notifyDataSetChanged, so a reload shows the new statuses.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(PartnershipMembersActvity.this, R.layout.partnership_members_item, null);
			final PartenerMember clinic = mList.get(position);

			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_clinic_icon);
			TextView tvName = (TextView) view.findViewById(R.id.tv_clinic_name);
			TextView tvAddress = (TextView) view.findViewById(R.id.tv_clinic_address);
			TextView tvPhone = (TextView) view.findViewById(R.id.tv_clinic_phone);
			TextView tvPartner = (TextView) view.findViewById(R.id.tv_partner_number);
			TextView tvFounder = (TextView) view.findViewById(R.id.tv_founder_number);
			Button btnApply = (Button) view.findViewById(R.id.btn_apply_partner);
			TextView tvChecking = (TextView) view.findViewById(R.id.tv_partner_checking);

			nKit.setRoundImageView(ivIcon, clinic.getLogo_url(), R.mipmap.bg_round_img_def);
			tvName.setText(clinic.getName());
			tvAddress.setText(clinic.getAddress());
			tvPhone.setText(clinic.getPhone());
			tvPartner.setText(quotaText(R.string.layout_partner_member,
					clinic.getMember_ship_now(), clinic.getMember_ship_limit()));
			tvFounder.setText(quotaText(R.string.layout_partner_founder,
					clinic.getMember_create_now(), clinic.getMember_create_limit()));

			// A member account applies nowhere; a status of 0 is an application waiting for
			// review; anything else may apply.
			Account account = AccountManager.getCurrentAccount();
			if (account != null && account.is_member == 1) {
				btnApply.setVisibility(View.GONE);
				tvChecking.setVisibility(View.GONE);
			} else if (clinic.getPartnership_status() == 0) {
				btnApply.setVisibility(View.GONE);
				tvChecking.setVisibility(View.VISIBLE);
			} else {
				tvChecking.setVisibility(View.GONE);
				btnApply.setVisibility(View.VISIBLE);
				// Each card is freshly inflated, so the click listener is only ever set on a
				// visible button.
				btnApply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						applyPartner(clinic);
					}
				});
			}

			// The page's key is the view itself; isViewFromObject and destroyItem rely on that.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
