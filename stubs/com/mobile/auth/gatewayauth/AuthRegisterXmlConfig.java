// Stand-in for the number sign-in SDK's custom view of the sign-in page: a layout and its delegate.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
	final int layout;
	final AbstractPnsViewDelegate delegate;

	private AuthRegisterXmlConfig(int layout, AbstractPnsViewDelegate delegate) {
		this.layout = layout;
		this.delegate = delegate;
	}

	public static class Builder {
		private int layout;
		private AbstractPnsViewDelegate delegate;

		public Builder setLayout(int layout, AbstractPnsViewDelegate delegate) {
			this.layout = layout;
			this.delegate = delegate;
			return this;
		}

		public AuthRegisterXmlConfig build() {
			return new AuthRegisterXmlConfig(layout, delegate);
		}
	}
}
