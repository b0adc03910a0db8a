/*
 * Catalogue of server endpoints. Each ABean constant ties an AType to a request path relative to
 * the API host. Listeners switch on the AType of a reply to decide how to handle it, as
 * UpgradeManager does for CHECK_UPGROUND and DOWNLOAD_APK_NOR. AType also carries a numeric nCode,
 * grouped by feature area. apiSuffixCode builds the query string with the OS name and app version,
 * and HttpWebUrl reads ROOT_HOST_NAME to pick the web page host.
 */
package com.zallano.clinic.android.net;

import com.zallano.clinic.android.utility.SystemInfo;

public class HttpApi {
    /**
     * A bare host with no scheme. HttpWebUrl.getCommenUrlIP compares it against two literal hosts;
     * only those two values yield a web base URL, and any other value gives an empty one.
     */
    public final static String ROOT_HOST_NAME = "203.0.113.10";

    /**
     * Unlike ROOT_HOST_NAME, this value includes the scheme.
     */
    public static final String STATIC_HOST_NAME = "http://apiv3.clinic-host.example";

    /**
     * Paths start with a slash so they can be appended to a host. Several constants below share
     * one path and differ only in AType, which is what keeps their replies apart in the listeners'
     * switch statements.
     */
    public final static ABean API_TEST_MESSAGE =
            new ABean(AType.TEST_MESSAGE, "/get_message.php");
    //注册步骤1
    public final static ABean API_REGISTER =
            new ABean(AType.REGISTER, "/api/v1/user/register");
    //注册步骤2
    public final static ABean API_REG_VALIDATE =
            new ABean(AType.REG_VALIDATE, "/api/v1/user/sms/register/validate");
    //重发验证码
    public final static ABean API_RESEND_SMS =
            new ABean(AType.RESEND_SMS, "/api/v1/user/send/sms");
    //登录
    public final static ABean API_LOGIN_URL =
            new ABean(AType.LOGIN_URL, "/api/v1/user/login");
    //重置新密码
    public final static ABean API_RESET_PWD =
            new ABean(AType.RESET_PWD, "/api/v1/user/reset/password/sms");
    //重置新密码提交
    public final static ABean API_RESET_PW_COMMIT =
            new ABean(AType.RESET_PW_COMMIT, "/api/v1/user/reset/password");
    //检查更新
    public final static ABean API_CHECK_UPGROUND =
            new ABean(AType.CHECK_UPGROUND, "/api/v1/validate/version");
    //重置支付密码
    public final static ABean API_RESET_PAY_PWD =
            new ABean(AType.RESET_PAY_PWD, "/api/v1/recharge/send-code");
    //重置支付密码提交
    public final static ABean API_RESET_PAY_PWD_COMMIT =
            new ABean(AType.RESET_PAY_PWD_COMMIT, "/api/v1/recharge/reset-pay-pwd");
    //发送MMS
    public final static ABean API_SEND_MMS =
            new ABean(AType.SEND_MMS, "/api/v1/user/send/mms");
    //获取所有离线MMS
    public final static ABean API_GET_MMS=
            new ABean(AType.GET_MMS, "/api/v1/user/get/mms");
    //获取文本消息
    public final static ABean API_GET_MESSAGE=
            new ABean(AType.GET_MESSAGE, "/api/v1/user/get/message");
    //ACK MRD消息
    public final static ABean API_ACK_MESSAGE =
            new ABean(AType.ACK_MESSAGE, "/api/v1/user/ack/message");
    //我的个人主页
    public final static ABean API_MY_PROFILE =
            new ABean(AType.MY_PROFILE, "/api/v1/user/server/info");
    //修改登录密码
    public final static ABean API_CHANGE_USE_PWD =
            new ABean(AType.CHANGE_USE_PWD, "/api/v1/user/update/password");
    //获取个人信息
    public final static ABean API_GET_PERSONAL_INFO =
            new ABean(AType.GET_PERSONAL_INFO, "/api/v1/user/get/profile");
    //修改个人信息
    public final static ABean API_UPDATE_PERSONAL_INFO =
            new ABean(AType.UPDATE_PERSONAL_INFO, "/api/v1/user/update/profile");
    //获取头像缩略图
    public final static ABean API_GET_AVATAR =
            new ABean(AType.GET_AVATAR, "/api/v1/user/avatar");
    //上传头像缩略图
    public final static ABean API_UPDATE_AVATAR =
            new ABean(AType.UPDATE_AVATAR, "/api/v1/user/upload/avatar");
    //上传通讯录
    public final static ABean API_UPLOAD_CONTACT =
            new ABean(AType.UPLOAD_CONTACT, "/api/v1/user/upload/contact");
    //删除通讯录
    public final static ABean API_DEL_CONTACT =
            new ABean(AType.DEL_CONTACT, "/api/v1/user/delete/contact");
    //获取会员标识
    public final static ABean API_GET_MEMBER_FLAG =
            new ABean(AType.GET_MEMBER_FLAG, "/api/v1/user/is_member");

