package com.melvabex.common.bean;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that holds at most maxSize items. Items are appended at the end; once the list is full,
 * each new item pushes the oldest (index 0) out.
 */
public class BoundedList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public BoundedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(T item) {
        super.add(item);
        while (size() > maxSize) {
            remove(0);
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        for (T item : items) {
            add(item);
        }
        return !items.isEmpty();
    }
}
