/*
 * Shows a payment page in a WebView after first fetching the user's payment details from the
 * connection service. onCreate enables JavaScript and queues a PayInfoDataEvent whose reply
 * reaches mHandler. The handler parses the reply as UTF-8 XML, hands the children of the first
 * "list" element to PayInfoObject, and POSTs its user id, product type and token to PAY_URL.
 */
package com.bellero.ibiza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.PayInfoDataEvent;
import com.bellero.ibiza.model.PayInfoObject;
import com.bellero.ibiza.tool.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WebViewActivity extends Activity {

    WebView myWebView;

    /**
     * Both URLs are built from Utility.getServer() when the class loads and point to the same
     * page.
     */
    public static final String DEMO_URL = "http://" + Utility.getServer() + "/OttWeb/web/paymentMonOption.html";
    public static final String PAY_URL = "http://" + Utility.getServer() + "/OttWeb/web/paymentMonOption.html";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        myWebView = (WebView) findViewById(R.id.webview);

        myWebView.getSettings().setJavaScriptEnabled(true);

        // Nothing is loaded into the WebView until the reply arrives, so it stays empty until
        // then.
        PayInfoDataEvent event = new PayInfoDataEvent(this);
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event, this);
    }

    /**
     * Only message code 10001 is handled; every other code is ignored.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // do not expand entity references from the server response
                    dbf.setExpandEntityReferences(false);

                    try {
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream((((String) msg.obj).getBytes("utf-8"))));
                        Document doc = db.parse(is);

                        NodeList nodeLst = doc.getDocumentElement().getElementsByTagName("list");
                        // If the reply has no "list" element, no page is loaded.
                        if (nodeLst.getLength() > 0) {
                            PayInfoObject obj = new PayInfoObject();
                            obj.setDatas(nodeLst.item(0).getChildNodes());
                            // A plain WebViewClient keeps link navigation inside this WebView.
                            myWebView.setWebViewClient(new WebViewClient());
                            // The body is key=value pairs joined by '&', turned into bytes with
                            // the platform default charset.
                            String postData = "user_id=" + obj.getUser_id() + "&prod_type=" + obj.getProd_type() + "&token=" + obj.getToken();
                            myWebView.postUrl(PAY_URL, postData.getBytes());
                        }
                    } catch (SAXException e) {
                        // Parse and read errors are only printed, and the WebView stays blank.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
