/*
 * Abstract base that the camera, feedback and item-list fragments extend; its activity-result,
 * create and resume overrides only call the Fragment versions and add no behaviour.
 */
package com.evlalor.photocollagemaker.instant.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }




    @Override
    public void onResume() {
        super.onResume();
    }


}
