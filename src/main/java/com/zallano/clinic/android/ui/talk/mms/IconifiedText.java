package com.zallano.clinic.android.ui.talk.mms;

/**
 * One row of the file list: the shown name and the icon resource. The row that goes up one level
 * is marked as the back item and sorts before every other row; the rest sort by name, ignoring
 * case.
 */
public class IconifiedText implements Comparable<IconifiedText> {
	private String mText;
	private int mIcon;
	private boolean mIsBackItem = false;

	public IconifiedText(String text, int icon) {
		mText = text;
		mIcon = icon;
	}

	public String getText() {
		return mText;
	}

	public int getIcon() {
		return mIcon;
	}

	public void setBackItem(boolean isBackItem) {
		mIsBackItem = isBackItem;
	}

	@Override
	public int compareTo(IconifiedText other) {
		if (mIsBackItem != other.mIsBackItem) {
			return mIsBackItem ? -1 : 1;
		}
		return mText.compareToIgnoreCase(other.mText);
	}
}
