/*
 * A Map backed by a HashMap that is swapped for a private copy before a write whenever the shared
 * flag is set; the flag is then cleared. put and the entry iterator's remove are the two write
 * paths, and AbstractMap's read methods all go through entrySet. Each iterator remembers the
 * backing map it started on and throws ConcurrentModificationException once the field points to a
 * different map.
 */
package com.ixtatec.assistant;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CopyOnWriteMap<K , V> extends AbstractMap<K , V> {
	private Map<K , V> backingMap;
	private boolean shared;
	public CopyOnWriteMap() {
		backingMap = new HashMap<K , V>();
	}
	public Set<Entry<K , V>> entrySet() {
		return new AbstractSet<Entry<K , V>>() {
			public Iterator<Entry<K , V>> iterator() {
				return new Iterator() {
					private Iterator<Entry<K , V>> delegate = backingMap.entrySet().iterator();
					private Map<K , V> expectedMap = backingMap;
					private Entry<K , V> lastEntry = null;
					private void checkForModification() {
						// Compares by identity, so a put that copies the map during iteration
						// makes the next call on this iterator throw.
						if (backingMap != expectedMap) {
							throw new ConcurrentModificationException();
						}
					}
					public Entry<K , V> nextEntry() {
						checkForModification();
						lastEntry = delegate.next();
						return lastEntry;
					}
					public boolean hasNext() {
						checkForModification();
						return delegate.hasNext();
					}
					public Object next() {
						return nextEntry();
					}
					public void remove() {
						checkForModification();
						if (lastEntry == null) {
							throw new IllegalStateException();
						}
						// After copying, the fresh iterator is advanced until it returns an entry
						// equal to lastEntry, so delegate.remove deletes the same key from the
						// copy.
						if (shared) {
							backingMap = new HashMap<K , V>(backingMap);
							delegate = backingMap.entrySet().iterator();
							while (!lastEntry.equals(delegate.next())) {}
							shared = false;
						}
						delegate.remove();
						lastEntry = null;
					}
				};
			}
			public int size() {
				return backingMap.size();
			}
		};
	}
	public V put(K key , V value) {
		if (shared) {
			backingMap = new HashMap<K , V>(backingMap);
			shared = false;
		}
		return backingMap.put(key , value);
	}
}
