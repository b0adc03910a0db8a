/*
 * Supplies a fragment whose view is only the inflated physical-therapy item layout, with no data,
 * arguments or state.
 */
package com.zallano.clinic.android.ui.appointment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallano.clinic.android.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class PhysicaltherapyItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_physicaltherapy_item, container, false);
    }
}