    /***************************************快通宝接口******************************************/
    //快通宝接口1生成充值订单
    public final static ABean API_RECHARGE =
            new ABean(AType.RECHARGE_CREATE, "/api/v1/recharge/create");
    //快通宝接口2第一次充值
    public final static ABean API_RECHARGE_DEFAULT =
            new ABean(AType.RECHARGE_PAY_DEFAULT, "/api/v1/recharge/pay");
    //查询个人钱包信息
    public final static ABean API_RECHARGE_PERSON_MESSAGE =
            new ABean(AType.RECHARGE_PERSON_MESSAGE, "/api/v1/recharge/rest");
    //设置年支付密码
    public final static ABean API_RECHARGE_SETTING =
            new ABean(AType.RECHARGE_SETTING, "/api/v1/recharge/set-pay-pwd");
    //获取充值方式列表
    public final static ABean API_RECHARGE_METHOD =
            new ABean(AType.RECHARGE_METHOD, "/api/v1/recharge/rules");
    //修改支付密码
    public final static ABean API_RECHARGE_UPDATA =
            new ABean(AType.RECHARGE_UPDATA, "/api/v1/recharge/change-pay-pwd");
    //获取所有订单列表
    public final static ABean API_CENTER_ALL_ORDER =
            new ABean(AType.CENTER_ALL_ORDER, "/api/v1/user/orders");
    //获取所有待评价列表
    public final static ABean API_CENTER_EVALUATE_ORDER =
            new ABean(AType.EVALUATE_ORDER, "/api/v1/service/evaluate");
    //获取订单详情
    public final static ABean API_CENTER_ORDER_DETAIL =
            new ABean(AType.ORDER_DETAIL, "/api/v1/user/order/detail");
    //获取某个订单详情接口(服务中心)
    public final static ABean API_CENTER_ORDER_SERVER_DETAIL =
            new ABean(AType.ORDER_SERVER_DETAIL, "/api/v1/user/order/detail");
    //取消订单
    public final static ABean API_CANCEL_ORDER =
            new ABean(AType.CANCEL_ORDER, "/api/v1/order/cancel");
    //2、第一次充值
    public final static ABean API_RECHARGE_DEFAULT_ORDER =
            new ABean(AType.RECHARGE_ORDER, "/api/v1/service/pay");
    //评价订单
    public final static ABean API_EVALUTE_PERSON_MESSAGE =
            new ABean(AType.EVALUTE_ORDER, "/api/v1/user/order/detail");
    //服务中心确认完成接口
    public final static ABean API_COMPELETE_PERSON_MESSAGE =
            new ABean(AType.COMPELETE_ORDER, "/api/v1/user/order/detail");
    //获取诊所列表
    public final static ABean API_GET_CLINIC_LIST =
            new ABean(AType.GET_CLINIC_LIST, "/api/v1/clinic");
    //获取诊所详情接口
    public final static ABean API_GET_CLINIC_DETAIL =
            new ABean(AType.GET_CLINIC_DETAIL, "/api/v1/clinic/detail");
    //预约挂号
    public final static ABean API_CLINIC_APPORINTMENT =
            new ABean(AType.CLINIC_APPORINTMENT, "/api/v1/order/create");
    //获取历史报告
    public final static ABean API_GET_HISTORY_REPORT =
            new ABean(AType.GET_HISTORY_REPORT, "/api/v1/health/history/report");
    //获取诊断报告
    public final static ABean API_GET_HEALTH_DETAILS =
            new ABean(AType.GET_HEALTH_DETAILS, "/api/v1/health/diagnostic/report");
    //最新档案
    public final static ABean API_GET_HEALTH_REPORT =
            new ABean(AType.GET_HEALTH_REPORT, "/api/v1/health/last/report");
    //医嘱通知详情
    public final static ABean API_ONE_HEALTH_REPORT =
            new ABean(AType.GET_ONE_HEALTH_REPORT, "/api/v1/health/report");
    //我的当前医嘱
    public final static ABean API_CURRENT_ORDER_INFO =
            new ABean(AType.GET_CURRENT_ORDER_INFO, "/api/v1/package/info");
    //更多医嘱档案—自由档案
    public final static ABean API_FORMULATE_INFO =
            new ABean(AType.GET_FORMULATE_INFO, "/api/v1/package/different");
    //医嘱订阅历史
    public final static ABean API_FORMULATE_HISTORY =
            new ABean(AType.GET_FORMULATE_HISTORY, "/api/v1/package/history");
    //删除医嘱订单
    public final static ABean API_DELETE_FORMULATE_HISTORY =
            new ABean(AType.DELETE_FORMULATE_HISTORY, "/api/v1/package/delete");
    //更改我的医嘱档案
    public final static ABean API_CHANGE_FORMULATE =
            new ABean(AType.CHANGE_FORMULATE, "/api/v1/package/change");
    //生成医嘱包裹订单
    public final static ABean API_CEATE_FORMULATE_ORDER =
            new ABean(AType.CREATE_FORMULATE_ORDER, "/api/v1/package/buy");
    //支付医嘱包裹订单
    public final static ABean API_PAY_FORMULATE_ORDER =
            new ABean(AType.PAY_FORMULATE_ORDER, "/api/v1/package/pay");
    //是否购买过医嘱档案
    public final static ABean API_HAS_FORMULATE_ORDER =
            new ABean(AType.HAS_FORMULATE_ORDER, "/api/v1/package/whether");
    //是否提交过问诊单
    public final static ABean API_HAS_HEALTH_REPORT =
            new ABean(AType.HAS_HEALTH_REPORT, "/api/v1/health/whether");
    //广告活动服务接口
    public final static ABean API_GET_ADVERTISING_CAMPAIGN =
            new ABean(AType.GET_ADVERTISING_CAMPAIGN, "/api/v1/advert");
    //获取医学服务中心 专业产品类别
    public final static ABean API_GET_CENTER_SEVICE =
            new ABean(AType.GET_CENTER_SEVICE, "/api/v1/centre/service");
    //提交加盟合作商申请接口
    public final static ABean API_APPLY_PARTNER_MEMBER =
            new ABean(AType.APPLY_PARTNER_MEMBER, "/api/v1/ship-user/apply");
    //修改合作诊所
    public final static ABean API_PARTNER_MEMBER =
            new ABean(AType.PARTNER_MEMBER, "/api/v1/ship-user/select-clinic");
    //申请成为诊所合作商
    public final static ABean API_APPLY_PARTNER =
            new ABean(AType.APPLY_PARTNER, "/api/v1/ship-user/apply-partner");

