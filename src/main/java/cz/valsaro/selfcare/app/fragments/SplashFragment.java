/*
 * Shows the splash layout and adds no behaviour of its own; onViewCreated only calls the
 * superclass, so the fragment is a static screen.
 */
package cz.valsaro.selfcare.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.selfcare.R;

public class SplashFragment extends BaseFragment {
    /**
     * Public no-argument constructor, which the framework needs when it recreates the fragment.
     */
    public SplashFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
