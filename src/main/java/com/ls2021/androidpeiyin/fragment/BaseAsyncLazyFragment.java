package com.ls2021.androidpeiyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ls2021.androidpeiyin.util.network.AppAction;
import com.ls2021.androidpeiyin.util.network.AsyncRequestHandler;

/**
 * Fragment 基类：加载 getLayoutId() 的布局，依次调用 initView()、initData()，
 * 请求方式与 BaseActivity 相同
 */
public abstract class BaseAsyncLazyFragment extends Fragment implements AsyncRequestHandler {
    protected AppAction action;
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        action = new AppAction(requireContext());
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }
}
