package com.zallano.clinic.android.ui.twmenu.serverrec;

/**
 * Reply of GET_HEALTH_REPORT_URL: the report page as HTML, loaded into the WebView as is.
 */
public class RecordDetailPageInfo {

    private String content;

    /**
     * Page markup, not an address; null until set.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
