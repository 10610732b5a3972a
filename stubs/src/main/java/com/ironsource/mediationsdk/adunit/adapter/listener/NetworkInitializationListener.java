// Stand-in for the IronSource mediation SDK (not served).
package com.ironsource.mediationsdk.adunit.adapter.listener;

public interface NetworkInitializationListener {
    void onInitSuccess();
}
