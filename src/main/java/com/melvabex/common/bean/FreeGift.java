package com.melvabex.common.bean;

import java.io.Serializable;

/**
 * The freeGiftConf part of the gift config. No caller reads a member of it yet.
 */
public class FreeGift implements Serializable {
}
