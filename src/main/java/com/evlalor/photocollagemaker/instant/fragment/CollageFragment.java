package com.evlalor.photocollagemaker.instant.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment the base activity shows over a screen and removes in dismissDialogs, after
 * release() lets it drop what it holds.
 */
public class CollageFragment extends Fragment {

    public void release() {
    }
}
