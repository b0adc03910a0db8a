package com.zallano.clinic.android.utility;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a SpannableString in steps: prepare the text, colour or resize every place a key occurs,
 * then end, e.g. new TextChange().prepare("本月：已预约").changeKeyColorForString("已预约", green).end().
 * A key that does not occur changes nothing.
 */
public class TextChange {

    private SpannableString mSpannable;

    public TextChange prepare(String text) {
        // A null text becomes an empty one, so later key searches find nothing instead of failing.
        mSpannable = new SpannableString(text == null ? "" : text);
        return this;
    }

    public TextChange changeKeyColorForString(String key, int color) {
        // prepare must come first. Otherwise mSpannable is null and any non-empty key fails.
        for (int start : occurrences(key)) {
            mSpannable.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * @param proportion size relative to the rest of the text, e.g. 1.2f for 20% larger
     */
    public TextChange changeKeySizeForRelative(String key, float proportion) {
        for (int start : occurrences(key)) {
            mSpannable.setSpan(new RelativeSizeSpan(proportion), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableString end() {
        return mSpannable;
    }

    private List<Integer> occurrences(String key) {
        List<Integer> starts = new ArrayList<Integer>();
        // A null or empty key gives no starts. An empty key would match at index 0 with a step of
        // 0 and never end.
        if (key != null && key.length() > 0) {
            String text = mSpannable.toString();
            // The search resumes after the end of the last match, so matches never overlap: the
            // key "aa" in "aaaa" gives starts 0 and 2, not 0, 1 and 2.
            for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
                starts.add(i);
            }
        }
        return starts;
    }
}
