package com.ls2021.androidpeiyin.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 一个分类的页面，分类 id 保存在 arguments 中
 */
public class ZhuBoFragment extends Fragment {

    public static ZhuBoFragment newInstance(String classId) {
        ZhuBoFragment fragment = new ZhuBoFragment();
        Bundle data = new Bundle();
        data.putString("classId", classId);
        fragment.setArguments(data);
        return fragment;
    }
}
