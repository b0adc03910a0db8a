package com.zallano.clinic.android.net;

import com.zallano.clinic.android.system.SLYSH;

public class HttpWebUrl {

    static public String getCommenUrlIP(){
        StringBuilder sb = new StringBuilder();
        // Only these two ROOT_HOST_NAME values fill the builder; any other leaves it empty, and
        // callers then get a bare path with no scheme or host. A stored key.root.host overrides
        // the default in either branch.
        if (HttpApi.ROOT_HOST_NAME.equals("203.0.113.20")){
            sb.append("http://").append(SLYSH.config.getString("key.root.host", "203.0.113.20"));
        } else if (HttpApi.ROOT_HOST_NAME.equals("203.0.113.10")){
            sb.append("http://").append(SLYSH.config.getString("key.root.host", "apiv3.clinic-host.example"));
        }
        return sb.toString();
    }

    static public String getSkyClinicCooperateWithDocUrl(){
        // Page paths start with a slash because the base ends at the host.
        return getCommenUrlIP() + "/innerweb/clinic/co_with_doctor.html";
    }

    static public String getFormulateInfoUrl(){
        return getCommenUrlIP() + "/innerweb/clinic/monthposting.html";
    }

    static public String getRechargeAgreementUrl(){
        return getCommenUrlIP() + "/innerweb/clinic/recharge_agreement.html";
    }
    static public String getRegisterUrl(){
        return getCommenUrlIP() + "/innerweb/clinic/regist_agreement.html";
    }
    static public String getJoinUrl(){
        return getCommenUrlIP() + "/innerweb/clinic/join.html";
    }
    //申请加盟合作商
    static public String getApplyPartnerMemberUrl(){
        return getCommenUrlIP() + "/innerweb/clinic/php/members.php";
    }
    //成为会员，调用者在后面加"?ss="或"?fx=1"
    static public String getToBeMemberUrl(){
        return getCommenUrlIP() + "/innerweb/clinic/php/to_be_member.php";
    }
    //加盟诊所，调用者在后面加"?ss="或"?fx=1"
    static public String getParterClinicUrl(){
        return getCommenUrlIP() + "/innerweb/clinic/php/partner_clinic.php";
    }
    //首页头条，调用者在后面加"/ss/"和session
    static public String getFirstTitleUrl(){
        return getCommenUrlIP() + "/innerweb/clinic/php/first_title.php";
    }
    //一分钟了解空中诊所
    static public String getOneMinute(){
        return getCommenUrlIP() + "/innerweb/clinic/one_minute.html";
    }
    //防范猝死
    static public String getFcs(){
        return getCommenUrlIP() + "/innerweb/clinic/fcs.html";
    }
    //远离癌症
    static public String getFaz(){
        return getCommenUrlIP() + "/innerweb/clinic/faz.html";
    }
    //慢病管理
    static public String getMbgl(){
        return getCommenUrlIP() + "/innerweb/clinic/mbgl.html";
    }
    //脊柱保健
    static public String getJzjk(){
        return getCommenUrlIP() + "/innerweb/clinic/jzjk.html";
    }
}