    //*****************************     空中诊所    **********************************************//
    //首页滚动头条
    public final static ABean API_GET_FIRST_TITLE =
            new ABean(AType.GET_FIRST_TITLE, "/api/v1/clinic/first/title");
    //确认门店：指定的诊所或最近的诊所，及其督脉正阳师
    public final static ABean API_CONFIRM_STORE =
            new ABean(AType.CONFIRM_STORE, "/api/v1/clinic/confirm/store");
    //督脉正阳师的服务时间段
    public final static ABean API_WORKFLOW_LIST =
            new ABean(AType.WORKFLOW_LIST, "/api/v1/clinic/workflow");
    //诊所的服务团队
    public final static ABean API_GET_SERVICE_TEAM =
            new ABean(AType.GET_SERVICE_TEAM, "/api/v1/clinic/service/team");
    //预约订单确认详情
    public final static ABean API_GET_APPORINTMENT_DETAIL =
            new ABean(AType.GET_APPORINTMENT_DETAIL, "/api/v1/order/confirm/detail");
    //确认预约订单并去付款
    public final static ABean API_CONFIRM_AND_PAY_ORDER =
            new ABean(AType.CONFIRM_AND_PAY_ORDER, "/api/v1/order/confirm");
    //取消预约订单
    public final static ABean API_NEW_CANCEL_ORDER =
            new ABean(AType.NEW_CANCEL_ORDER, "/api/v1/order/new/cancel");
    //未支付订单详情
    public final static ABean API_GET_NOT_PAID_ORDER_INFO =
            new ABean(AType.GET_NOT_PAID_ORDER_INFO, "/api/v1/order/not-paid");

