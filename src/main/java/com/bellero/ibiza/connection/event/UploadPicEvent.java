/*
 * Uploads a photo through FileUploadModule rather than through BaseConnectionEvent. The
 * constructor fills nameValuePairs and a File built from save_path. post() then hands both to
 * uploadFile and maps the Handler's result onto the UploadCallback.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bellero.ibiza.callback.UploadCallback;
import com.bellero.ibiza.tool.FileUploadModule;
import com.bellero.ibiza.tool.Utility;

import java.io.File;
import java.util.HashMap;

public class UploadPicEvent {


    private String API_TYPE =   "";
    private UploadCallback mCallback;
    private String mMid;
    private Context mContext;

    /**
     * This class keeps its own form-field map, and post() sends it unchanged.
     */
    private HashMap<String, String> nameValuePairs = new HashMap<String, String>();
    private File mOutFile;
    public UploadPicEvent(Context context,String m_id,String pic,String save_path,UploadCallback callback) {
        API_TYPE =  "upload_photo";
        mContext = context;
        mCallback = callback;
        mMid = m_id;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("m_id", m_id);
        nameValuePairs.put("auth_id", Utility.getAPIKey());
        nameValuePairs.put("card_num", Utility.getUser(context).card_num);
        nameValuePairs.put("linkycrm_member_image", pic);
        nameValuePairs.put("mobile_type", "android");
        nameValuePairs.put("mobile_imei", Utility.getIMEI(context));
        // Only a path object is created here, and the file's existence is not checked.
        mOutFile = new File(save_path);
    }

    public void post() {
        // The result is delivered through a Handler; any what code other than UPLOAD_SUCCESS or
        // UPLOAD_FAIL is ignored, and then neither callback runs.
        FileUploadModule.getInstance().uploadFile(mOutFile, nameValuePairs, new Handler() {
            // new Handler() binds to the calling thread's Looper, so post() must run on a thread
            // that has one; the callback runs after the default dispatch.
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if(msg.what==FileUploadModule.UPLOAD_SUCCESS)
                    mCallback.onFinish((String)msg.obj);
                else if(msg.what==FileUploadModule.UPLOAD_FAIL)
                    mCallback.onFaild("fail");
            }
        });
    }




}
