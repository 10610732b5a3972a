/*
 * Base fragment that, when attached, stores the MediaHostProvider of its ImageActivityHost
 * activity in host, and stores the context once the activity is created. Subclasses can use host
 * from onAttach onward and context only after onActivityCreated.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evlalor.photocollagemaker.instant.CDSCSDC.host.MediaHostProvider;

/**
* @Purpose: Extended by fragments hosted by an ImageActivityHost activity
 */
public class HostedFragment extends Fragment {

    protected Context context;
    protected MediaHostProvider host;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must be an ImageActivityHost, or this cast throws ClassCastException.
        this.host = ((ImageActivityHost) activity).getMediaHostProvider();

    }
}
