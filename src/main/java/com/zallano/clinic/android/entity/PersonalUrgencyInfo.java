/*
 * Carries a user's emergency details as public string fields keyed by uid: allergies, two contacts
 * and a doctor. It also offers a field comparison that accepts nulls and a string for logging.
 */
package com.zallano.clinic.android.entity;

/***
 * 用户个人基本信息紧急状况下使用的辅助信息
 */
public class PersonalUrgencyInfo {

    public long uid = -1;// 用户id

    public String allergicDrug;// 过敏药品

    public String contact1Name;// 联系人1姓名

    public String contact1Mobile;// 联系人1电话

    public String contact2Name;// 联系人2姓名

    public String contact2Mobile;// 联系人2电话

    public String doctorName;// 医生姓名（姓名-医院）

    public String doctorMobile;// 医生电话

    /**
     * String fields may be null; two null fields compare as equal.
     */
    public boolean equal(PersonalUrgencyInfo obj) {
        // uid is not compared, so records of different users with the same details count as equal;
        // a null argument gives false.
        return (obj != null
                && same(allergicDrug, obj.allergicDrug)
                && same(contact1Name, obj.contact1Name)
                && same(contact1Mobile, obj.contact1Mobile)
                && same(contact2Name, obj.contact2Name)
                && same(contact2Mobile, obj.contact2Mobile)
                && same(doctorName, obj.doctorName)
                && same(doctorMobile, obj.doctorMobile));

    }

    /**
     * null matches only null; otherwise String.equals decides, so "" and null differ.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // Null fields print as the text null instead of being skipped.
        StringBuffer sb = new StringBuffer();
        sb.append("PersonalUrgencyInfo[")
                .append("uid=")
                .append(uid)
                .append(", allergicDrug=")
                .append(allergicDrug)
                .append(", contact1Name=")
                .append(contact1Name)
                .append(", contact1Mobile=")
                .append(contact1Mobile)
                .append(", contact2Name=")
                .append(contact2Name)
                .append(", contact2Mobile=")
                .append(contact2Mobile)
                .append(", doctorName=")
                .append(doctorName)
                .append(", doctorMobile=")
                .append(doctorMobile)
                .append("]");
        return sb.toString();
    }


}
