/*
 * Keeps download notifications keyed by notification id in a SparseArray and forwards status and
 * progress updates to the stored item. Updates for ids that are not stored are ignored.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

public class SparseItemStore<T extends DownloadNotification> {
    private final SparseArray<T> items = new SparseArray<>();

    @Nullable
    public T get(int id) {
        return items.get(id);
    }

    public void setItemValue(int id, int value){
        T item = get(id);
        if (item != null){
            item.setProgressStatus(value);
            item.refresh(false);
        }
    }

    public void setItemProgress(int id, long currentProgress, long progress){
        T item = get(id);
        if (item != null){
            item.setProgressStatus(3);
            item.updateProgress(currentProgress, progress);
        }
    }

    public void put(@NonNull T item) {
        // Any entry under the same id is removed first, so the new item replaces it.
        items.remove(item.getNotificationId());
        items.put(item.getNotificationId(), item);
    }

    @Nullable
    public T remove(int id) {
        // Returns the removed item, or null when the id was not stored.
        final T item = get(id);
        if (item != null) {
            items.remove(id);
        }
        return item;
    }
}
