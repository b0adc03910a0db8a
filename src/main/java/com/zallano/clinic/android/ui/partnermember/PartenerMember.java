package com.zallano.clinic.android.ui.partnermember;

import com.zallano.clinic.android.entity.gson.ClinicDetailBean;

/**
 * One entry of the PARTNER_MEMBER (select-clinic) reply, held in PartenerMemberList: a clinic that
 * takes partner members. It carries the ClinicDetailBean keys that PartnershipMembersActvity shows
 * (id, name, address, phone, logo_url, the member_ship_* and member_create_* quotas and the
 * user's partnership_status), so it reuses that class; Gson skips the keys it does not declare.
 */
public class PartenerMember extends ClinicDetailBean {
}
