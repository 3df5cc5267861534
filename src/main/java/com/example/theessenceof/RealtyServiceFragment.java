/*
 * Tab content that is just a TextView showing the tag the fragment was added under, such as the
 * label Frame uses; with no tag it shows a fixed fallback text.
 */
package com.example.theessenceof;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.theessenceof.fragment.BaseFragment;

/**
 * 标签页内容: 显示所在标签的名字(标签页以标签名为 tag 加入本 Fragment)
 */
public class RealtyServiceFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setText(getTag() != null ? getTag() : "物业服务");
		return text;
	}
}
