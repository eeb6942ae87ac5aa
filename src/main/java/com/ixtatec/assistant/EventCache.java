package com.ixtatec.assistant;

import java.util.LinkedList;

/**
 * Queue of stats items waiting for upload. The newest item is last; past MAX_ITEMS the oldest is
 * dropped.
 */
class EventCache {
    private static final int MAX_ITEMS = 100;
    private static final EventCache instance = new EventCache();
    private final LinkedList<Item> items = new LinkedList<>();

    static class Item {
        /** 0 when payload is a stats event; otherwise the counter's type */
        int counterType;
        String count;
        Object payload;
    }

    static EventCache getInstance() {
        return instance;
    }

    synchronized void add(com.xiaomi.push.thrift.b statsEvent) {
        Item item = new Item();
        item.payload = statsEvent;
        items.add(item);
        if (items.size() > MAX_ITEMS) {
            items.removeFirst();
        }
    }

    synchronized int size() {
        return items.size();
    }

    LinkedList<Item> getItems() {
        return items;
    }
}
