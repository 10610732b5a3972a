package com.evlalor.photocollagemaker.instant.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Common parent of these fragments; each override here only passes its arguments on to super.
 */
public abstract class BaseFragment extends Fragment {
    @Override
    public void u0(int requestCode, int resultCode, Intent data) {
        super.u0(requestCode, resultCode, data);

    }

    @Override
    public void z0(Bundle savedInstanceState) {
        super.z0(savedInstanceState);
    }




    @Override
    public void U0() {
        super.U0();
    }


}
