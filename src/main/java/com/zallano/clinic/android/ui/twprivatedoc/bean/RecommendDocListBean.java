/*
 * A named list type with no members of its own, so it works exactly like an ArrayList of
 * RecommendDocBean.
 */
package com.zallano.clinic.android.ui.twprivatedoc.bean;

import java.util.ArrayList;

public class  RecommendDocListBean extends ArrayList<RecommendDocBean>{
}
