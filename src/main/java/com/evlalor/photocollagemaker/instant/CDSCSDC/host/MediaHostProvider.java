package com.evlalor.photocollagemaker.instant.CDSCSDC.host;

/**
 * What an ImageActivityHost activity hands to the HostedFragment it hosts (fetched once, on attach).
 */
public interface MediaHostProvider {
}
