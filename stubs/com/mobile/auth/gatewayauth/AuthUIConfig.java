// Stand-in for the number sign-in SDK's page settings. The plain page draws the login button's
// text alone; every other setting is taken and stored nowhere.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {
	final String logBtnText;

	private AuthUIConfig(String logBtnText) {
		this.logBtnText = logBtnText;
	}

	public static class Builder {
		private String logBtnText = "Login";

		/**
		 * Every setter here returns void, unlike the SDK's builder, whose setters return the
		 * builder so calls can be chained.
		 */
		public void setLogBtnText(String text) {
			logBtnText = text;
		}

		public AuthUIConfig create() {
			return new AuthUIConfig(logBtnText);
		}

		public void setSwitchAccHidden(boolean hidden) {}
		public void setPrivacyState(boolean checked) {}
		public void setBottomNavColor(int color) {}
		public void setStatusBarColor(int color) {}
		public void setLightColor(boolean light) {}
		public void setNavText(String text) {}
		public void setAuthPageActIn(String in, String out) {}
		public void setAuthPageActOut(String in, String out) {}
		public void setLogBtnTextColor(int color) {}
		public void setLogBtnTextSize(int size) {}
		public void setLogBtnBackgroundPath(String path) {}
		public void setLogBtnWidth(int width) {}
		public void setLogBtnHeight(int height) {}
		public void setLogBtnOffsetY(int offset) {}
		public void setCheckedImgDrawable(Drawable drawable) {}
		public void setUncheckedImgDrawable(Drawable drawable) {}
		public void setCheckBoxWidth(int width) {}
		public void setCheckBoxHeight(int height) {}
		public void setAppPrivacyColor(int base, int link) {}
		public void setAppPrivacyOne(String name, String url) {}
		public void setAppPrivacyTwo(String name, String url) {}
		public void setVendorPrivacyPrefix(String prefix) {}
		public void setVendorPrivacySuffix(String suffix) {}
		public void setPrivacyTextSize(int size) {}
		public void setPrivacyMargin(int margin) {}
		public void setPrivacyBefore(String text) {}
		public void setPrivacyOffsetY_B(int offset) {}
		public void setDialogBottom(boolean bottom) {}
		public void setDialogWidth(int width) {}
		public void setDialogHeight(int height) {}
		public void setWebViewStatusBarColor(int color) {}
		public void setWebNavColor(int color) {}
		public void setWebNavTextColor(int color) {}
		public void setWebNavReturnImgPath(String path) {}
		public void setNumFieldOffsetY(int offset) {}
		public void setSloganOffsetY_B(int offset) {}
		public void setSloganTextSize(int size) {}
	}
}
