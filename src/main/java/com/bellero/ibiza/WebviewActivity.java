/*
 * Shows a VIP payment list page from the app's server in a WebView, addressed by the current
 * user's m_id and card_num. If no user is stored, it first opens LoginActivity for a result. The
 * page loads only after a successful login has saved the returned user.
 */
package com.bellero.ibiza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;

/**
 * 顯示VIP儲值頁面的Activity
 */
public class WebviewActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private WebView mWebview;

    /**
     * Built once per instance from Utility.getServer(). %1$s takes m_id and %2$s takes card_num,
     * so m_id 7 and card_num A1 end in pay_vip_list.php?m_id=7&card_num=A1.
     */
    private String CHINA_URL = "http://" + Utility.getServer() + "/pay_vip_list.php?m_id=%1$s&card_num=%2$s";

    private static final int REQUEST_LOGIN_VIP = 10004;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mBack = (ImageView) findViewById(R.id.btnBack);
        mTitle = (TextView) findViewById(R.id.txtTitle);
        mWebview = (WebView) findViewById(R.id.webview);
        // DOM storage and JavaScript are enabled before any URL is loaded, so the payment page can
        // use both from its first load.
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);

        mTitle.setText(getString(R.string.vip_charge_type_china));
        mTitle.setVisibility(View.VISIBLE);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (Utility.getUser(this) != null) {
            String url = String.format(CHINA_URL, Utility.getUser(this).m_id, Utility.getUser(this).card_num);
            mWebview.loadUrl(url);
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // Without a stored user, the WebView stays blank until onActivityResult sees a
            // successful login with this request code.
            startActivityForResult(loginIntent, REQUEST_LOGIN_VIP);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves the page unloaded. On success the returned "user" extra is
        // saved first, so getUser supplies the ids for the URL.
        if (requestCode == REQUEST_LOGIN_VIP && resultCode == RESULT_OK) {
            Utility.setUser(this, (UserObject) data.getSerializableExtra("user"));
            String url = String.format(CHINA_URL, Utility.getUser(this).m_id, Utility.getUser(this).card_num);
            mWebview.loadUrl(url);
        }
    }
}
