/*
 * Hosts one coupon screen: onCreate sets the title, wires the back icon to onBackPressed and puts
 * a FragmentCouponExchange, built from the "type" extra (0 when absent), into layContent.
 */
package com.bellero.ibiza;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellero.ibiza.fragment.FragmentCouponExchange;

public class CouponActivity extends BaseActivity
{
    private ImageView mBack;

    private TextView mTitle;

    /**
     * Replaces whatever is in layContent and ignores a null fragment. With isAdd true, the swap is
     * pushed on the back stack under the fragment's class name so back undoes it. Allowing state
     * loss avoids an exception when committing after state is saved.
     */
    public void replaceFragment(Fragment fragment, boolean isAdd)
    {
        if(fragment != null)
        {
            String name = fragment.getClass().getName();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(isAdd)
            {
                transaction.addToBackStack(name);
            }

            transaction.replace(R.id.layContent, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        mBack = (ImageView) findViewById(R.id.btnBack);
        mTitle = (TextView) findViewById(R.id.txtTitle);

        mTitle.setText(R.string.coupon_title);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Passing false keeps the first fragment off the back stack, so back leaves the activity.
        replaceFragment(FragmentCouponExchange.newInstance(getIntent().getIntExtra("type",0)),false);
    }
}
