// Stand-in for the number sign-in SDK's delegate of a custom view on the sign-in page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
	private View rootView;

	public abstract void onViewCreated(View view);

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/** The page hands the inflated view here, then runs onViewCreated on it. */
	public void setRootView(View view) {
		rootView = view;
	}
}
