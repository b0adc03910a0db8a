/*
 * Holds one user's profile as a serializable bean. Public fields carry the id, contact details,
 * demographic codes, avatar URLs and version counters, and each has a plain getter and setter.
 * Every numeric field except last_sync_time starts at -1, which lies outside the codes listed
 * beside them; last_sync_time starts at 0. TalkMsgOfEvent reads remark, name and mobile from it to
 * label users in event text, and toString dumps every field for logging.
 */
package com.zallano.clinic.android.entity;

import java.io.Serializable;

public class PersonalInfo implements Serializable {

    /**
     * Starts at -1, so an instance built without setUser_id never carries a real positive id.
     */
    public long user_id = -1;// 用户ID

    public String name;// 用户名

    public String mobile;// 手机号码

    public String email;// 手机绑定邮箱

    /**
     * Held as a String even though it carries the numeric codes 0, 1 or 2.
     */
    public String privilege_id;// 用户关注心率权限等信息 ， 0自己可见 1加好友可见 2公开

    /**
     * The codes 0, 1 and 2 are the same values as GENDER_NONE, GENDER_MAN and GENDER_WOMAN in
     * PersonConstants.
     */
    public int sex_id = -1;// 性别 0 保密，1男，2女

    public String birthday;// 生日（格式如:09-30）

    public int birth_place = -1;// 出生地（格式如:1110-1111(北京-北京市)）

    public int live_province_id = -1;// 所在地省（格式如:1110）

    public String live_place;// 所在地（格式如:1110-1111(北京-北京市)）

    /**
     * Matches the BLOOD_* codes in PersonConstants, where 0 is BLOOD_OTHER.
     */
    public int blood_id = -1;// 血型_id（1-A,2-B,3-AB，4-O）

    /**
     * Holds an index rather than minutes, e.g. 3 means 20 minutes and 5 means 60.
     */
    public int lifeclock = -1;// 生命时钟 0-5分钟,1-10分钟,2-15分钟,3-20分钟,4-30分钟,5-60分钟

    public int base_ver =  -1; // 好友信息版本号(修改一次+1)

    /**
     * Uses the SUB_ROLE_* values from PersonConstants (0, 11, 12, 13).
     */
    public int subRole =  -1; // 用户类型(11-健康助手,12-营养师,13-预防师)医生

    public String remark; //真实姓名(医生信息使用)

    /**
     * Unlike the other numeric fields, this one defaults to 0 rather than -1.
     */
    public long last_sync_time = 0; // 最后同步的时间（格式如:1445411575）

    /**
     * Uses the FRIEND_GROUP_TYPE_* values 1 to 9 from PersonConstants.
     */
    public int groupType = -1; // 好友组类型

    /**
     * Paired with server_base_ver; both start at -1 until they are assigned.
     */
    public int client_base_ver = -1; //客户端基础信息版本号

    public int server_base_ver = -1; //服务端基础信息版本号

    public String thumbnail_image_url; // 头像url(缩略图)

    public String source_image_url; // 头像url(原图)


    /**
     * The accessors read and write the public fields directly with no checks, so direct field
     * access and setters change the same state.
     */
    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPrivilege_id() {
        return privilege_id;
    }

    public void setPrivilege_id(String privilege_id) {
        this.privilege_id = privilege_id;
    }

    public int getSex_id() {
        return sex_id;
    }

    public void setSex_id(int sex_id) {
        this.sex_id = sex_id;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getBirth_place() {
        return birth_place;
    }

    public void setBirth_place(int birth_place) {
        this.birth_place = birth_place;
    }

    public int getLive_province_id() {
        return live_province_id;
    }

    public void setLive_province_id(int live_province_id) {
        this.live_province_id = live_province_id;
    }

    public String getLive_place() {
        return live_place;
    }

    public void setLive_place(String live_place) {
        this.live_place = live_place;
    }

    public int getBlood_id() {
        return blood_id;
    }

    public void setBlood_id(int blood_id) {
        this.blood_id = blood_id;
    }

    public int getLifeclock() {
        return lifeclock;
    }

    public void setLifeclock(int lifeclock) {
        this.lifeclock = lifeclock;
    }

    public int getBase_ver() {
        return base_ver;
    }

    public void setBase_ver(int base_ver) {
        this.base_ver = base_ver;
    }

    public int getSubRole() {
        return subRole;
    }

    public void setSubRole(int subRole) {
        this.subRole = subRole;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getClient_base_ver() {
        return client_base_ver;
    }

    public void setClient_base_ver(int client_base_ver) {
        this.client_base_ver = client_base_ver;
    }

    public int getServer_base_ver() {
        return server_base_ver;
    }

    public void setServer_base_ver(int server_base_ver) {
        this.server_base_ver = server_base_ver;
    }

    public String getThumbnail_image_url() {
        return thumbnail_image_url;
    }

    public void setThumbnail_image_url(String thumbnail_image_url) {
        this.thumbnail_image_url = thumbnail_image_url;
    }

    public String getSource_image_url() {
        return source_image_url;
    }

    public void setSource_image_url(String source_image_url) {
        this.source_image_url = source_image_url;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order and quotes the string fields, so a null name prints as
        // name='null'.
        return "PersonalInfo{" +
                "user_id=" + user_id +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", privilege_id='" + privilege_id + '\'' +
                ", sex_id=" + sex_id +
                ", birthday='" + birthday + '\'' +
                ", birth_place=" + birth_place +
                ", live_province_id=" + live_province_id +
                ", live_place='" + live_place + '\'' +
                ", blood_id=" + blood_id +
                ", lifeclock=" + lifeclock +
                ", base_ver=" + base_ver +
                ", subRole=" + subRole +
                ", remark='" + remark + '\'' +
                ", last_sync_time=" + last_sync_time +
                ", groupType=" + groupType +
                ", client_base_ver=" + client_base_ver +
                ", server_base_ver=" + server_base_ver +
                ", thumbnail_image_url='" + thumbnail_image_url + '\'' +
                ", source_image_url='" + source_image_url + '\'' +
                '}';
    }
}
