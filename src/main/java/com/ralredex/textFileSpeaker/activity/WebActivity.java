/*
 * Hosts up to nine browser tabs, each a WebFragment inside a FragmentTabHost. onCreate sets up the
 * host, creates the first tab, then moves the TabWidget into an inflated horizontally scrolling
 * bar with an add button and puts that bar at the top. createTab gives each tab a tag from a
 * rising counter, appends its TabSpec to tabSpecList and selects it; deleteTab rebuilds the host
 * from that list. The list and the host's tabs must stay in the same order, because deletion
 * indexes the list with the host's current tab index.
 */
package com.ralredex.textFileSpeaker.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.fragment.WebFragment;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends FragmentActivity {

    /**
     * Compared with the tab widget's child count, so at nine tabs the add button does nothing.
     */
    private static final int maxTab = 9;

    private LayoutInflater layoutInflater;

    private FragmentTabHost fragmentTabHost;
    private List<TabHost.TabSpec> tabSpecList = new ArrayList<TabHost.TabSpec>();
    private LinearLayout topLayout;
    private TabWidget tabWidget;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Tags of the tabs made so far; a new tab's tag is never one that a remaining tab has.
     */
    private int tabCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);

        //レイアウト設定
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab, so createTab is only called after this.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //最初のタブ作成
        createTab();

        //タブにスクロール機能をもたせる
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // Assumes the TabWidget's parent in activity_web is a LinearLayout.
        topLayout = (LinearLayout) tabWidget.getParent();
        // A view can have only one parent, so the widget is detached before being placed in the
        // scroll view.
        topLayout.removeView(tabWidget);
        View tabLayout = layoutInflater.inflate(R.layout.tab, null, false);
        horizontalScrollView = (HorizontalScrollView) tabLayout.findViewById(R.id.horizontalScrollView);
        horizontalScrollView.addView(tabWidget);
        ImageButton addButton = (ImageButton) tabLayout.findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createTab();
            }
        });
        // Index 0 puts the scrolling tab bar above the rest of the layout.
        topLayout.addView(tabLayout, 0);

        //選択
        fragmentTabHost.setCurrentTab(0);
    }

    private void createTab() {
        if (fragmentTabHost.getTabWidget().getChildCount() < maxTab) {
            //tabSpec作成
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(tabCount++));
            View tabItem = layoutInflater.inflate(R.layout.tab_item, null, false);
            tabSpec.setIndicator(tabItem);
            ImageButton delButton = (ImageButton) tabItem.findViewById(R.id.delButton);
            delButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int count = fragmentTabHost.getTabWidget().getChildCount();
                    // The last remaining tab cannot be closed, and the tab removed is the selected
                    // one, not necessarily the one whose button was pressed.
                    if (1 < count) {
                        deleteTab(fragmentTabHost.getCurrentTab());
                    }
                }
            });

            Bundle bundle = new Bundle();
            fragmentTabHost.addTab(tabSpec, WebFragment.class, bundle);
            tabSpecList.add(tabSpec);

            int count = fragmentTabHost.getTabWidget().getChildCount();
            // Each new indicator is given a fixed 250 by 70 pixel size.
            fragmentTabHost.getTabWidget().getChildAt(count - 1).setLayoutParams(new LinearLayout.LayoutParams(250, 70));
            fragmentTabHost.setCurrentTab(count - 1);
        }
    }

    /**
     * Writes the title into the indicator of the currently selected tab, so it must be called
     * while the wanted tab is current.
     */
    public void setTitle(String title) {
        int index = fragmentTabHost.getCurrentTab();
        View v = fragmentTabHost.getTabWidget().getChildTabViewAt(index);
        TextView textView = (TextView) v.findViewById(R.id.title);
        textView.setText(title);
    }

    private void deleteTab(int index) {
        // The first tab is never deleted.
        if (index == 0) {
            return;
        }

        //先頭のタブを選択
        fragmentTabHost.setCurrentTab(0);

        //これまで作成したタブをすべて削除
        fragmentTabHost.clearAllTabs();

        //削除するタブを削除
        tabSpecList.remove(index);

        //削除してシフトを詰める
        for (int i = 0; i < tabSpecList.size(); i++) {
            TabHost.TabSpec tabSpec = tabSpecList.get(i);
            if (tabSpec != null) {
                Bundle bundle = new Bundle();
                // Remaining specs are re-added in list order with a fresh empty Bundle, so host
                // indices past the removed tab shift down by one and stay aligned with the list.
                fragmentTabHost.addTab(tabSpec, WebFragment.class, bundle);
            }
        }
    }
}
