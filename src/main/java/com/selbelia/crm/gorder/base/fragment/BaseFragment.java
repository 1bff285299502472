/*
 * Lazy-load fragment base that inflates its layout once and returns the same root view on later
 * onCreateView calls. initData runs in onCreate, before any view exists, and initView runs on each
 * onViewCreated before the superclass handles it.
 */
package com.selbelia.crm.gorder.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selbelia.crm.transparentService.ui.base.AbstractLazyLoadFragment;

public abstract class BaseFragment extends AbstractLazyLoadFragment {

	/**
	 * 复用view
	 */
	private View mRootView;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(getLayoutId(), container, false);
		} else {
			// A reused root may still be attached to its old container; detaching it here avoids
			// returning a view that already has a parent.
			ViewGroup vp = (ViewGroup) mRootView.getParent();
			if (vp != null) {
				vp.removeView(mRootView);
			}
		}
		return mRootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		initView(view);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * @return 返回的就是子类的layout
	 */
	protected abstract int getLayoutId();

	protected abstract void initView(View view);

	protected abstract void initData();

}