    //*****************************     督脉师/私人医生    ******************************************//
    //我的督脉师
    public final static ABean API_GET_MY_HEALTHER =
            new ABean(AType.GET_MY_HEALTHER, "/api/v1/health/my/healther");
    //私人医生本月服务
    public final static ABean API_GET_PRIDOC_MONTH_SERVICE =
            new ABean(AType.GET_PRIDOC_MONTH_SERVICE, "/api/v1/pridoc/month/service");
    //推荐的私人医生
    public final static ABean API_GET_RECOMMEND_DOC =
            new ABean(AType.GET_RECOMMEND_DOC, "/api/v1/pridoc/recommend");
    //绑定的私人医生、健康代表和店长
    public final static ABean API_GET_BIND_CREW =
            new ABean(AType.GET_BIND_CREW, "/api/v1/pridoc/bind/crew");
    //私人医生服务订单内容
    public final static ABean API_GET_SERVICE_INFO =
            new ABean(AType.GET_SERVICE_INFO, "/api/v1/pridoc/order/info");
    //私人医生服务订单：flag为0时取消订单
    public final static ABean API_CREATE_ORDER =
            new ABean(AType.CREATE_ORDER, "/api/v1/pridoc/order/create");
    //确认私人医生服务订单
    public final static ABean API_CONFIRM_ORDER =
            new ABean(AType.CONFIRM_ORDER, "/api/v1/pridoc/order/confirm");

    //*****************************     菜单    **********************************************//
    //服务记录（按年）
    public final static ABean API_SERVICE_RECORD =
            new ABean(AType.SERVICE_RECORD, "/api/v1/service/record");
    //服务记录详情（按月）
    public final static ABean API_SERVICE_REC_DETAIL =
            new ABean(AType.SERVICE_REC_DETAIL, "/api/v1/service/record/detail");
    //服务报告页面内容
    public final static ABean API_GET_HEALTH_REPORT_URL =
            new ABean(AType.GET_HEALTH_REPORT_URL, "/api/v1/health/report/page");
    //预约订单列表
    public final static ABean API_SUBSCRIBE_ORDER =
            new ABean(AType.SUBSCRIBE_ORDER, "/api/v1/subscribe/order");
    //预约订单详情
    public final static ABean API_SUBSCRIBE_ORDER_DETAIL =
            new ABean(AType.SUBSCRIBE_ORDER_DETAIL, "/api/v1/subscribe/order/detail");
    //取消预约
    public final static ABean API_CANCEL_SUBSCRIBE_ORDER =
            new ABean(AType.API_CANCEL_SUBSCRIBE_ORDER, "/api/v1/subscribe/order/cancel");
    //投诉建议
    public final static ABean API_FEEDBACK =
            new ABean(AType.FEEDBACK, "/api/v1/user/feedback");
    //申请更换私人医生(1)或健康代表(0)
    public final static ABean API_CHANGE_SERVER_MAN =
            new ABean(AType.CHANGE_SERVER_MAN, "/api/v1/user/change/server");

