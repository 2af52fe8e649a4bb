package com.rensavex.core.activity;

import android.os.Bundle;

import com.rensavex.common.util.ResUtil;
import com.rensavex.core.fragment.BackHandledInterface;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.FragmentNavigator;
import com.rensavex.core.fragment.FragmentRouter;

/**
 * 承载Fragment的Activity基类
 */
public abstract class BaseFragmentActivity extends BaseActivity implements BackHandledInterface, FragmentRouter {

    // Fragment切换管理
    private FragmentNavigator fragmentNavigator;
    // 当前选中的Fragment，处理返回键
    private BaseFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentNavigator = new FragmentNavigator(this);
        // 1. 读取参数
        readArguments(savedInstanceState);
        // 2. 加载布局
        setContentView(getLayoutId(getLayoutResName()));
        // 3. 初始化控件
        initViews();
        // 4. 初始化数据
        initData();
        // 5. 显示默认Fragment
        String tag = getDefaultFragmentTag();
        if (savedInstanceState == null && tag != null) {
            showFragment(findFragment(tag), false, false);
        }
    }

    // 返回布局名称
    protected abstract String getLayoutResName();

    // 读取参数，在创建界面之前调用
    protected abstract void readArguments(Bundle savedInstanceState);

    // 初始化界面
    protected abstract void initViews();

    // 初始化数据
    protected abstract void initData();

    // 默认显示的Fragment标识，为null时不显示
    protected abstract String getDefaultFragmentTag();

    // Fragment容器的名称
    protected abstract String getContainerResName();

    // 根据标识创建Fragment
    protected abstract BaseFragment createFragment(String tag);

    @Override
    public void showFragment(BaseFragment fragment, boolean replace, boolean addToBackStack) {
        fragmentNavigator.showFragment(fragment, ResUtil.getViewId(this, getContainerResName()),
                fragment.getFragmentTag(), replace, addToBackStack);
    }

    /**
     * 通过TAG查找Fragment，没有则创建
     */
    @Override
    public BaseFragment findFragment(String tag) {
        BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tag);
        }
        return fragment;
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    /**
     * 返回键交给当前Fragment处理
     */
    @Override
    public void onBackPressed() {
        if (selectedFragment != null) {
            selectedFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
