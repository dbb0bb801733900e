/*
 * Gates entry to the app behind an adult-content warning and a server version check. onCreate
 * queues a server-time request that carries a chained version check. mHandler receives both
 * replies: it stores the server time and the parsed version. Then it either sends a user already
 * marked adult who has a lock pattern to LockPatternActivity, or it shows the warning layout. The
 * pattern result arrives in CallbackResultReceiver. Both paths end in showUpdate, which uses the
 * server's version type to open MainActivity or to show an optional or forced update dialog, and
 * mAutoIn records which path was taken.
 */
package com.bellero.ibiza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.haibison.android.lockpattern.LockPatternActivity;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.CheckVersionEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetSystemTimeEvent;
import com.bellero.ibiza.object.VersionObject;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * No layout is set when the activity starts, so the screen stays empty until the version reply
 * decides between the warning layout and the lock pattern.
 */
public class WarningActivity extends Activity {

    private ScrollView mScrollView;
    private RelativeLayout mBtnIsAdult;
    private RelativeLayout mBtnQuit;
    private TextView mTxtVersion;

    /**
     * Created empty and filled in place by setDatas from the version reply. Its type field picks
     * the branch in showUpdate, and android_2 supplies the dialog message and the update link.
     */
    private VersionObject mVersion = new VersionObject();

    /**
     * True only when entry goes through the lock pattern. On that path no warning screen lies
     * behind the optional update dialog, so its later button must open MainActivity rather than
     * just close the dialog.
     */
    private boolean mAutoIn = false;

    /**
     * Only the time request is queued here. The version check rides along as its sub-event, and
     * both events report to the same mHandler, which tells their replies apart by event class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CheckVersionEvent check_version = new CheckVersionEvent(this);
        check_version.setHandler(mHandler);

        GetSystemTimeEvent get_system_time = new GetSystemTimeEvent(this);
        get_system_time.setHandler(mHandler);
        get_system_time.addSubEvent(check_version);

        ConnectionService.getInstance().addAction(get_system_time);
    }

    /**
     * Replies are routed by comparing getClassName(msg) with the two event class names, and a
     * message matching neither is ignored.
     */
    EventHandler mHandler = new EventHandler() {
        public void dispatchMessage(Message msg) {
            // Only a response with what == 10001 is handled. A failed time or version request
            // tells the user that the server is out of reach and closes the gate.
            if (getClassName(msg).equals(CheckVersionEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    // The reply string is parsed as UTF-8 XML. Only the children of the first
                    // check_app_version element are handed to mVersion, and without that element
                    // nothing further happens, so no screen or dialog is set up.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document document = builder.parse(is);
                        Element root = document.getDocumentElement();
                        NodeList xml_response = root.getElementsByTagName("check_app_version");
                        if (xml_response.getLength() > 0) {
                            NodeList children = xml_response.item(0).getChildNodes();
                            mVersion.setDatas(children);

                            // The version is stored through Utility before branching, so it is
                            // kept whichever path follows, even if the pattern check later fails.
                            Utility.setVersion(mVersion);
                            // A user already marked adult who has a lock pattern skips the warning
                            // screen and must draw the pattern first. The outcome comes back
                            // through CallbackResultReceiver rather than onActivityResult, because
                            // the activity is launched with plain startActivity.
                            if (Utility.getIsAdult(WarningActivity.this)) {
                                if (Utility.getLockPatternIsOn(WarningActivity.this)) {
                                    mAutoIn = true;
                                    Intent lockPatternIntent = new Intent(WarningActivity.this, LockPatternActivity.class);
                                    lockPatternIntent.setAction(LockPatternActivity.ACTION_COMPARE_PATTERN);
                                    // With a null handler, ResultReceiver calls onReceiveResult
                                    // directly on the thread that sends the result rather than
                                    // posting it through a Handler.
                                    CallbackResultReceiver receiver = new CallbackResultReceiver(null);
                                    lockPatternIntent.putExtra(LockPatternActivity.EXTRA_RESULT_RECEIVER, receiver);
                                    startActivity(lockPatternIntent);
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                } else {
                                    mAutoIn = false;
                                    // An adult flag without a lock pattern still gets the full
                                    // warning screen, the same as the branch for users not yet
                                    // marked adult. mAutoIn false makes the later button in an
                                    // optional update dialog only dismiss it.
                                    setContentView(R.layout.activity_warning);

                                    mScrollView = (ScrollView) findViewById(R.id.scroll);
                                    mBtnIsAdult = (RelativeLayout) findViewById(R.id.btn_get_in);
                                    mBtnQuit = (RelativeLayout) findViewById(R.id.btn_get_quit);
                                    mTxtVersion = (TextView) findViewById(R.id.txtVersion);

                                    mBtnIsAdult.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Saving the adult flag makes later launches take the
                                            // adult branch above, which leads to the pattern check
                                            // whenever a lock pattern is on.
                                            Utility.setIsAdult(WarningActivity.this, true);
                                            Intent intent = new Intent(WarningActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                            finish();
                                        }
                                    });

                                    mBtnQuit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });

                                    // Returning true consumes every touch before the ScrollView
                                    // can handle it, so the warning text cannot be scrolled by
                                    // touch.
                                    mScrollView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return true;
                                        }
                                    });

