/*
 * Login screen: a tap on the login button hands the typed username, untrimmed, to the inherited
 * getProfile, which LoginTest shows requesting the profile and opening MainActivity.
 */
package com.garvivex.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garvivex.android.R;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        final EditText etUsername = findViewById(R.id.etUsername);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProfile(etUsername.getText().toString());
            }
        });
    }
}
