/*
 * Switches between a fixed list of fragments in one container by hiding the shown one and adding
 * or showing the chosen one, instead of replacing them. Each fragment is tagged by list position,
 * so instances the FragmentManager already holds are found by tag and written back into the list
 * that getFragment reads.
 */
package com.dalbenix.base.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * 管理fragment切换，通过显示和隐藏来切换
 *
 */
public class FragmentChangeManager {

    private FragmentManager fragmentManager;//fragment管理器
    private List<Fragment> fragments;//fragment列表
    private int containerViewId;//添加到容器
    private int currentIndex = -1;//当前索引
    private String[] tags;

    public FragmentChangeManager(FragmentManager fragmentManager, int containerViewId, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerViewId = containerViewId;
        this.fragments = fragments;

        int fsize = fragments.size();
        tags = new String[fsize];
        for (int i = 0 ; i < fsize;i++){
            // Tags are the class simple name plus the index, such as "HomeFragment0", so two
            // fragments of one class still get distinct tags.
            tags[i] = fragments.get(i).getClass().getSimpleName()+i;
        }
    }

    public void setFragment(int index) {
        if (index == currentIndex) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentIndex != -1) {
            // The list holds the fragment shown last, even while its add is still pending.
            transaction.hide(fragments.get(currentIndex));
        } else {
            // Before the first switch nothing is known to be shown, so every fragment the manager
            // already holds under these tags is hidden.
            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }

        Fragment fragment = fragmentManager.findFragmentByTag(tags[index]);
        if (fragment == null) {
            fragment = fragments.get(index);
            transaction.add(containerViewId, fragment,tags[index]);
        }else {
            fragments.set(index, fragment);
        }
        transaction.show(fragment);
        transaction.commit();
        currentIndex = index;
    }

    public <T extends Fragment> T getFragment(int index){
        return (T)fragments.get(index);
    }
}
