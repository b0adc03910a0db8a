/*
 * Lets the signed-in user view and edit their profile: name, sex, birthday, birth place, residence
 * area, street address and avatar. On create it fills the form from the local PersonalDao record.
 * It also asks the server for fresh data when the last successful fetch is more than five minutes
 * old. The reply arrives through a handler that PersonalManager gets in onResume, and it refills
 * the form. Pickers are started with startActivityForResult, and onActivityResult writes their
 * results into the form fields. Saving validates the form and sends it through nKit; only a
 * success reply copies the same values into the local store.
 */
package com.zallano.clinic.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.dao.PersonalDao;
import com.zallano.clinic.android.db.staticdb.PlaceDao;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.entity.SearchComPlaceResult;
import com.zallano.clinic.android.entity.gson.UpdateAvaBean;
import com.zallano.clinic.android.manager.PersonalManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.modules.picture.PictureActivity;
import com.zallano.clinic.android.ui.modules.selectarea.FindPlaceActivity;
import com.zallano.clinic.android.ui.modules.timepicker.WheelViewDialog;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.CustomListDialog;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.io.File;
import java.util.HashMap;

public class PersonalInfoActivity extends BaseNetActivity implements
		View.OnClickListener {
	private String tagStr = PersonalInfoActivity.class.getSimpleName();
	private ComTitleLayout titelLayout;
	private ImageView userphoto = null;
	private EditText userName = null;
	private TextView sexText = null;
	private TextView birthdayText = null;
	private TextView placeProvince = null;
	private EditText nowAddress = null;
	private RelativeLayout sexLayout = null;
	private RelativeLayout birthdayLayout = null;
	private RelativeLayout placeProvinceLayout = null;
	private RelativeLayout birthPlaceLayout = null;
	private TextView birthPlace = null;
	private RelativeLayout rlLocation = null;
	private PersonalInfo personalInfo = null;
	
	private PersonalManager personalManager;
	
	private Bitmap suitBitmap;

	private PersonalDao dao = null;
	private int currPicId = 0;

	

	private final static int TIME_REQUEST_CODE = 100;
	private final static int AVATAR_REQUEST_CODE = 101;
	private final static int PLACE_REQUEST_CODE = 200;
	private final static int BIRTH_PLACE_REQUEST_CODE = 300;

	/**
	 * Request tag passed with the avatar upload so the request can be identified.
	 */
	private final String uploadAvatarTag = "update_avatar";

	/**
	 * Residence area id as a string, either from the stored live_province_id or from the picker,
	 * where it is zero-padded to six digits; empty is saved as 0.
	 */
	private String areaId;
	/**
	 * Birth area id; it stays null when the stored birth_place is not positive and no picker
	 * result has arrived, which is saved as 0.
	 */
	private String birthAreaId;
	/**
	 * Date-only birthday, handed to the date picker as its starting value.
	 */
	private String sBirthday;
	/**
	 * Holds "1", "2" or "0" after initData loads a record, or "1"/"2" after the dialog; null if
	 * neither has happened.
	 */
	private String sexStr = null;

	private PlaceDao mPlaceDao = null;
	private Handler mMsgHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_setting);
		personalManager = PersonalManager.getInstance();
		initView();
		mMsgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages are acted on only while the base class marks the window open, so a
				// reply arriving when the screen is not open does not refill the form.
				if (mCurrWinOpen) {
					processResult(msg);
				}
			}
		};
		// The server request only starts here; initData then shows local data at once, and the
		// reply later runs initData again through processResult.
		getPersonalInfo();
		initData();
		initListener();
	}

	private void initView() {
		titelLayout = (ComTitleLayout)findViewById(R.id.comTitleId);
	    titelLayout.getRighterTv().setVisibility(View.VISIBLE);
		userName = (EditText) findViewById(R.id.user_name);
		sexText = (TextView) findViewById(R.id.sex);
		birthdayText = (TextView) findViewById(R.id.birthday);
		placeProvince = (TextView) this
				.findViewById(R.id.place_province);
		nowAddress = (EditText) this
				.findViewById(R.id.now_address);
		userphoto = (ImageView) findViewById(R.id.user_photo);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		placeProvinceLayout = (RelativeLayout) findViewById(R.id.place_province_layout);
		birthPlaceLayout = (RelativeLayout) this
				.findViewById(R.id.place_birth_layout);
		birthPlace = (TextView) this.findViewById(R.id.place_birth);

		rlLocation = (RelativeLayout) this.findViewById(R.id.rl_location);
	}

	private void getPersonalInfo() {
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		long currTime = System.currentTimeMillis();
		long lastGetPersonalInfoTime = SLYSH.config.getLong("key.last.get.personal.info", 0);
		// 5 * 60 * 1000 is 300000 ms. A stored time of 0, written after a failed fetch or never
		// written, always passes this test, so the next open fetches again.
		if(currTime - lastGetPersonalInfoTime > 5 * 60 * 1000){
			SLYSH.htKit.getPersonalInfo(String.valueOf(currUid));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The handler is bound on every resume, so replies sent to it reach this screen.
		personalManager.bindUiHandler(mMsgHandler);
	}
	
	private void initData() {
		titelLayout.getMiddleText().setText("个人信息");
		titelLayout.getRighterTv().setText("保存");
		dao = new PersonalDao();
		mPlaceDao = new PlaceDao(this);
		// If there is no local record, personalInfo is null and every field keeps its layout
		// default; only the avatar below is set.
		personalInfo = dao.getPersonBaseInfo(SLYSH.config.getLong("key.account.uid", 0));
		// The avatar comes from PersonalManager, not from the dao record, and falls back to the
		// default icon when no record exists.
		refreashUseInfo();
		if (personalInfo != null) {			
			if (!TextUtils.isEmpty(personalInfo.name)) {
				userName.setText(personalInfo.name);				
			}
			if (personalInfo.sex_id == 1) {
				sexStr = "1";
				sexText.setText("男");
			} else if (personalInfo.sex_id == 2) {
				sexStr = "2";
				sexText.setText("女");
			} else {
				sexStr = "0";
				sexText.setText("未选择");
			}
			if (!TextUtils.isEmpty(personalInfo.birthday)) {
				String birthDay = personalInfo.birthday;
				// Keeps the date part only, for example "1990-05-12 00:00:00" becomes
				// "1990-05-12"; the literal text "null" is not shown.
				if(personalInfo.birthday.contains(" ")) {
					birthDay = personalInfo.birthday.split(" ")[0];
				}
				if(birthDay != null && !birthDay.equals("null")) {
					birthdayText.setText(birthDay );
					
					sBirthday = birthDay;
				}

			}

			// Birth place is applied only when positive; otherwise birthAreaId keeps its earlier
			// value, which matters when initData runs again.
			if (personalInfo.birth_place > 0) {
				birthAreaId = "" + personalInfo.birth_place;
				showBirthPlaceByAreaId(birthAreaId);

			}
			if (personalInfo.live_province_id > 0) {
				areaId = "" + personalInfo.live_province_id;
				showPlaceByAreaId(areaId);

			} else {
				// Clearing to empty makes a save send 0 for the residence area.
				areaId = "";
			}
			if (!TextUtils.isEmpty(personalInfo.live_place)) {
				nowAddress.setText(personalInfo.live_place);
				nowAddress.setGravity(Gravity.RIGHT);
				// Puts the cursor after the existing address so typing appends.
				nowAddress.setSelection(personalInfo.live_place.length());
			}
			
		}
	}

	public void refreashUseInfo() {
		long userId = SLYSH.config.getLong("key.account.uid", 0L);
		PersonalInfo pi = PersonalManager.getInstance().queryPersonalInfo(
				userId);
		if (null != pi) {
			SLYSH.nrKit.setCircleImageView(userphoto,
					pi.getThumbnail_image_url(),
					R.mipmap.icon_user_headerview_def, 0);
		} else {
			SLYSH.nrKit.setCircleImageView(userphoto, null,
					R.mipmap.icon_user_headerview_def, 0);
		}
	}

	/**
	 * Formats the area in three ways by province type: the province name alone for isSpeRegion,
	 * province-area for isDireGovernment, and province-city-area otherwise.
	 */
	private void showPlaceByAreaId(String areaId) {
		SearchComPlaceResult placeResult = mPlaceDao
				.getDistrictInfoByAreaId(areaId);
		int selProvinceId = placeResult.getProvinceID();
		if (OtherUtilities.isSpeRegion(selProvinceId)) {
			placeProvince.setText(placeResult.getProvinceName());
		} else if (OtherUtilities.isDireGovernment(selProvinceId)) {
			placeProvince.setText(placeResult.getProvinceName() + "-"
					+ placeResult.getAreaName());
		} else {
			placeProvince.setText(placeResult.getProvinceName() + "-"
					+ placeResult.getCityName() + "-"
					+ placeResult.getAreaName());
		}
	}

	/**
	 * Same formatting rules as showPlaceByAreaId, written to the birth place field instead.
	 */
	private void showBirthPlaceByAreaId(String birthAreaId) {
		SearchComPlaceResult placeResult = mPlaceDao
				.getDistrictInfoByAreaId(birthAreaId);
		int selProvinceId = placeResult.getProvinceID();
		if (OtherUtilities.isSpeRegion(selProvinceId)) {
			birthPlace.setText(placeResult.getProvinceName());
		} else if (OtherUtilities.isDireGovernment(selProvinceId)) {
			birthPlace.setText(placeResult.getProvinceName() + "-"
					+ placeResult.getAreaName());
		} else {
			birthPlace.setText(placeResult.getProvinceName() + "-"
					+ placeResult.getCityName() + "-"
					+ placeResult.getAreaName());
		}

	}

	private void initListener() {
		userphoto.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		placeProvinceLayout.setOnClickListener(this);
		rlLocation.setOnClickListener(this);
		birthPlaceLayout.setOnClickListener(this);
		nowAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank text is left-aligned and anything else right-aligned, matching the RIGHT
				// gravity initData sets when an address is loaded.
				if (s.toString().trim() == null
						|| s.toString().trim().length() == 0) {
					nowAddress.setGravity(Gravity.LEFT);
				} else {
					nowAddress.setGravity(Gravity.RIGHT);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		titelLayout.getRighterTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title's right-hand text acts as the save button.
				commitUserMsg();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_photo:
			startActivityForResult(new Intent(this, PictureActivity.class),
					AVATAR_REQUEST_CODE);
			break;
		case R.id.sex_layout:
			selectSex();
			break;
		case R.id.birthday_layout:
			startActivityForResult(new Intent(this, WheelViewDialog.class)
					.putExtra("old_date", sBirthday), TIME_REQUEST_CODE);
			break;
		case R.id.place_birth_layout:
			startActivityForResult(
					new Intent(this, FindPlaceActivity.class),
					BIRTH_PLACE_REQUEST_CODE);
			break;
		case R.id.place_province_layout:
			startActivityForResult(new Intent(this, FindPlaceActivity.class),
					PLACE_REQUEST_CODE);
			break;
		}
	}

	private void commitUserMsg() {
		String name = userName.getText().toString().trim();
		String birthdayStr = birthdayText.getText().toString().trim();
		String nowAddressStr = nowAddress.getText().toString().trim();
		// Checks run in order and the first failure shows a toast and aborts: name longer than 6
		// characters after trimming, then a name the filter reduces to empty, then a non-empty
		// address the filter reduces to empty.
		if (name.length() > 6) {
			OtherUtilities.showToast("用户名不能大于6个字符！");
			return;
		}
		if (TextUtils.isEmpty(OtherUtilities.filterInputStr2(name))) {
			OtherUtilities.showToast("用户名包含非法字符！");
			return;
		}
		// The address is optional; an empty one skips the filter check.
		if (!TextUtils.isEmpty(nowAddressStr)
				&& TextUtils.isEmpty(OtherUtilities
						.filterInputStr2(nowAddressStr))) {
			OtherUtilities.showToast("详细地址包含非法字符！");
			return;
		}

		PersonalInfo pi = new PersonalInfo();
		pi.user_id = SLYSH.config.getLong("key.account.uid", 0);
		pi.name = name;
		// A missing sex is sent as -1 here, while updateToDataBase stores 0 in that case.
		pi.sex_id = TextUtils.isEmpty(sexStr) ? -1 : Integer.parseInt(sexStr);
		pi.birthday = birthdayStr;
		// parseInt accepts the zero-padded ids, for example "001234" gives 1234.
		pi.birth_place = TextUtils.isEmpty(birthAreaId) ? 0 : Integer
				.parseInt(birthAreaId);
		pi.live_province_id = TextUtils.isEmpty(areaId) ? 0 : Integer
				.parseInt(areaId);
		pi.live_place = nowAddressStr;

		// The progress dialog is shown only if nKit reports the request was issued; the result
		// arrives in onNetroidSuccess.
		if (nKit.updateUserInfo(pi, tagStr, false, this)) {
			showProgressDialog("", "", TypeKit.NETROID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case TIME_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK && null != data) {
				long unixTime = data.getLongExtra("back_time", 0);
				// A picked time at or after now is rejected with a toast and the birthday is left
				// unchanged.
				if (unixTime >= System.currentTimeMillis()) {
					OtherUtilities.showToast("时空穿越了哦");
					break;
				}
				sBirthday = DateTimeUtils.getStringDate(unixTime);
				birthdayText.setText(sBirthday);
			}
			break;
		case AVATAR_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK && null != data) {
				String savePath = data
						.getStringExtra("intent_key_return_save_path");
				if (!TextUtils.isEmpty(savePath)) {
					// The decoded bitmap is kept and shown only after the upload succeeds. Without
					// a network connection nothing is uploaded, and the old avatar stays visible.
					suitBitmap = BitmapFactory.decodeFile(savePath);
					if (OtherUtilities.isNetworkAvaliable()) {						
						uploadUserPhoto(new File(savePath));
					}
				}
			}
			break;
		case PLACE_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK && null != data) {
				SearchComPlaceResult pr = (SearchComPlaceResult) data
						.getSerializableExtra("place");
				// Special regions are stored by province id, all others by area id. %06d pads to
				// six digits, for example 1234 becomes "001234" and 110101 stays "110101".
				if (OtherUtilities.isSpeRegion(pr.getProvinceID())) {
					areaId = String.format("%06d", pr.getProvinceID());
				} else {
					areaId = String.format("%06d", pr.getAreaID());
				}
				// The id is stored even when the province name is empty; only the displayed text
				// is skipped.
				if (!TextUtils.isEmpty(pr.getProvinceName())) {
					showPlaceByAreaId(areaId);
				}
			}
			break;
		case BIRTH_PLACE_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK && null != data) {
				SearchComPlaceResult pr = (SearchComPlaceResult) data
						.getSerializableExtra("place");
				if (OtherUtilities.isSpeRegion(pr.getProvinceID())) {
					birthAreaId = String.format("%06d", pr.getProvinceID());
				} else {
					birthAreaId = String.format("%06d", pr.getAreaID());
				}
				if (!TextUtils.isEmpty(pr.getProvinceName())) {
					showBirthPlaceByAreaId(birthAreaId);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The avatar is sent as a file under the key "file".
	 */
	private void uploadUserPhoto(File f) {
		HashMap<String, File> file = new HashMap<>();
		file.put("file", f);
		if (nKit.updateAvatar(file, uploadAvatarTag, this)) {
			showProgressDialog("", "", TypeKit.NETROID);
		}
	}

	private void selectSex() {
		CustomListDialog.Builder alertDialog = new CustomListDialog.Builder(
				PersonalInfoActivity.this);

		// Preselection: sexStr "1" selects index 0 and "2" selects index 1, while "0" sets no
		// index. The stored record is used only when sexStr is empty, mapping sex 1/2 to index 0/1
		// and anything else to 0.
		if (!TextUtils.isEmpty(sexStr)) {
			if ("1".equals(sexStr)) {
				alertDialog.setSelectedIndex(0);
			} else if ("2".equals(sexStr)) {
				alertDialog.setSelectedIndex(1);
			}
		} else if (personalInfo != null) {
			if (personalInfo.sex_id == 1 || personalInfo.sex_id == 2) {
				alertDialog.setSelectedIndex(personalInfo.sex_id - 1);
			} else {
				alertDialog.setSelectedIndex(0);
			}

		}

		alertDialog.setItems(R.array.sex,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 maps to "1" and every other position to "2".
						sexText.setText(null);
						if (position == 0) {
							sexText.setText("男");
							sexStr = "1";
						} else {
							sexText.setText("女");
							sexStr = "2";
						}

					}
				});
		alertDialog.create().show();

	}

	/**
	 * Rebuilds the record from what is on screen, with the same parsing as commitUserMsg except
	 * that a missing sex becomes 0. It is called only after the server accepts the update, so the
	 * local store does not hold rejected edits.
	 */
	private void updateToDataBase() {
		PersonalInfo personalInfo = new PersonalInfo();
		String name = userName.getText().toString().trim();
		String birthdayStr = birthdayText.getText().toString().trim();
		String nowAddressStr = nowAddress.getText().toString().trim();	
		
		personalInfo.user_id = SLYSH.config.getLong("key.account.uid", 0);
		personalInfo.name = name;
		personalInfo.sex_id = TextUtils.isEmpty(sexStr) ? 0 : Integer
				.parseInt(sexStr);
		personalInfo.birthday = birthdayStr;
		personalInfo.birth_place = TextUtils.isEmpty(birthAreaId) ? 0 : Integer
				.parseInt(birthAreaId);
		personalInfo.live_province_id = TextUtils.isEmpty(areaId) ? 0 : Integer
				.parseInt(areaId);
		personalInfo.live_place = nowAddressStr;
		personalManager.updatePersonalInfo(personalInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 网络请求回调
	@Override

	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
			String reqStr) {
		switch (apiType) {

		case UPDATE_AVATAR:
			// Code 1 means success. The bitmap decoded in onActivityResult is then displayed, and
			// a record carrying only the user id and the new thumbnail URL is passed to
			// PersonalManager.
			if (1 == data.getCode()) {
				UpdateAvaBean retData = (UpdateAvaBean) data.getResult();
				if (null != retData) {
					userphoto.setImageBitmap(suitBitmap);
					if (!TextUtils.isEmpty(retData.getThumbnail_image_url())) {
						PersonalInfo pi = new PersonalInfo();
						pi.user_id = SLYSH.config.getLong("key.account.uid", 0);
						pi.setThumbnail_image_url(retData.getThumbnail_image_url());
						personalManager.updatePersonalInfo(pi);
					}
				}
			} else {
				// Failure replies show the server's message.
				OtherUtilities.showToast(data.getMsg());
			}
			break;
		case UPDATE_PERSONAL_INFO:
			if (1 == data.getCode()) {
				// The local store is written only after the server confirms.
				updateToDataBase();
				OtherUtilities.showToast("更新成功");
			} else {
				OtherUtilities.showToast(data.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
		
	}
	
	private void processResult(Message msg) {
		switch (msg.what) {
		// For message 70007, arg1 == 1 stamps the fetch time and reruns initData, which refills
		// the fields from the local store and replaces what is on screen. Any other value resets
		// the stamp to 0 so the next open fetches again.
		case 70007:
			int isSuccess = msg.arg1;
			if(isSuccess == 1){
				SLYSH.config.put("key.last.get.personal.info", System.currentTimeMillis());
				initData();
			} else {
				SLYSH.config.put("key.last.get.personal.info", 0);
			}
			break;
		default:
			break;
		}
	}

}
