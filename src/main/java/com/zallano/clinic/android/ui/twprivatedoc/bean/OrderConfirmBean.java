package com.zallano.clinic.android.ui.twprivatedoc.bean;

import com.zallano.clinic.android.entity.gson.OrderConfirmDetail;

/**
 * The service order shown for confirmation (GET_SERVICE_INFO): the doctor, the service, its time
 * and the clinic. These are the keys of OrderConfirmDetail, so it reuses that class.
 */
public class OrderConfirmBean extends OrderConfirmDetail {
}
