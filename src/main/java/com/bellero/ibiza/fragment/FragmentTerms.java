/*
 * Shows one text page from the server, chosen by a type string passed to newInstance. onCreateView
 * reads the type from the arguments, queues a GetProvisionEvent with it, and logs an analytics
 * screen name for types 1, 2 and 3. On a successful reply, the handler shows the text of the first
 * message element in the TextView.
 */
package com.bellero.ibiza.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetProvisionEvent;
import com.bellero.ibiza.tool.MyGoogleAnalytics;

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

public class FragmentTerms extends Fragment {
    private String mType;
    private Context mContext;
    private TextView mContent;
    private LayoutInflater mInflater;
    int mNum = 0;

    /**
     * The type is kept in the arguments bundle, so a fragment the system recreates with its
     * no-argument constructor still finds it in onCreateView.
     */
    public static FragmentTerms newInstance(String type) {
        FragmentTerms fragment = new FragmentTerms();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_terms, container, false);
        mContext = getActivity().getApplicationContext();
        mType = getArguments().getString("type");
        mContent = (TextView) rootView.findViewById(R.id.contents);
        GetProvisionEvent event = new GetProvisionEvent(mContext, mType);
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);
        // The same type string is sent as-is in the request and parsed here as an int for
        // analytics; a non-numeric type makes parseInt throw after the request is already queued.
        mNum = Integer.parseInt(mType);

        // Types 1, 2 and 3 each log their own screen name; any other number logs nothing.
        switch (mNum) {
            case 1:
                MyGoogleAnalytics.screenListener(this.getActivity(), "J3");
                break;

            case 2:
                MyGoogleAnalytics.screenListener(this.getActivity(), "J4");
                break;

            case 3:
                MyGoogleAnalytics.screenListener(this.getActivity(), "J5");
                break;
        }

        return rootView;
    }

    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(GetProvisionEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory
                                .newInstance();
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            Document doc = builder.parse(new InputSource(
                                    new ByteArrayInputStream(((String) msg.obj)
                                            .getBytes("utf-8"))));
                            Element root = doc.getDocumentElement();
                            NodeList messages = root.getElementsByTagName("message");
                            // A reply with no message element leaves the text unchanged.
                            // getTextContent joins all text inside the first message element,
                            // including text in nested elements.
                            if (messages.getLength() != 0) {
                                mContent.setText(messages.item(0).getTextContent());
                            }
                        } catch (SAXException e) {

                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    };
}
