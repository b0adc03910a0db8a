package com.zallano.clinic.android.net;

import com.zallano.clinic.android.system.SLYSH;

public class HttpWebUrl {

    static public String getCommenUrlIP(){
        StringBuilder sb = new StringBuilder();
        if (HttpApi.ROOT_HOST_NAME.equals("203.0.113.20")){
            sb.append("http://").append(SLYSH.config.getString("key.root.host", "203.0.113.20"));
        } else if (HttpApi.ROOT_HOST_NAME.equals("203.0.113.10")){
            sb.append("http://").append(SLYSH.config.getString("key.root.host", "apiv3.clinic-host.example"));
        }
        return sb.toString();
    }

    static public String getSkyClinicCooperateWithDocUrl(){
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
}
