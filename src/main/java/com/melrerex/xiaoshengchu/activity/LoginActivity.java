/*
 * Hosts the login screen by building a LoginView and passing it, with the launching intent, to
 * LoginActivityImpl. Stop and destroy are forwarded to the implementation before the superclass
 * handles them.
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.LoginActivityImpl;
import com.melrerex.xiaoshengchu.view.LoginView;

public class LoginActivity extends BaseActivity  {

    /**
     * Request codes that callers pass to startActivityForResult; HomeActivity matches
     * LOGIN_FOR_QUESTION (0x66, which is 102) in onActivityResult, so it stays distinct from that
     * activity's picker code 104.
     */
    public static final int LOGIN_FOR_WISHELIST = 0x65;
    public static final int LOGIN_FOR_QUESTION = 0x66;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        view = new LoginView(this);
        setContentView(view);

        baseActivityImpl = new LoginActivityImpl(this, view, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if (baseActivityImpl != null) {
            baseActivityImpl.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (baseActivityImpl != null) {
            baseActivityImpl.onDestroy();
        }
        super.onDestroy();
    }
}
