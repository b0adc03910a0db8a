/*
 * A named ArrayList of PartenerMember that adds no behavior.
 */
package com.zallano.clinic.android.ui.partnermember;

import java.util.ArrayList;

public class PartenerMemberList extends ArrayList<PartenerMember> {
}
