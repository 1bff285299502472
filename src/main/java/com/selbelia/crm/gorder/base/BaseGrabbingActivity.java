/*
 * Base activity whose onCreate runs a fixed setup order after the superclass has already set the
 * content view: data first, then subclass views, then the back button and title. The back, title
 * and right views are optional and are skipped when absent from the layout.
 */
package com.selbelia.crm.gorder.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbelia.crm.R;

public abstract class BaseGrabbingActivity extends BaseStatusBarSetColorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs before initView so views can be filled from data prepared here; it is
		// empty by default.
		initData();
		initView();
		setNavBar();
		setTitleView();
	}

	protected void initData() {

	}

	void setNavBar() {
		View view = findViewById(R.id.iv_back);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
	}

	protected void setTitleView() {
		setTitleView(getNavText());
	}

	protected void setTitleView(String titleStr) {
		TextView View = findViewById(R.id.tv_title);
		if (View != null) {
			View.setText(titleStr);
		}
	}

	protected void setRightView(String titleStr) {
		TextView rightView = findViewById(R.id.tv_right);
		if (rightView != null) {
			rightView.setVisibility(View.VISIBLE);
			rightView.setText(titleStr);
		}
	}

	protected abstract void initView();

	protected abstract String getNavText();

}
