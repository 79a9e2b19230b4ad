/*
 * Edits a nickname and returns it to the caller with result code 201 when the back button is
 * pressed. The User comes from the "user" extra, or is a new User if none is given. A changed
 * nickname is sent to the server unless the "noneed" extra is present; otherwise the screen closes
 * straight away. modifyHandler handles the server reply. On success it copies the nickname into
 * the locally stored profile and closes the screen. On token expiry it clears the login settings
 * and sends the user to LoginActivity. Other errors show their message.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

public class NickNameActivity extends Activity {

    EditText et_nickname;
    Context context;
    User user = null;
    /**
     * Becomes true when the "noneed" key is present, whatever its value. The changed nickname is
     * then returned only through the result intent.
     */
    boolean noneed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nick_name);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("user")) {
            user = (User) intent.getSerializableExtra("user");
        }

        if (user == null) {
            user = new User();
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("noneed")) {
            noneed = true;
        }

        et_nickname = (EditText) findViewById(R.id.et_nickename);

        Button bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // used for close keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);

                // Result 201 with the typed nickname is set on every back press, before any server
                // call. Without a server call the screen closes at once.
                Intent intent = new Intent();
                intent.putExtra("nickname", et_nickname.getText().toString());
                setResult(201, intent);
                // The comparison is against the nickname on user, which is also the text put in
                // the field when the screen opened, so an unchanged name never reaches the server.
                if (!user.getNickname().equals(et_nickname.getText().toString())) {
                    user.setNickname(et_nickname.getText().toString());
                    if(!noneed){
                        ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, user, "", modifyHandler);
                        // Returning here keeps the screen open until modifyHandler finishes it.
                        return;
                    }
                }
                finish();

            }
        });

        if (user != null) {
            et_nickname.setText(user.getNickname());
        }
    }

    ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>() {

        @Override
        public void doResult(Integer result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                String mesString = "修改成功";
                // user holds only the nickname: it goes into the stored profile, not in its place.
                ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
                if (users != null && users.size() > 0) {
                    users.get(0).setNickname(user.getNickname());
                    LogicControl.inserOrUpdateUser(users.get(0));
                }
                ((Activity) context).finish();
                Toast.makeText(context, mesString, Toast.LENGTH_LONG).show();
            } else if (error.getErrorCode() == ErrorCode.TokenExpire) {
                clearUserInfo();
            } else {
                // With an empty message, no toast appears and the screen stays open.
                if (!error.getMessage().equals("")) {
                    String message = error.getMessage();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

        }
    };

    private void clearUserInfo() {
        // Settings are loaded before the token, login flag and username are cleared, and then
        // saved together.
        MSApp.getInstance().persistLoad();
        MSApp.getInstance().appSettings.token = "";
        MSApp.getInstance().appSettings.login = "false";
        MSApp.getInstance().appSettings.username = "";
        MSApp.getInstance().persistSave();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("用户信息过期，请重新登录");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK opens LoginActivity with the isFormSettingActivity flag and closes this
                // screen.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("isFormSettingActivity", true);
                context.startActivity(intent);
                finish();
            }
        }).create().show();
    }
}
