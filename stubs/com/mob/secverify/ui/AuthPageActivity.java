// Stand-in for MobTech's SecVerify (com.mob.secverify): the one-tap login page, with the operator,
// the agreement, and three buttons: log in with this number, another way, cancel.
package com.mob.secverify.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.secverify.SecVerify;

public class AuthPageActivity extends Activity {
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView operator = new TextView(this);
        operator.setText(getIntent().getStringExtra("operator"));
        page.addView(operator);
        page.addView(button("本机号码一键登录", "login"));
        page.addView(button("其他方式登录", "other"));
        page.addView(button("取消", "cancel"));
        TextView agreement = new TextView(this);
        agreement.setText(getIntent().getStringExtra("agreement"));
        page.addView(agreement);
        setContentView(page);
    }

    private Button button(String text, final String action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> answer(action));
        return button;
    }

    private void answer(String action) {
        answered = true;
        SecVerify.onPageAction(action);
        finish();
    }

    @Override
    public void onBackPressed() {
        answer("cancel");
    }

    @Override
    protected void onDestroy() {
        if (!answered) {
            SecVerify.onPageAction("cancel");
        }
        super.onDestroy();
    }
}
