// Stand-in for the IronSource mediation SDK (not served): a network's settings, handed to ad units.
package com.ironsource.mediationsdk.model;

public class NetworkSettings {
}
