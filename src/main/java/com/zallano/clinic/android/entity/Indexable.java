/*
 * Contract for items held in IndexedList: a string key for lookup and a long time value.
 */
package com.zallano.clinic.android.entity;

public interface Indexable {
	public String getKey();
	public long getTime();
}
