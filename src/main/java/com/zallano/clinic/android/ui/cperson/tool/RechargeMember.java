/*
 * Shared static values; SelectPicPopupWindow reads ServerMoney to choose row visibility.
 */
package com.zallano.clinic.android.ui.cperson.tool;

public class RechargeMember {

    public static double MyMoney=0;
    public static double MyKB=0;
    public static double ServerMoney=0;
    public static boolean flag = false;
}
