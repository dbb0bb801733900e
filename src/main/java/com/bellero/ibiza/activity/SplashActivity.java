/*
 * Launch screen that sets the app locale from a stored language id and turns Wi-Fi on if it is
 * off. It then queues a version check and a server-time request, and the XML replies for both
 * reach mHandler. The server time is passed to Utility.setTimeDiff. A version reply fills mVersion
 * and, for certain status codes, shows a non-cancelable dialog whose button starts the APK
 * download in DownloadFile once storage permission is available. DownloadFile writes the package
 * to PATH_APK while updating a progress dialog, then opens the installer and finishes. The enter
 * button goes to MainActivity, either directly or through the passcode screen, whose result
 * arrives in onActivityResult.
 */
package com.bellero.ibiza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.CheckVersionEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetServerTimeEvent;
import com.bellero.ibiza.connection.event.SendBoxDataEvent;
import com.bellero.ibiza.model.VersionObject;
import com.bellero.ibiza.tool.Constants;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SplashActivity extends Activity {

    /**
     * Filled from the first list element of a version reply. Until a reply arrives it holds a
     * fresh VersionObject, which the download checks still read.
     */
    private VersionObject mVersion = new VersionObject();

    /**
     * Shared by the onPreExecute, onProgressUpdate and onPostExecute steps of DownloadFile; it is
     * only assigned once a download starts.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set in onCreate before any download can run. On API 24 and later it names the same file that
     * doInBackground writes, so the installer intent opens the downloaded package.
     */
    private String PATH_APK;

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground copies the URL's bytes to a
     * file, and onProgressUpdate and onPostExecute run back on the UI thread. The result is null
     * on success or the exception text on failure, and onPostExecute uses it to decide whether to
     * install.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(SplashActivity.this);
            mProgressDialog.setTitle(getString(R.string.splash_download_title));
            mProgressDialog.setMessage(getString(R.string.splash_download_msg));
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(0);
            // The maximum is 100 because doInBackground publishes percentages, not byte counts.
            mProgressDialog.setMax(100);
            // Not cancelable, so the dialog cannot be dismissed while the file is still being
            // written.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {
                // Only the first URL argument is used.
                URL url = new URL(aurl[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                long lenghtOfFile = conection.getContentLength();
                InputStream isInput = new BufferedInputStream(url.openStream());

                long total = 0;
                // Reads in 1024-byte chunks, and each chunk publishes an updated percentage.
                byte data[] = new byte[1024];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and later the file goes to the app's private files directory,
                    // which is the path PATH_APK names in that case.
                    File file = new File(getFilesDir(), "tvbox.apk");
                    OutputStream osOutput = new FileOutputStream(file);
                    while ((count = isInput.read(data)) != -1) {
                        total += count;
                        // The product is computed as a long before the int cast, so large files do
                        // not overflow int. For example, 256000 bytes read of 1024000 gives
                        // 25600000 / 1024000 = 25.
                        publishProgress((int) (total * 100 / lenghtOfFile));
                        osOutput.write(data, 0, count);
                    }
                    osOutput.flush();
                    osOutput.close();
                    isInput.close();
                } else {
                    // Older releases write to the public Downloads path held in PATH_APK.
                    OutputStream osOutput = new FileOutputStream(PATH_APK);
                    while ((count = isInput.read(data)) != -1) {
                        total += count;
                        publishProgress((int) (total * 100 / lenghtOfFile));
                        osOutput.write(data, 0, count);
                    }
                    osOutput.flush();
                    osOutput.close();
                    isInput.close();
                }


            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            BelleRoLog.d("onProgressUpdate" + progress);

            mProgressDialog.setProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);

            mProgressDialog.dismiss();
            BelleRoLog.d("onPostExecute");
            // On failure the progress dialog is closed and the activity stays on the splash screen
            // with no message.
            if (error != null) {
                return;
            }

            // The new version number is stored before the installer is launched.
            Utility.setLastVersion(SplashActivity.this,mVersion.getLast_version());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.d("@@@","file: "+new File(PATH_APK));
                Uri uri = FileProvider.getUriForFile(SplashActivity.this, "com.bellero.ibiza.FileProvider", new File(PATH_APK));
                intent.setData(uri);
                // Grants the installer read access to the content URI; setDataAndType then sets
                // the URI together with the package MIME type.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
                finish();
            } else {
                intent.setDataAndType(Uri.fromFile(new File(PATH_APK)), "application/vnd.android.package-archive");
                // The installer is started in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must match the location DownloadFile writes to for each API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PATH_APK = getApplication().getFilesDir() + "/tvbox.apk";
        } else {
            PATH_APK = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/tvbox.apk";
        }

        Log.d("@@@", "PATH_APK"+PATH_APK);
        Locale locale = new Locale("zh");
        String language = Utility.getSLID(getApplicationContext());

        // Tracing the switch: id 3 selects English, 4 selects Japanese, and 1 or any other number
        // keeps Chinese. A non-numeric id throws NumberFormatException and aborts onCreate.
        switch (Integer.valueOf(language)){
            case 3:{
                locale = new Locale("en");
                break;
            }
            case 4:{
                locale = new Locale("ja");
                break;
            }
            case 1:{
                locale = new Locale("zh");
                break;
            }
            default:
                break;

        }


        Resources res = getResources();
        // 透過 Resources 物件取得系統的 設定檔資料
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        // 設定要轉換成的語系
        res.updateConfiguration(conf, dm);
        // When the launcher starts this activity inside a task that already has another root, it
        // finishes at once. The user is left on that task's current screen, and the version and
        // time requests below are never sent.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        TextView version = (TextView)findViewById(R.id.version_textView);
        version.setText("ver3.41");


        // Both requests share mHandler, and dispatchMessage tells their replies apart by event
        // class name, so they may arrive in either order.
        CheckVersionEvent event = new CheckVersionEvent(this);
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event, this);

        //取得時間差
        GetServerTimeEvent serverTimeEvent = new GetServerTimeEvent();
        serverTimeEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(serverTimeEvent,this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 103:
                // Code 103 is the storage permission request. On grant, the download starts from
                // mVersion's URL if the URL is non-empty; on denial only a toast appears and no
                // update is downloaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mVersion != null && !mVersion.getDownload_url().equals("")) {
                        new DownloadFile().execute(mVersion.getDownload_url());
                    }
                } else {
                    Toast.makeText(this, getString(R.string.request_storage_permission_not_open), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 10001 matches the passcode request started in onClick. OK opens MainActivity.
            // Canceled finishes and then kills the process, so the whole app exits. Any other
            // result code leaves the splash screen showing.
            case 10001: {
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
            }
        }
    }

    /**
     * Wired to btnEnter by SplashActivity_ViewBinding through ButterKnife.bind in onCreate.
     */
    @OnClick({R.id.btnEnter})
    public void onClick() {

        //send to server
        SendBoxDataEvent event = new SendBoxDataEvent(this);
        event.setHandler(mHandler);
        // The box data is sent on every press. Neither branch of mHandler handles its reply.
        ConnectionService.getInstance().addAction(event, getApplicationContext());

        // With the lock pattern on, the passcode screen's result decides the next step in
        // onActivityResult. Otherwise MainActivity opens and this activity finishes, so back does
        // not return to the splash screen.
        if (Utility.getLockPatternIsOn(this)) {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, SimpleActivity.class);
            intent.putExtra("fragment_page", Constants.FragmentPage.INPUT_PASSCODE.getValue());
            startActivityForResult(intent, 10001);
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Handles two replies: the server time, which sets the time difference, and the version check,
     * which fills mVersion and may prompt for an update. Other event types and non-SUCCESS codes
     * are ignored.
     */
    EventHandler mHandler = new EventHandler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(GetServerTimeEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));

                        Element rootElement = doc.getDocumentElement();
                        NodeList nodeListtime = rootElement.getElementsByTagName("time");
                        if (nodeListtime.getLength() > 0) {
                            // The first time element's text is parsed as a long. Non-numeric text
                            // throws NumberFormatException, which the catch clauses below do not
                            // cover.
                            String time = nodeListtime.item(0).getFirstChild().getNodeValue();
                            BelleRoLog.e("Service time" + time);
                            Utility.setTimeDiff(Long.valueOf(time));

                        }

                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(CheckVersionEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));

                        Element rootElement = doc.getDocumentElement();

                        NodeList nodeList_status = rootElement.getElementsByTagName("status");

                        NodeList nodeList_Version = rootElement.getElementsByTagName("last_version");
                        NodeList nodeList = rootElement.getElementsByTagName("list");

                        Log.d("@@@", "CheckVersionEvent");

                        // Filled from the first list element's children before the status is
                        // checked, so the download URL is already set when the dialog button is
                        // pressed.
                        if (nodeList.getLength() > 0) {
                            mVersion.setDatas(nodeList.item(0).getChildNodes());
                        }


                        if (nodeList_status.getLength() > 0) {
                            //skipVersionCheck : true 略過版本更新流程
                            if (!Utility.isSkipVersionCheck()) {
                                // Only these three status values bring up the update dialog; any
                                // other status shows nothing.
                                if (nodeList_status.item(0).getFirstChild().getNodeValue().equals("M005")
                                        || nodeList_status.item(0).getFirstChild().getNodeValue().equals("M006")
                                        || nodeList_status.item(0).getFirstChild().getNodeValue().equals("M010")
                                )
                                {
                                    String strmsg =rootElement.getElementsByTagName("message").item(0).getFirstChild().getNodeValue();

                                    LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                                    View newView =inflater.inflate(R.layout.dialog_msg,null);
                                    TextView textView = (TextView)newView.findViewById(R.id.alert_msg);
                                    textView.setText(strmsg);
                                    final AlertDialog customDialog =  new AlertDialog.Builder(SplashActivity.this).setView(newView).show();
                                    customDialog.getWindow().setLayout(900,500);
                                    // Not cancelable, so the button is the only way out. It always
                                    // dismisses the dialog and then tries to start the download.
                                    customDialog.setCancelable(false);
                                    Button button = (Button)newView.findViewById(R.id.alert_cancel);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customDialog.dismiss();
                                            // When this returns true, the download starts at once.
                                            // On a false return, the download can still start from
                                            // onRequestPermissionsResult once request code 103 is
                                            // granted.
                                            if(Utility.requestStoragePermission(SplashActivity.this)){

                                                if (mVersion != null && !mVersion.getDownload_url().equals("")) {
                                                    new DownloadFile().execute(mVersion.getDownload_url());
                                                }
                                            }


                                        }
                                    });

                                }
                            }
                        }


                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    };
}
