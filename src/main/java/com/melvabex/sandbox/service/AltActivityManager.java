package com.melvabex.sandbox.service;

import android.os.IInterface;

/**
 * The engine's activity manager as a guest process holds it (AltClientConfig.altActivityManager).
 */
public interface AltActivityManager extends IInterface {
}
