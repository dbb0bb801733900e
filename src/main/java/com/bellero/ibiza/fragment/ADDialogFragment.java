/*
 * Shows an advertisement as a full-window dialog: the HTML in Utility.getVersion().ad_html is
 * loaded into a WebView, and once the first page finishes loading one close button is revealed on
 * a randomly chosen side. onCreate records the screen size that onCreateView then uses to pick the
 * WebView height, so the two depend on that lifecycle order. http and https links tapped inside
 * the ad open through an ACTION_VIEW intent instead of in the WebView, the join text dismisses the
 * dialog and starts JoinVIPActivity, and both close images route through the fragment's own
 * onClick.
 */
package com.bellero.ibiza.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellero.ibiza.JoinVIPActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

public class ADDialogFragment extends DialogFragment implements View.OnClickListener {
    private WebView mADContent;
    private ImageView mBtnCloseLeft;
    private ImageView mBtnCloseRight;
    private TextView mTxtJoin;
    /**
     * Screen size in pixels, filled in onCreate and read in onCreateView to choose between the
     * tall and the short WebView height.
     */
    private Point mSize = new Point();
    /**
     * True until the first onPageFinished, so the close-button side is chosen once per fragment
     * instance and not again on later page loads.
     */
    private boolean mIsLaunch = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the transparent theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.Transparent_Dialog);
        getActivity().getWindowManager().getDefaultDisplay().getSize(mSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_ad_dialog, container);
        mADContent = (WebView)view.findViewById(R.id.webAD);
        mBtnCloseLeft = (ImageView)view.findViewById(R.id.imgCloseLeft);
        mBtnCloseRight = (ImageView)view.findViewById(R.id.imgCloseRight);
        mTxtJoin = (TextView)view.findViewById(R.id.joinVipNow);
        mADContent.getSettings().setJavaScriptEnabled(true);
        mADContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes only ACTION_MOVE, so the ad cannot be scrolled or dragged while taps
                // still reach the page and its links.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Tall screens get a 500 dp WebView and others 260 dp; for example, if dpToPx gives 1000
        // px for 500 dp, the threshold is 1500 px, so a 1920 px tall display gets 1000 px and a
        // 1280 px one gets the 260 dp height.
        if(mSize.y > 1.5f * Utility.dpToPx(getActivity(), 500)) {
            mADContent.getLayoutParams().height = Utility.dpToPx(getActivity(), 500);
        }
        else{
            mADContent.getLayoutParams().height = Utility.dpToPx(getActivity(), 260);
        }
        mADContent.setWebChromeClient(new WebChromeClient() {
        });
        mADContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                BelleRoLog.d("onLoadResource:" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BelleRoLog.d("shouldOverrideUrlLoading: " + url);
                // Web links go to whatever app handles ACTION_VIEW, and returning true stops the
                // WebView from loading them itself; null and other schemes fall back to default
                // handling.
                if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    BelleRoLog.d("url1:" + url);
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @SuppressWarnings("deprecation")
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                BelleRoLog.d("shouldOverrideUrlLoading2: " + url);
                if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    BelleRoLog.d("url1:" + url);
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return shouldOverrideUrlLoading(view, request.getUrl().getEncodedPath());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BelleRoLog.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(mIsLaunch){
                    mIsLaunch = false;
                    // Show the close button on a randomly chosen side
                    int random = (int)(Math.random() * 10);

                    // Math.random() * 10 truncates to 0 through 9, so the five even values show
                    // the left button and the five odd ones the right, giving about even odds.
                    if(random % 2 == 0) {
                        mBtnCloseLeft.setVisibility(View.VISIBLE);
                        mBtnCloseRight.setVisibility(View.GONE);
                    }
                    else{
                        mBtnCloseLeft.setVisibility(View.GONE);
                        mBtnCloseRight.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    BelleRoLog.d("url:" + url);
                }
            }
        });
        mBtnCloseLeft.setOnClickListener(this);
        mBtnCloseRight.setOnClickListener(this);
        mTxtJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then launches JoinVIPActivity in a new task with the push-left
                // animations in place of the default transition.
                dismiss();
                Intent intent = new Intent(getActivity(), JoinVIPActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        // Wraps ad_html in a minimal page; relative links and resources in that markup resolve
        // against the base URL from Utility.getADHost().
        mADContent.loadDataWithBaseURL(Utility.getADHost(),"<html><head><meta http-quiv=\"Content-Type\" content=\"text/html charset=utf-8\" /></head><body>" + Utility.getVersion().ad_html + "</body></html>", "text/html", "utf-8", null);
        Window window = getDialog().getWindow();
        // Stretches the dialog window to fill the screen, with 20 px of horizontal padding on the
        // decor view so the content does not touch the screen edges.
        window.getDecorView().setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Both close images share this listener and dismiss the dialog; clicks from any other view
        // are ignored.
        if(view.getId() == R.id.imgCloseLeft || view.getId() == R.id.imgCloseRight){
            this.dismiss();
        }
    }
}
