package com.evlalor.photocollagemaker.instant.Activity;

import com.evlalor.photocollagemaker.instant.CDSCSDC.host.MediaHostProvider;

/**
 * An activity that hosts HostedFragments and gives them its MediaHostProvider.
 */
public interface ImageActivityHost {
    MediaHostProvider getMediaHostProvider();
}
