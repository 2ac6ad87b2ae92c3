// Stand-in for the number sign-in SDK's page: the app's header above a login button.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AuthPageActivity extends Activity {
	private Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.instance;
		helper.page = this;
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		View header = getLayoutInflater().inflate(helper.xmlConfig.layout, content, false);
		content.addView(header);
		helper.xmlConfig.delegate.setRootView(header);
		helper.xmlConfig.delegate.onViewCreated(header);
		login = new Button(this);
		login.setId(android.R.id.button1);
		login.setText(helper.uiConfig.logBtnText);
		login.setOnClickListener(v -> {
			setLoading(true);
			helper.login();
		});
		content.addView(login);
		setContentView(content);
	}

	void setLoading(boolean loading) {
		login.setEnabled(!loading);
	}
}