    //*****************************     网页请求   **********************************************//
    //获取药方单内容
    public final static ABean API_GET_TALK_INFO =
            new ABean(AType.GET_TALK_INFO, "");

    //*****************************   社区邻里提醒    **********************************************//
    //获取邻里问诊消息
    public final static ABean API_GET_CERTEN_SERVER_LIST =
            new ABean(AType.GET_CERTEN_SERVER_LIST, "/api/v1/follow/clinic");
    //商家问诊
    public final static ABean API_GET_SHOP_SERVER_LIST =
            new ABean(AType.GET_SHOP_SERVER_LIST, "/api/v1/follow/clinic/list");
    //清空追踪提醒
    public final static ABean API_GET_SHOP_SERVER_CUT =
            new ABean(AType.GET_SHOP_SERVER_CUT, "/api/v1/follow/clinic/cut");

    //*******************************************企业用户服务***********************************//
    //为企业用户群发医生消息接口
    public final static ABean API_GET_HEALTH_MEDDLE =
            new ABean(AType.GET_HEALTH_MEDDLE, "/api/v1/follow/clinic/meddle");

    /**
     * Request type tags. Constants are declared out of code order (513 comes before 201), so
     * ordinal() and compareTo follow declaration order, not nCode; code that needs the number must
     * read nCode.
     */
    public static enum AType {
        /**
         * Codes 100–113 cover test, registration, SMS, login, password reset, the upgrade check,
         * pay-password reset and message calls.
         */
        TEST_MESSAGE(100),
        REGISTER(101),
        REG_VALIDATE(102),
        RESEND_SMS(103),
        LOGIN_URL(104),
        RESET_PWD(105),
        RESET_PW_COMMIT(106),
        /**
         * Tag of API_CHECK_UPGROUND; UpgradeManager.onNetroidResponse sends replies with this tag
         * to onCheckUpgrade.
         */
        CHECK_UPGROUND(107),
        RESET_PAY_PWD(108),
        RESET_PAY_PWD_COMMIT(109),
        SEND_MMS(110),
        GET_MMS(111),
        GET_MESSAGE(112),
        ACK_MESSAGE(113),
        /**
         * Codes 120–128 cover the user's own profile, password change, personal info, avatar,
         * contacts and the member flag.
         */
        MY_PROFILE(120),
        CHANGE_USE_PWD(121),
        GET_PERSONAL_INFO(122),
        UPDATE_PERSONAL_INFO(123),
        GET_AVATAR(124),
        UPDATE_AVATAR(125),
        UPLOAD_CONTACT(126),
        DEL_CONTACT(127),
        GET_MEMBER_FLAG(128),
        /**
         * Codes 500–513 cover wallet recharge, pay password, and order list, detail, cancel,
         * evaluate and complete calls.
         */
        RECHARGE_CREATE(500),
        RECHARGE_PAY_DEFAULT(501),
        RECHARGE_PERSON_MESSAGE(502),
        RECHARGE_SETTING(503),
        RECHARGE_UPDATA(504),
        CENTER_ALL_ORDER(505),
        EVALUATE_ORDER(506),
        RECHARGE_METHOD(507),
        ORDER_DETAIL(508),
        GET_ORDER_BY_ID(509),
        CANCEL_ORDER(510),
        ORDER_SERVER_DETAIL(511),
        RECHARGE_ORDER(510),
        EVALUTE_ORDER(511),
        COMPELETE_ORDER(512),
        PARTNER_MEMBER(513),//修改合作诊所
        //邻里圈问诊提醒
        GET_TALK_INFO(201),
        //*******************************************社区邻里提醒***********************************//
        GET_CERTEN_SERVER_LIST(301),
        /**
         * Codes 301–303 cover the follow-up reminder lists and clearing them; 304
         * (GET_HEALTH_MEDDLE) is the enterprise doctor-message call.
         */
        GET_SHOP_SERVER_LIST(302),
        GET_SHOP_SERVER_CUT(303),
        //******************************************************************************************//
        GET_HEALTH_MEDDLE(304),

