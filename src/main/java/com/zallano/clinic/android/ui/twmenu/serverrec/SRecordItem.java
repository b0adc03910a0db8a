/*
 * Holds one month's service record: a year, a zero-based month, a state code and two counts. It
 * turns the month and the state into Chinese display labels for the record list rows.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

/**
 * 服务记录条目数据
 */
public class SRecordItem {
    /**
     * 状态
     */
    public static final int STATE_NO_PLAN = 1;
    public static final int STATE_HAS_PLAN = 2;
    public static final int STATE_HAS_FINISH = 3;
    public static final int STATE_NO_DO = 4;

    public int year;
    /**
     * Zero-based: 0 is labelled as the first month and 11 as the twelfth, and any value outside 0
     * to 11 gives an empty label.
     */
    public int month;
    /**
     * Compared against the STATE_ constants by getStateString.
     */
    public int state;
    public int deviceCount;
    public int dumaiCount;

    /**
     * The default branch leaves the initial empty string in place, so the result is never null
     * even for an out-of-range month.
     */
    public String getMouthString() {
        String mouth = "";
        switch (month) {
            case 0:
                mouth = "一月";
                break;
            case 1:
                mouth = "二月";
                break;
            case 2:
                mouth = "三月";
                break;
            case 3:
                mouth = "四月";
                break;
            case 4:
                mouth = "五月";
                break;
            case 5:
                mouth = "六月";
                break;
            case 6:
                mouth = "七月";
                break;
            case 7:
                mouth = "八月";
                break;
            case 8:
                mouth = "九月";
                break;
            case 9:
                mouth = "十月";
                break;
            case 10:
                mouth = "十一月";
                break;
            case 11:
                mouth = "十二月";
                break;
            default:
                break;
        }
        return mouth;
    }

    /**
     * Each of the four state codes maps to its own label, and any other code falls through to an
     * empty string.
     */
    public String getStateString() {
        String mouth = "";
        switch (state) {
            case STATE_NO_PLAN:
                mouth = "未安排";
                break;
            case STATE_HAS_PLAN:
                mouth = "已安排";
                break;

            case STATE_HAS_FINISH:
                mouth = "已提供";
                break;
            case STATE_NO_DO:
                mouth = "未执行";
                break;
            default:
                break;
        }
        return mouth;
    }
}
