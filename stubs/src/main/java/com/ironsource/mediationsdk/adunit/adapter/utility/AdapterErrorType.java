// Stand-in for the IronSource mediation SDK (not served).
package com.ironsource.mediationsdk.adunit.adapter.utility;

public enum AdapterErrorType {
    ADAPTER_ERROR_TYPE_AD_EXPIRED,
    ADAPTER_ERROR_TYPE_INTERNAL
}
