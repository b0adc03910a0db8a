/*
 * Keeps items in an ArrayList for order and position, plus a HashMap from each item's getKey() to
 * the item for get(String). Every add, remove, set, clear, retainAll and removeAll changes both
 * structures. Position and equality queries read only the list. With duplicate keys the list keeps
 * every item but the map holds only the last one stored, and removing any of them drops the key
 * from the map even if another remains.
 */
package com.zallano.clinic.android.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class IndexedList implements List<Indexable> {

	private ArrayList<Indexable> mList;
	/**
	 * Changes made through iterator, listIterator or subList reach only mList, so the map can
	 * drift from the list.
	 */
	private HashMap<String, Indexable> mMap;

	public IndexedList() {
		mList = new ArrayList<Indexable>();
		mMap = new HashMap<String, Indexable>();
	}

	public IndexedList(int size) {
		mList = new ArrayList<Indexable>(size);
		mMap = new HashMap<String, Indexable>(size);
	}

	@Override
	public boolean add(Indexable object) {
		// getKey is called first, so a null object throws before the list changes.
		mMap.put(object.getKey(), object);
		return mList.add(object);
	}

	@Override
	public void add(int location, Indexable object) {
		mMap.put(object.getKey(), object);
		mList.add(location, object);
	}

	@Override
	public boolean addAll(Collection<? extends Indexable> collection) {
		// Keys go into the map one by one in collection order, so the last item with a given key
		// wins.
		for (Indexable obj : collection) {
			mMap.put(obj.getKey(), obj);
		}
		return mList.addAll(collection);
	}

	@Override
	public boolean addAll(int location, Collection<? extends Indexable> collection) {
		for (Indexable obj : collection) {
			mMap.put(obj.getKey(), obj);
		}
		return mList.addAll(location, collection);
	}

	@Override
	public void clear() {
		mMap.clear();
		mList.clear();
	}

	@Override
	public boolean contains(Object object) {
		return mList.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return mList.containsAll(collection);
	}

	@Override
	public Indexable get(int location) {
		return mList.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return mList.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return mList.isEmpty();
	}

	@Override
	public Iterator<Indexable> iterator() {
		return mList.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return mList.lastIndexOf(object);
	}

	@Override
	public ListIterator<Indexable> listIterator() {
		return mList.listIterator();
	}

	@Override
	public ListIterator<Indexable> listIterator(int location) {
		return mList.listIterator(location);
	}

	@Override
	public Indexable remove(int location) {
		// A bad index throws before the map is touched; otherwise the removed item's key is
		// dropped.
		Indexable obj = mList.remove(location);
		mMap.remove(obj.getKey());
		return obj;
	}

	@Override
	public boolean remove(Object object) {
		// A non-null argument is cast to Indexable, so passing any other type throws
		// ClassCastException.
		if (object != null) {
			mMap.remove(((Indexable) object).getKey());
		}
		return mList.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		// Unchecked cast: each non-null element must be an Indexable or the loop throws before the
		// list changes.
		for (Indexable obj : (Collection<Indexable>) collection) {
			if (obj != null) {
				mMap.remove(obj.getKey());
			}
		}
		return mList.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		// The map is rebuilt from the items the list keeps.
		boolean changed = mList.retainAll(collection);
		// Rebuilding in list order means that, among items sharing a key, the last kept one ends
		// up in the map.
		mMap.clear();
		for (Indexable obj : mList) {
			mMap.put(obj.getKey(), obj);
		}
		return changed;
	}

	@Override
	public Indexable set(int location, Indexable object) {
		// The old item's key leaves the map, then the new item's key is added.
		String key = object.getKey();
		// The old key is removed before the new one is put, so replacing an item with one of the
		// same key still leaves that key mapped.
		Indexable old = mList.set(location, object);
		mMap.remove(old.getKey());
		mMap.put(key, object);
		return old;
	}

	@Override
	public int size() {
		return mList.size();
	}

	@Override
	public List<Indexable> subList(int start, int end) {
		// A live view of mList only; structural changes through it are not reflected in mMap.
		return mList.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return mList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return mList.toArray(array);
	}

	public Indexable get(String key) {
		// Returns null when no item with that key was added, or after its key was removed.
		return mMap.get(key);
	}

}
