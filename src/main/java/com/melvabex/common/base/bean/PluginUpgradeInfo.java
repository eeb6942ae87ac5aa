package com.melvabex.common.base.bean;

import java.io.Serializable;

/**
 * Config's pluginUpgradeInfo. No caller reads a member of it yet.
 */
public class PluginUpgradeInfo implements Serializable {
}
