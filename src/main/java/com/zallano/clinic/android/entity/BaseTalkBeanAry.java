package com.zallano.clinic.android.entity;

import java.util.ArrayList;

/**
 * Named list type for BaseTalkBean items.
 */
public class BaseTalkBeanAry extends ArrayList<BaseTalkBean> {
}
