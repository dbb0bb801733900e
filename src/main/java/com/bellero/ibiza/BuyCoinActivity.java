package com.bellero.ibiza;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bellero.ibiza.fragment.FragmentBuyCoin;

/**
 * Coin shop screen, opened by FragmentMyData's btnBuy. It shows the title bar of activity_buy_coin
 * and puts FragmentBuyCoin, which lists the coin packs from the same layout, into its content area.
 */
public class BuyCoinActivity extends BaseActivity {
    private ImageView mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coin);

        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layContent, FragmentBuyCoin.newInstance()).commit();
        }
    }
}
