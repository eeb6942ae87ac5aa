package com.ixtatec.assistant;

import com.melvabex.game.bean.GameGiftBagInfo;
import com.melvabex.game.bean.PluginInfo;

import java.util.Set;

/**
 * Receives game detail events from the detail page's cards, its bottom bar and the mod list.
 * Each implementer overrides the events it handles; the others do nothing.
 */
public interface GameDetailCallback {
    default void onGiftBag(GameGiftBagInfo bag) {
    }

    default void onPlugin(PluginInfo plugin) {
    }

    default void onText(String text) {
    }

    default void onRetry() {
    }

    default void onShare() {
    }

    default void onDismiss() {
    }

    default void onFollow() {
    }

    default void onLike() {
    }

    default void onReport() {
    }

    default void onPlugins(Set<PluginInfo> plugins) {
    }

    /** The score card's "write a comment". */
    default void onComment() {
    }

    /** The bottom bar's launch button. */
    default void onPluginMenu() {
    }

    /** The bottom bar's menu button. */
    default void onOptionMenu() {
    }

    /** The bottom bar's download button. */
    default void onDownload() {
    }

    default void onStartDownload() {
    }

    default void onRefreshPlugins() {
    }

    default void refreshPlugins() {
    }

    default void ensureInstalled() {
    }

    default void onPrepare() {
    }

    default void onLaunchStart() {
    }

    default void onLaunchStop() {
    }

    default void onTaskStart() {
    }
}
