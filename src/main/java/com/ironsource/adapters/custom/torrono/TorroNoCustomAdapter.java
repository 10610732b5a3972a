/*
 * Initializes the TorroNo SDK for ironSource mediation and reports the SDK and adapter versions.
 */
package com.ironsource.adapters.custom.torrono;

import android.app.Application;
import android.content.Context;

import com.torrono.sdk.TorroNo;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

public class TorroNoCustomAdapter extends BaseAdapter {
    /**
     * Set only after TorroNo.init returns, so if init throws, the flag stays false and the next
     * call tries again.
     */
    private boolean isInit = false;

    @Override
    public String getNetworkSDKVersion() {
        return TorroNo.getSdkVersion();
    }

    @Override
    public void init(final AdData params, final Context context, final NetworkInitializationListener listener) {
        if (!isInit) {
            // The context must be an Application instance, or the cast throws ClassCastException.
            TorroNo.init((
                    Application) context, params.getString("appid"),
                    params.getString("appToken")
            );
            isInit = true;
        }
        // Success is reported on every call, including repeat calls where init is skipped; a null
        // listener is allowed.
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    @Override
    public String getAdapterVersion() {
        return "1.3.0";
    }
}
