package com.zallano.clinic.android.ui.cperson.entity;

/**
 * The order detail read by the evaluation screen (EVALUTE_ORDER). It is the same order detail
 * reply, with the same keys, as CompeleteBean, so it reuses that class: EvaluateBean.StaffEntity
 * and EvaluateBean.ServicesEntity are CompeleteBean's nested classes.
 */
public class EvaluateBean extends CompeleteBean {
}
