/*
 * Home screen that, on creation, sets up the video player's controller factory and queues a status
 * check and an announcement request on the shared ConnectionService. It also records a screen view
 * with both analytics libraries. Replies reach mHandler, which acts only on a successful
 * announcement reply: it parses the reply body as XML and, when the status, type and export fields
 * match, shows the announcement text in a custom dialog. The static tracker is shared by every
 * instance of this activity and is created lazily by getDefaultTracker, which onCreate must call
 * before it uses sTracker directly.
 */
package com.bellero.ibiza.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.CheckStatusEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetAnnouncementEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tcking.github.com.giraffeplayer2.MediaController;
import tcking.github.com.giraffeplayer2.PlayerManager;
import tcking.github.com.giraffeplayer2.VideoInfo;

public class MainActivity extends BaseActivity {

    //Firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    private static GoogleAnalytics sAnalytics;
    /**
     * Static, so a single tracker is kept across activity instances; it is null until
     * getDefaultTracker first runs.
     */
    private static Tracker sTracker;

    /**
     * Synchronized, so two concurrent first calls cannot each build a tracker. The first call
     * creates the tracker from the GoogleAnalytics instance, and every later call returns that
     * same cached object.
     */
    synchronized public Tracker getDefaultTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

        if (sTracker == null) {
            sTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return sTracker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every video the player opens asks this generator for its controller, and it returns null
        // each time, so no MediaController object is supplied.
        PlayerManager.getInstance().setMediaControllerGenerator(new PlayerManager.MediaControllerGenerator() {
            @Override
            public MediaController create(Context context, VideoInfo info) {
                    return null;
            }
        });
        // No handler is attached to this event here, unlike the announcement request below.
        CheckStatusEvent event = new CheckStatusEvent(this);
        ConnectionService.getInstance().addAction(event, this);

        //取得公告
        GetAnnouncementEvent announcementEvent = new GetAnnouncementEvent();
        // Attaching mHandler routes the announcement reply into dispatchMessage below.
        announcementEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(announcementEvent,this);

        // Must come before the next line, because sTracker stays null until this call creates it.
        getDefaultTracker();
        sTracker.setScreenName("首頁");
        sTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(2,"3").build());

        //Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "首頁",null);

    }

    /**
     * Receives replies for queued events. getClassName(msg) tells which event a message belongs
     * to, so replies from any other event type fall through with no effect.
     */
    EventHandler mHandler = new EventHandler(){

        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(GetAnnouncementEvent.class.getName())) {
                // Only SUCCESS replies are parsed; any other what code is dropped silently.
                if(msg.what == ConnectionPostEvent.SUCCESS){
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        // msg.obj is cast to the raw XML response string and encoded as UTF-8
                        // bytes for the parser. A non-String obj would throw ClassCastException,
                        // which the catch clauses below do not cover.
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                        Element rootElement = doc.getDocumentElement();
                        NodeList nodeList_status = rootElement.getElementsByTagName("status");
                        if(nodeList_status.getLength()> 0){
                            // Only the first status element is read, and it must hold a text child
                            // for getNodeValue to work.
                            if(nodeList_status.item(0).getFirstChild().getNodeValue().equals("N001")) {

                                // ann_type, export_type and announcement are each taken from the
                                // first matching element anywhere under the root. Once the status
                                // matches, each of them is expected to exist.
                                String ann_type = rootElement.getElementsByTagName("ann_type").item(0).getFirstChild().getNodeValue();
                                //按鈕公告 不顯示
                                if(ann_type.equals("3")) return;

                                // A dialog is shown only for export_type "1"; any other value
                                // leaves the reply unused.
                                String export_type = rootElement.getElementsByTagName("export_type").item(0).getFirstChild().getNodeValue();
                                //立即報平安公告
                                if(export_type.equals("1")) {
                                    String announcementstr =rootElement.getElementsByTagName("announcement").item(0).getFirstChild().getNodeValue();
                                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                                    // Inflated with no parent because the dialog provides the
                                    // container through setView.
                                    View newView =inflater.inflate(R.layout.dialog_msg,null);
                                    TextView textView = (TextView)newView.findViewById(R.id.alert_msg);
                                    textView.setText(announcementstr);
                                   // show() builds and displays the dialog in one step. The dialog
                                   // is final so the click listener below can dismiss it.
                                   final AlertDialog customDialog =  new AlertDialog.Builder(MainActivity.this).setView(newView).show();
                                    // Sized after show() so the size applies to the window that is
                                    // now showing; Window.setLayout takes pixels, not dp.
                                    customDialog.getWindow().setLayout(900,600);
                                    customDialog.setCancelable(true);
                                    // Besides back or an outside touch, which setCancelable(true)
                                    // allows, this button is the in-view way to close the dialog.
                                    Button button = (Button)newView.findViewById(R.id.alert_cancel);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customDialog.dismiss();
                                        }
                                    });
                                }

                            }
                        }

                    } catch (SAXException e) {
                        // A parse failure is only printed, so the user sees no dialog and no
                        // error.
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
