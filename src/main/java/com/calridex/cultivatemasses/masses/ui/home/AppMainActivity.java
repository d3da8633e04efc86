/*
 * Hosts two tab fragments in fl_content and switches between them with hide and show, so each
 * fragment keeps its state after it is first added. The fragments are tagged tab0 and tab1, and
 * onCreate looks those tags up first, so after recreation the restored instances are reused
 * instead of being added a second time. Checking rb_home at the end fires the listener and shows
 * the first tab.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.masses.ui.mine.MineCenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部两个标签，首页和我的
 */
public class AppMainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private List<Fragment> tabs = new ArrayList<Fragment>();
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        MyApplication.getsInstance().addActivity(this);
        Fragment home = getSupportFragmentManager().findFragmentByTag("tab0");
        Fragment mine = getSupportFragmentManager().findFragmentByTag("tab1");
        tabs.add(home != null ? home : new HomeNewFragment());
        tabs.add(mine != null ? mine : new MineCenterFragment());
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.rg_tab);
        tabBar.setOnCheckedChangeListener(this);
        tabBar.check(R.id.rb_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_mine maps to tab 0.
        showTab(checkedId == R.id.rb_mine ? 1 : 0);
    }

    private void showTab(int index) {
        Fragment next = tabs.get(index);
        // Re-selecting the visible tab does nothing, which also avoids an empty transaction.
        if (next == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            ft.hide(current);
        }
        // A fragment is added only the first time it is shown; after that it is just shown again.
        if (next.isAdded()) {
            ft.show(next);
        } else {
            // The tag must match the lookups in onCreate, or a recreated activity would add a
            // duplicate fragment.
            ft.add(R.id.fl_content, next, "tab" + index);
        }
        ft.commit();
        current = next;
    }
}
