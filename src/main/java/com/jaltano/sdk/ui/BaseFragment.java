/*
 * Fragment base that stores its arguments in mBundle during onCreate, inflates getLayoutId into
 * mContentView each time its view is created, and then calls the init hook.
 */
package com.jaltano.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Bundle mBundle;
    public View mContentView;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContentView = inflater.inflate(getLayoutId(), container, false);
        init();
        return this.mContentView;
    }

    /**
     * Runs after each inflation, with mContentView already set.
     */
    protected void init() {
    }
}
