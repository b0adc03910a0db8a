package com.zallano.clinic.android.entity.gson;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.SLYSH;

/**
 * A clinic as GET_CLINIC_LIST returns it. It carries the keys of ClinicDetailBean (id, name,
 * address, logo_url, coordinates, physicians, ...) plus the distance from the user, so it reuses
 * that class and its nested entities (ClinicBean.PhysiciansEntity is
 * ClinicDetailBean.PhysiciansEntity). Serializable through ClinicDetailBean, so a whole clinic can
 * go into an Intent.
 */
public class ClinicBean extends ClinicDetailBean {
    /**
     * Whole metres as a string; empty when the user's position is unknown.
     */
    private String distance;

    /**
     * Set by matchName; transient, so neither Gson nor serialization touches it.
     */
    public transient SpannableStringBuilder highLightName;

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Sets highLightName to a copy of the name with the first case-insensitive match of newString
     * shaded, or to null when the name does not contain it. newString must not be null.
     */
    public void matchName(String newString) {
        highLightName = null;
        String nameText = getName() == null ? "" : getName();
        int start = nameText.toUpperCase().indexOf(newString.toUpperCase());
        if (start != -1) {
            highLightName = new SpannableStringBuilder(nameText);
            highLightName.setSpan(new BackgroundColorSpan(SLYSH.context.getResources()
                            .getColor(R.color.search_Highlight)), start, start + newString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
