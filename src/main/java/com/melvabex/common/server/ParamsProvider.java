/*
 * Supplies the device, caller and token params added to requests. The two maps are built in the
 * constructor and kept. A getter rebuilds its map only when it is null or empty, so an empty
 * result is retried on later calls. The token is read from GlobalApp.TOKEN on each call, so a
 * changed token takes effect without rebuilding anything.
 */
package com.melvabex.common.server;

import android.content.Context;

import com.melvabex.common.GlobalApp;

import java.util.Map;

/**
 * Parameters source uses {@link com.melvabex.common.ClientInfo#getClientInfo(Context)}
 * and {@link com.melvabex.common.DeviceInfo#getDeviceInfo(Context)} to collect data
 */
public class ParamsProvider implements ParamsSource {

    private Context context;
    private Map callerParams;
    private Map deviceParams;

    public ParamsProvider(Context context) {
        this.context = context;
        callerParams = ParamMaps.callerInfoMap(context);
        deviceParams = ParamMaps.deviceInfoMap(context);
    }

    @Override
    public Map<String, Object> getDeviceParams() {
        if (deviceParams == null || deviceParams.isEmpty()) {
            deviceParams = ParamMaps.deviceInfoMap(context);
        }
        return deviceParams;
    }

    @Override
    public Map<String, Object> getCallerParams() {
        if (callerParams == null || callerParams.isEmpty()) {
            callerParams = ParamMaps.callerInfoMap(context);
        }
        return callerParams;
    }

    @Override
    public String getToken() {
        return GlobalApp.TOKEN;
    }
}
