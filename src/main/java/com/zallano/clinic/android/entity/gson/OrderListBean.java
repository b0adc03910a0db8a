/*
 * Named ArrayList subclass of OrderBean items that adds no members.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

public class OrderListBean extends ArrayList<OrderBean>{
}
