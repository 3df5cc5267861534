/*
 * Sets up a TabHost whose tabs each show a fragment: the arrays are read in parallel by index,
 * each tab gets an inflated icon-and-label indicator and an empty content view, and a tab change
 * swaps a new fragment instance into the content container, tagged with the tab's label.
 */
package com.example.theessenceof.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 底部标签框架: 每个标签一个 Fragment, 标签由图标和文字组成
 */
public class Frame {

	private final FragmentActivity activity;
	private final Class<?>[] fragments;
	private final String[] labels;
	private final int[] icons;

	public Frame(FragmentActivity activity, Class<?>[] fragments, String[] labels, int[] icons) {
		this.activity = activity;
		this.fragments = fragments;
		this.labels = labels;
		this.icons = icons;
	}

	/**
	 * tabHostId: TabHost; contentId: 显示 Fragment 的容器; args: 交给各 Fragment 的参数;
	 * tabBackground: 标签背景; tabLayout: 标签布局, 其中 iconId 为图标, labelId 为文字; current: 初始标签
	 */
	public void initView(int tabHostId, final FragmentManager fm, final int contentId, final Bundle args,
			int tabBackground, int tabLayout, int iconId, int labelId, int current) {
		TabHost tabHost = (TabHost) activity.findViewById(tabHostId);
		tabHost.setup();
		// 切换标签时在 contentId 中换上该标签的 Fragment, 以标签名为 tag
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {
				// Maps the tag back to its index in labels; with duplicate labels the first one
				// wins, and an unknown tag gives -1 and an out-of-bounds error.
				String name = fragments[Arrays.asList(labels).indexOf(tag)].getName();
				fm.beginTransaction().replace(contentId, Fragment.instantiate(activity, name, args), tag).commit();
			}
		});
		// Fragments appear in contentId, so each tab's own content is only a blank view.
		TabHost.TabContentFactory empty = new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(activity);
			}
		};
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < fragments.length; i++) {
			View indicator = inflater.inflate(tabLayout, null);
			((ImageView) indicator.findViewById(iconId)).setImageResource(icons[i]);
			((TextView) indicator.findViewById(labelId)).setText(labels[i]);
			indicator.setBackgroundResource(tabBackground);
			tabHost.addTab(tabHost.newTabSpec(labels[i]).setIndicator(indicator).setContent(empty));
		}
		// Adding the first tab already selected tab 0 and ran the listener, so a current of 0
		// keeps that fragment, while any other index replaces it.
		tabHost.setCurrentTab(current);
	}
}
