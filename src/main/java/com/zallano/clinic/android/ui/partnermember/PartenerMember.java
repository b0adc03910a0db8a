package com.zallano.clinic.android.ui.partnermember;

/**
 * One entry of the PARTNER_MEMBER reply, held in PartenerMemberList. No code reads its members
 * yet, so it declares none; Gson skips the keys it does not declare.
 */
public class PartenerMember {
}
