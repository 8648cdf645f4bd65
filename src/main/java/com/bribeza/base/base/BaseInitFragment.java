/*
 * Inflates the layout id that a subclass returns from getLayout into rootView, then calls initData
 * once the host activity is created. A subclass therefore only supplies a layout and its set-up
 * code.
 */
package com.bribeza.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment 基类 提供统一的 fragment 生命周期处理机制
 */
public abstract class BaseInitFragment extends BaseFragment implements Ifragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = LayoutInflater.from(getContext()).inflate(getLayout(), container, false);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any inflation failure is printed and the fragment gets no view; rootView keeps
            // whatever it held before.
            return null;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so initData can rely on rootView already being inflated.
        initData(savedInstanceState);
    }

}
