// Stand-in for the Facebook Login SDK, a sign-in service we do not rebuild: pressing the
// LoginButton signs in a fixed local test user at once (no Facebook contact), and
// GraphRequest.newMeRequest answers with that user's {id, name, email}.
// LoginButton: a Button (usable from XML) that, when clicked, first calls the app's own
// OnClickListener (if set) and then signs in through LoginManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private List<String> mReadPermissions = new ArrayList<>();
    private OnClickListener mExternalListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExternalListener != null) {
                    mExternalListener.onClick(v);
                }
                LoginManager.getInstance().logInWithReadPermissions(findActivity(), mReadPermissions);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mExternalListener = listener;
    }

    public void setReadPermissions(List<String> permissions) {
        mReadPermissions = permissions;
    }

    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }
}
