/*
 * Shows a QR code built from links that SocketService delivers, and leaves for the account page
 * when any other message arrives. onCreate starts SocketService and binds to it; once the service
 * is connected, the fragment registers as its listener. onDataReceived then renders each http(s)
 * link, with box type and device model appended as parameters, into a 512 by 512 QR bitmap. Any
 * other text opens the account page in SimpleActivity and finishes the host activity. onDestroy
 * unbinds and stops the service, and the login button opens the member-login page instead.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.socket.SocketService;
import com.bellero.ibiza.tool.Constants;
import com.bellero.ibiza.tool.BelleRoLog;

public class MemberCenterFragment extends Fragment implements SocketService.OnServiceListener {

    @BindView(R.id.vfmc_textView_qrHint)
    TextView textViewQrHint;
    @BindView(R.id.vfmc_member_qr)
    ImageView memberQr;
    @BindView(R.id.btnMemberLogin)
    Button btnMemberLogin;

    private static final String TAG = "MemberCenterFragment";
    private String mParam1;
    private String mParam2;
    /**
     * Filled in onViewCreated; boxType and device_name are appended to every QR link.
     */
    private String macAddr, device_name, boxType,card_num;
    private FrameLayout framelayout;
    private LinearLayout linearLayout;
    /**
     * Set when the connection reports connected and reset to null on disconnect.
     */
    private SocketService mService = null;
    /**
     * Set as soon as bindService is requested, so doUnbindService only unbinds after a bind call.
     */
    private boolean mIsBound;
    private Handler mhandler = new Handler(Looper.getMainLooper());
    private String message = null;
    /**
     * Written by the runnable in showQrCode and read by the runnable it posts to memberQr.
     */
    private Bitmap bitmap = null;

    public static MemberCenterFragment newInstance() {
        MemberCenterFragment fragment = new MemberCenterFragment();
        return fragment;
    }

    public MemberCenterFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the service as well as binding keeps it alive apart from the binding until
        // onDestroy stops it explicitly.
        getActivity().startService(new Intent(getActivity().getBaseContext(), SocketService.class));
        doBindService();
        // These lookups search the host activity's layout, not this fragment's, because
        // onCreateView has not run yet.
        framelayout = (FrameLayout) getActivity().findViewById(R.id.fragment_member);
        linearLayout = (LinearLayout) getActivity().findViewById(R.id.layInput);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_fragment_member_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ethernet wins whenever it is non-empty; the Wi-Fi value is used only when the Ethernet
        // value is empty.
        if (ConnectionPostEvent.getEthernetMacAddress().isEmpty()) {
            macAddr = ConnectionPostEvent.getWifiMacAddr();
        } else if (ConnectionPostEvent.getWifiMacAddr().isEmpty()) {
            macAddr = ConnectionPostEvent.getEthernetMacAddress();
        } else {
            macAddr = ConnectionPostEvent.getEthernetMacAddress();
        }

        boxType = ConnectionPostEvent.BOX_TYPE;
        device_name = android.os.Build.MODEL;
        ButterKnife.bind(this, view);
        String device = Build.MANUFACTURER
                + " "
                + Build.MODEL;
        BelleRoLog.d("device" + device);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        doUnbindService();
        Log.d("onDestroy", "onDestroy");
        getActivity().stopService(new Intent(getActivity(), SocketService.class));
    }

    @OnClick(R.id.btnMemberLogin)
    public void onClick() {
        Intent intent = new Intent(getActivity(), SimpleActivity.class);
        intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_LOGIN.getValue());
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDataReceived(String result) {

        System.out.println("result : " + result);
        if (result.startsWith("http://") || result.startsWith("https://")) {
            showQrCode(result);
        }else{
            Intent intent=new Intent(getActivity(),SimpleActivity.class);
            intent.putExtra("fragment_page",Constants.FragmentPage.MY_ACCOUNT.getValue());
            startActivity(intent);
            getActivity().finish();
        }
    }

    public void showQrCode(final String msg) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    bitmap = textToImage(msg + "&box_type=" + boxType + "&device_name=" + device_name, 512, 512);
                } catch (WriterException e) {
                    // After a WriterException, bitmap keeps its previous value, so the last drawn
                    // code stays on screen.
                    e.printStackTrace();
                }
                // Posting to memberQr runs the update on the view's message queue; memberQr must
                // already be bound by onViewCreated.
                memberQr.post(new Runnable() {
                    public void run() {
                        memberQr.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registering here means no data reaches onDataReceived until the binder is available.
            mService = ((SocketService.LocalBinder) service).getInstance();
            mService.setOnServiceListener(MemberCenterFragment.this);

        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };


    private void doBindService() {
        getActivity().bindService(new Intent(getActivity(), SocketService.class), mConnection, Context.BIND_AUTO_CREATE);

        mIsBound = true;
    }

    private void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            getActivity().unbindService(mConnection);
            mIsBound = false;

        }
    }

    /**
     * Encodes the text as a QR code into a width by height BitMatrix, then copies it row by row
     * into an ARGB_8888 bitmap. Returns null when the encoder rejects its arguments with
     * IllegalArgumentException.
     */
    private Bitmap textToImage(String text, int width, int height) throws WriterException, NullPointerException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(text,
                    BarcodeFormat.QR_CODE,
                    width,height, null);

        } catch (IllegalArgumentException e) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Row y starts at index y times the matrix width in the flat array; with a 512-wide
            // matrix, pixel (3, 2) is stored at 2*512+3 = 1027.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // opaque black for set modules, opaque white otherwise
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);

        // Copies the whole pixel array into the bitmap, starting at its top-left corner.
        bitmap.setPixels(pixels, 0, width, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

}
