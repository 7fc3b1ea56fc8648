/*
 * Hosts four tab fragments in one container and switches among them with hide and show, creating
 * each on first use, plus a publish button that opens PlusAct. The index into TABS is the tab
 * number shared by tabOf, createFragment and the fragments array. After the system recreates the
 * activity, fragments are found again by the tag "tab" plus index, and results and permission
 * answers go to every created tab.
 */
package com.melmenia.lykj_button.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.plus.PlusAct;
import com.melmenia.lykj_button.ui.fgt.ChatFgt;
import com.melmenia.lykj_button.ui.fgt.DemandFgt;
import com.melmenia.lykj_button.ui.fgt.MineFgt;
import com.melmenia.lykj_button.ui.fgt.ServiceFgt;

/**
 * The main screen: tabs demand, service, chat and mine, and in the middle the publish button. The
 * extra "flag" picks the tab, also when the screen is brought back with the Intent again.
 */
public class MainActivity extends BaseActivity {
    /**
     * Order matters: tab 0 is demand, 1 service, 2 chat, 3 mine.
     */
    private static final int[] TABS = {R.id.tab_demand, R.id.tab_service, R.id.tab_chat, R.id.tab_mine};
    private final Fragment[] fragments = new Fragment[TABS.length];
    private int current = -1;

    @Override
    public int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        hideHeader();
        for (int tab : TABS) {
            getViewAndClick(tab);
        }
        getViewAndClick(R.id.main_plus);
    }

    @Override
    public void initData() {
        showTab(tabOf(getIntent().getStringExtra("flag")));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest flag.
        setIntent(intent);
        showTab(tabOf(intent.getStringExtra("flag")));
    }

    /**
     * "service" gives 1, "personCenter" gives 3, anything else, null included, gives 0.
     */
    private static int tabOf(String flag) {
        if ("service".equals(flag)) {
            return 1;
        }
        if ("personCenter".equals(flag)) {
            return 3;
        }
        return 0;
    }

    /** The fragment of a tab; each joins here when its screen is in the build. */
    private Fragment createFragment(int tab) {
        if (tab == 0) {
            return new DemandFgt(this);
        }
        if (tab == 1) {
            return new ServiceFgt();
        }
        if (tab == 2) {
            return new ChatFgt();
        }
        if (tab == 3) {
            return new MineFgt();
        }
        return null;
    }

    private void showTab(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            getView(TABS[i]).setSelected(i == tab);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (fragments[i] == null) {
                // After recreation the manager already holds the restored fragments under these
                // tags; reusing them avoids adding a second copy.
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (i != tab && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        // Created only when the tag lookup found none; a null from createFragment leaves the
        // container as it is.
        if (fragments[tab] == null) {
            fragments[tab] = createFragment(tab);
        }
        if (fragments[tab] != null) {
            if (fragments[tab].isAdded()) {
                transaction.show(fragments[tab]);
            } else {
                transaction.add(R.id.main_container, fragments[tab], "tab" + tab);
            }
        }
        // Allowing state loss lets a tab switch from onNewIntent after the state is saved go
        // through instead of throwing.
        transaction.commitAllowingStateLoss();
        current = tab;
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (v.getId() == TABS[i]) {
                showTab(i);
            }
        }
        if (v.getId() == R.id.main_plus) {
            startAct(PlusAct.class);
        }
    }

    /** Results of screens that a tab started through this activity go on to the tabs. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every created tab gets each result, so a tab must check the request code itself.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
