// Stand-in for the IronSource mediation SDK (not served): a rewarded placement (no member is used).
package com.ironsource.mediationsdk.model;

public class Placement {
}