                                    // With isRunning true, type 0 shows nothing and leaves the
                                    // warning buttons in charge, while types 1 and 2 put their
                                    // dialog over the warning screen.
                                    showUpdate(true);

                                    // The installed versionName of this app's own package is
                                    // formatted into the warning_version string for display.
                                    String version = getPackageManager().getPackageInfo(
                                            getPackageName(), 0).versionName;
                                    String newVersion = String.format(getString(R.string.warning_version), version);
                                    mTxtVersion.setText(newVersion);
                                }
                            } else {
                                mAutoIn = false;
                                // Users not yet marked adult get the same warning setup and wiring
                                // as the no-pattern branch above.
                                setContentView(R.layout.activity_warning);

                                mScrollView = (ScrollView) findViewById(R.id.scroll);
                                mBtnIsAdult = (RelativeLayout) findViewById(R.id.btn_get_in);
                                mBtnQuit = (RelativeLayout) findViewById(R.id.btn_get_quit);
                                mTxtVersion = (TextView) findViewById(R.id.txtVersion);

                                mBtnIsAdult.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Accepting here also stores the adult flag, which routes
                                        // later launches into the adult branch.
                                        Utility.setIsAdult(WarningActivity.this, true);
                                        Intent intent = new Intent(WarningActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                        finish();
                                    }
                                });

                                mBtnQuit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });

                                mScrollView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return true;
                                    }
                                });

                                showUpdate(true);

                                String version = getPackageManager().getPackageInfo(
                                        getPackageName(), 0).versionName;
                                String newVersion = String.format(getString(R.string.warning_version), version);
                                mTxtVersion.setText(newVersion);
                            }


                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(WarningActivity.this, R.string.dialog_connect_err, Toast.LENGTH_LONG).show();
                    finish();
                }
            } else if (getClassName(msg).equals(GetSystemTimeEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document document = builder.parse(is);
                        Element root = document.getDocumentElement();
                        // Only the first child of the first get_time element is checked. It must
                        // be an element named time, so a whitespace text node in front of it fails
                        // the name check and nothing is stored.
                        NodeList xml_response = root.getElementsByTagName("get_time");
                        Node item = xml_response.item(0);
                        NodeList children = item.getChildNodes();
                        String s = "";
                        if (children.item(0).getNodeName().equals("time")) {
                            // On API 10 and below, the text is joined from every child node of the
                            // time element; for example, text split into nodes "12" and "34" gives
                            // "1234". Newer versions read only the first child's value.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                                s = new String();
                                for (int i = 0; i < children.item(0).getChildNodes().getLength(); i++)
                                    s += children.item(0).getChildNodes().item(i).getNodeValue();
                            } else {
                                if (children.item(0).getFirstChild() != null)
                                    s = children.item(0).getFirstChild().getNodeValue();
                            }
                            BelleRoLog.e("Service time" + s);
                            // The server time itself, parsed as a long, is what is passed to
                            // setTimeDiff.
                            Utility.setTimeDiff(Long.valueOf(s));
                        }

                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failed time request never sends the version check chained to it.
                    Toast.makeText(WarningActivity.this, R.string.dialog_connect_err, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    };

    /**
     * Receives the pattern check from LockPatternActivity. A correct pattern continues into
     * showUpdate, and any other result code closes this activity.
     */
    public class CallbackResultReceiver extends ResultReceiver {

        public CallbackResultReceiver(android.os.Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == RESULT_OK) {
                // Passing false lets type 0 go straight to MainActivity, because this path never
                // shows the warning screen with its own enter button.
                showUpdate(false);
            } else {
                //invalid pattern
                finish();
            }
        }

    }

    /**
     * Acts on the server's version type. "0" opens MainActivity only when isRunning is false, "1"
     * shows an update dialog with a later option, and "2" shows one that can only update. Any
     * other type, or "0" with isRunning true, does nothing here.
     */
    void showUpdate(boolean isRunning) {
        if (mVersion.type.equals("0") && !isRunning) {
            Intent intent = new Intent(WarningActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        } else if (mVersion.type.equals("1")) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(mVersion.android_2.message)
                    .setPositiveButton(getString(R.string.dialog_update), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String url = mVersion.android_2.website;

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);

                            finish();
                        }
                    })

                    .setNegativeButton(getString(R.string.dialog_later), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // mAutoIn decides the outcome. On the lock-pattern path, later moves
                            // on to MainActivity. On the warning path it only dismisses the
                            // dialog, leaving the enter and quit buttons to the user.
                            if (mAutoIn) {
                                Intent intent = new Intent(WarningActivity.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    })

                    .show();
        } else if (mVersion.type.equals("2")) {
            // Forced update. There is no negative button, and back does not cancel the dialog.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(mVersion.android_2.message)
                    .setPositiveButton(getString(R.string.dialog_update), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Same scheme handling as the optional dialog. Because updating
                            // finishes this activity, a forced update never reaches MainActivity
                            // from this dialog.
                            String url = mVersion.android_2.website;

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);

                            finish();
                        }
                    })
                    .show();
        }
    }

}
