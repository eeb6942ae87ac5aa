/*
 * Single-method callback through which an observer receives an updated integer count.
 */
package com.ixtatec.assistant;

public interface UpgradeCountListener {
    void onCountChanged(int count);
}
