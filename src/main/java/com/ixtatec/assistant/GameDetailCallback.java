package com.ixtatec.assistant;

import com.melvabex.game.bean.GameGiftBagInfo;
import com.melvabex.game.bean.PluginInfo;

import java.util.Set;

/**
 * Receives game detail events. Implementers must provide every method.
 */
public interface GameDetailCallback {
    void onGiftBag(GameGiftBagInfo bag);

    void onPlugin(PluginInfo plugin);

    void onText(String text);

    void onRetry();

    void onShare();

    void onDismiss();

    void onFollow();

    void onLike();

    void onReport();

    void onPlugins(Set<PluginInfo> plugins);
}
