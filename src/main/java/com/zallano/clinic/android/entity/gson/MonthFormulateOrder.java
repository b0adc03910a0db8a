/*
 * Carries one order_key string; toString prints it without quotes.
 */
package com.zallano.clinic.android.entity.gson;

public class MonthFormulateOrder {

    public String order_key;

    @Override
    public String toString() {
        return "MonthFormulateOrder{" +
                "order_key=" + order_key +
                '}';
    }
}
