package com.calridex.cultivatemasses.masses.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * Base for the fragments of the masses screens: the subclass builds its view in initView and loads
 * in initData, which runs once the host activity is created. The loading box covers the host.
 */
public abstract class BaseFragment extends Fragment {
    protected LayoutInflater inflater;
    private SVProgressHUD svProgressHUD;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * 显示加载框
     */
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (svProgressHUD == null) {
            svProgressHUD = new SVProgressHUD(getActivity());
        }
        svProgressHUD.showWithStatus("加载中", SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        if (svProgressHUD != null && svProgressHUD.isShowing()) {
            svProgressHUD.dismiss();
        }
    }
}
