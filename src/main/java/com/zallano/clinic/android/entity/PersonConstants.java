package com.zallano.clinic.android.entity;

/***
 *用户信息的常量类
 */
public interface PersonConstants {

    /**
     * Values are plain ints stored with user records, so changing a number breaks data already
     * saved or sent by the server.
     */
    public int ISFORBID_USER_YES = 1;//禁用用户

    public int ISFORBID_USER_NO = 0;//启用用户

    public int FRIEND_NOTIFY_STATUS_MYDOCOTR_VERIFY = 1;//等待我回复同意加入我的医生

    public int FRIEND_NOTIFY_STATUS_VERIFY = 2;// 等待我回复同意加入好友

    public int FRIEND_NOTIFY_STATUS_WAITVERIFY = 3;// 等待对方同意加入好友

    public int FRIEND_NOTIFY_STATUS_ADD = 4;// 是否能加为好友

    public int FRIEND_NOTIFY_STATUS_HAS_FRIEND = 5;//双方已经是好友

    public int FRIENT_NOTIFY_STATUS_HAS_MYPATIENT = 6;//双方已经是医生和患者的关系

    public int FRIEND_NOTIFY_TYPE_MYDOCTOR_VERIFY = 1;// 我的医生待验证

    public int FRIEND_NOTIFY_TYPE_VERIFY = 2;//好友待验证

    public int FRIEND_NOTIFY_TYPE_ADD = 3;//可添加好友


    public int FRIEND_NOTIFY_READ_STATUS_NO = 0;//消息未读

    public int FRIEND_NOTIFY_READ_STATUS_YES = 1;//消息已读


    /**
     * Negative roles never belong to a real user; they mark placeholder tiles in a group member
     * grid.
     */
    public int USER_ROLE_GROUP_TALK = -1; //群聊虚拟图标

    public int USER_ROLE_DELETE_ICON = -2; //群聊删除人人员图标

    public int USER_ROLE_ADD_ICON = -3; //群聊添加成员人员图标

    public int USER_ROLE_NORMAL = 1;//普通用户

    public int USER_ROLE_DOCTOR = 2;//医生

    public int USER_ROLE_PUBLIC = 3;//公共让缓存数据使用

    /**
     * These levels share one numbering, so hospital grade and nursing grade cannot both be held in
     * one field.
     */
    public int DTITLE_ONE = 1;//一级医院

    public int DTITLE_TWO = 2;//二级医院

    public int DTITLE_THREE = 3;//三级医院

    public int DTITLE_FOUR = 4;//护理分级 一级

    public int DTITLE_FIVE = 5;//护理分级 二级

    public int DTITLE_SIX = 6;//自由职业

    int USER_MEMBERSHIP_NO = 0;//非会员

    int USER_MEMBERSHIP_YES = 1;//是会员

    public int SUB_ROLE_NORMAL = 0;//普通用户

    public int SUB_ROLE_HREP = 11;//健康助手

    public int SUB_ROLE_DIETICIAN = 12;//营养师

    public int SUB_ROLE_HYGIENIST = 13;//预防师

    public int AUTO_DOCTOR_NO = 0;//未成为自动医生

    public int AUTO_DOCTOR_YES = 1;//已成为自动医生

    public int AUTO_DOCTOR_DOING = 2;//正在申请成为自动医生

    public int AUTO_DOCTOR_NO_PASS = 3;//驳回

    /**
     * Stored in the same field as the states above, so 11 must not clash with any new state added
     * there.
     */
    public int AUTO_DOCTOR_OK1 = 11;//可以添加小助手

    int FRIEND_GROUP_TYPE_NORMAL = 1; // 好友组类型-普通好友（未分组）

    int FRIEND_GROUP_TYPE_DOCTOR = 2; // 好友组类型-全科医生

    int FRIEND_GROUP_TYPE_PUBLIC = 3; // 好友组类型-公共

    int FRIEND_GROUP_TYPE_FAMILY_DOCTOR = 4; // 好友组类型-家庭医生

    int FRIEND_GROUP_TYPE_PATIENT = 5; //好友组类型 患者

    int FRIEND_GROUP_TYPE_RELATIVES = 6; // 好友组类型-亲人

    int FRIEND_GROUP_TYPE_FASTFRIEND = 7; // 好友组类型-闪友

    int FRIEND_GROUP_TYPE_INTEREST = 8; // 好友组类型-兴趣

    int FRIEND_GROUP_TYPE_BELIEF = 9; // 好友组类型-信仰

    int VERIFY_CONTENT_MAX_LENGTH = 30;

    int GENDER_NONE = 0;// 性别-保密

    int GENDER_MAN = 1;// 性别-男

    int GENDER_WOMAN = 2;// 性别-女

    int BLOOD_OTHER = 0;//血型 其它血型

    int BLOOD_A = 1;//血型 A型血

    int BLOOD_B = 2;//血型 B型血

    int BLOOD_AB = 3;//血型 AB型血

    int BLOOD_O = 4;////血型 O型血

    int AVATAR_THUMB_WIDTH = 100;//缩略图宽度

    int AVATAR_THUMB_HEIGHT = 100;//缩略图高度

    /**
     * All three intervals are in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes.
     */
    int FIND_NEAR_USER_TIME_DIFFERENCE = 5 * 60 * 1000; //查找5分钟内附近的人

    int SYNC_USERINFO_LEAST_TIME = 5 * 60 * 1000; //允许同步用户信息的时间间隔（最少5分钟）

    int SYNC_FANS_COUNT_LEAST_TIME = 5 * 60 * 1000; //允许同步用户粉丝的时间间隔（最少5分钟）

}
