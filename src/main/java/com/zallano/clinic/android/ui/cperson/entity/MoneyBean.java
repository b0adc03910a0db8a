package com.zallano.clinic.android.ui.cperson.entity;

/**
 * The order detail read by the payment screen (ORDER_DETAIL): staff, services with their prices
 * and discount options, and the total. Same reply and keys as CompeleteBean, so it reuses that
 * class: MoneyBean.StaffEntity and MoneyBean.ServicesEntity are CompeleteBean's nested classes.
 */
public class MoneyBean extends CompeleteBean {
}