        /**
         * Codes 401–410 cover the clinic list and detail, appointments, store confirmation,
         * service slots, order confirm, pay and cancel, and the service team.
         */
        GET_CLINIC_LIST(401),
        GET_CLINIC_DETAIL(402),
        CLINIC_APPORINTMENT(403),
        CONFIRM_STORE(404),
        WORKFLOW_LIST(405),
        GET_APPORINTMENT_DETAIL(406),
        CONFIRM_AND_PAY_ORDER(407),
        NEW_CANCEL_ORDER(408),
        GET_NOT_PAID_ORDER_INFO(409),
        GET_SERVICE_TEAM(410),
        /**
         * Codes 441–443 cover adverts, centre service categories and front-page headlines.
         */
        GET_ADVERTISING_CAMPAIGN(441),
        GET_CENTER_SEVICE(442),
        GET_FIRST_TITLE(443),
        /**
         * Codes 601–614 cover health reports, prescription packages and their orders, and
         * GET_MY_HEALTHER.
         */
        GET_HISTORY_REPORT(601),
        GET_HEALTH_REPORT(602),
        GET_HEALTH_DETAILS(603),
        GET_ONE_HEALTH_REPORT(604),
        GET_CURRENT_ORDER_INFO(605),
        GET_FORMULATE_INFO(606),
        GET_FORMULATE_HISTORY(607),
        DELETE_FORMULATE_HISTORY(608),
        CHANGE_FORMULATE(609),
        CREATE_FORMULATE_ORDER(610),
        PAY_FORMULATE_ORDER(611),
        HAS_FORMULATE_ORDER(612),
        HAS_HEALTH_REPORT(613),
        GET_MY_HEALTHER(614),
        /**
         * Codes 700–701 cover partner applications; the related clinic change, PARTNER_MEMBER,
         * uses 513.
         */
        APPLY_PARTNER_MEMBER(700),
        APPLY_PARTNER(701),
        //私人医生
        GET_PRIDOC_MONTH_SERVICE(801),
        /**
         * Codes 801–806, with 801 declared just above, cover private doctor service,
         * recommendations, bound staff and service orders.
         */
        GET_RECOMMEND_DOC(802),
        GET_BIND_CREW(803),
        GET_SERVICE_INFO(804),
        CREATE_ORDER(805),
        CONFIRM_ORDER(806),
        //菜单：服务记录、预约订单、投诉建议
        SERVICE_RECORD(901),
        /**
         * Codes 901–908, with 901 declared just above, cover menu calls for service records, the
         * report page, subscription orders, feedback and changing assigned staff.
         */
        SERVICE_REC_DETAIL(902),
        GET_HEALTH_REPORT_URL(903),
        SUBSCRIBE_ORDER(904),
        SUBSCRIBE_ORDER_DETAIL(905),
        API_CANCEL_SUBSCRIBE_ORDER(906),
        FEEDBACK(907),
        CHANGE_SERVER_MAN(908),
        /**
         * Codes 1000–1011 are download types with no ABean here; UpgradeManager matches
         * DOWNLOAD_APK_NOR on download thread results through result.req.api.atype.
         */
        DOWNLOAD_FILE_NOR(1000),
        DOWNLOAD_FILE_PROGRESS(1001),
        DOWNLOAD_APK_NOR(1010),
        DOWNLOAD_APK_PROGRESS(1011);

        /**
         * Numeric code taken from the constant's argument; it follows the feature grouping rather
         * than declaration order.
         */
        public int nCode;
        AType(int _nCode) {
            nCode = _nCode;
        }
    }

    /**
     * Immutable pair of a request tag and its relative path; both fields are final and set only by
     * the constructor.
     */
    public static class ABean {
        public final AType atype;
        public final String url;

        public ABean(AType apitype, String apiurl) {
            atype = apitype;
            url = apiurl;
        }
    }

    /**
     * Returns a query string that begins with "?"; for example, version name 2.1.0 gives
     * "?os_type=<os name>&version=2.1.0". It must be appended to a URL that has no query yet, and
     * further parameters then need "&".
     */
    public static String apiSuffixCode() {
        return "?os_type=" + SystemInfo.getOsName() +"&version=" + SystemInfo.getVersionName();
    }
}
