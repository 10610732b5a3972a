/*
 * Receives the full list of selected photo paths after each tap on a check control.
 */
package com.evlalor.photocollagemaker.instant.f.c;

import java.util.ArrayList;

public interface OnSelectionListener {

    public void onSelectionChanged(ArrayList<String> path);

}
