/*
 * Shows a paged list of performers in a RefreshMoreListView. onCreateView queues a
 * GetPerformerListEvent starting at offset mStart, and each refresh callback queues another from
 * the current mStart. The handler parses each list element of a successful reply into a
 * PerformerObject and appends it to mPerformers, the same list the adapter displays. After each
 * page, mStart advances by the reply's count, and further refreshing is turned off when count
 * falls below the page size.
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

import com.bellero.ibiza.R;
import com.bellero.ibiza.adapter.PerformerAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetPerformerListEvent;
import com.bellero.ibiza.object.PerformerObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.widget.RefreshMoreListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FragmentPerformer extends Fragment {
    private Context mContext;
    private RefreshMoreListView mListView;
    private PerformerAdapter mPerformerAdapter;
    private List<PerformerObject> mPerformers = new ArrayList<>();
    /**
     * Offset of the next page as a decimal string, starting at "0". It is sent with every request,
     * used to number entries, and advanced after each successful reply.
     */
    private String mStart = "0";
    private LayoutInflater mInflater;

    public static FragmentPerformer newInstance() {
        return new FragmentPerformer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyGoogleAnalytics.screenListener(this.getActivity(), "D1");
        View rootView = inflater.inflate(R.layout.fragment_performer, container, false);
        mContext = getActivity().getApplicationContext();

        mListView = (RefreshMoreListView) rootView.findViewById(R.id.listPerformer);
        mPerformerAdapter = new PerformerAdapter(getActivity());
        // The adapter holds this same list instance, so entries appended in the handler appear
        // once notifyDataSetChanged is called.
        mPerformerAdapter.setmDatas(mPerformers);
        mListView.setAdapter(mPerformerAdapter);
        GetPerformerListEvent event = new GetPerformerListEvent(mContext, mStart);
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);
        // Each refresh asks from the current mStart, so it loads the page after those already
        // shown rather than reloading from zero; results are appended.
        mListView.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetPerformerListEvent event = new GetPerformerListEvent(mContext, mStart);
                event.setHandler(mHandler);
                ConnectionService.getInstance().addAction(event);
            }
        });
        return rootView;
    }

    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Only SUCCESS replies for GetPerformerListEvent are handled; any other event or
            // status is ignored.
            if (getClassName(msg).equals(GetPerformerListEvent.class.getName())) {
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
                            NodeList items = root.getElementsByTagName("list");
                            // The refresh indicator is stopped as soon as the reply parses, before
                            // the entries are added.
                            mListView.onRefreshComplete();
                            for (int i = 0; i < items.getLength(); i++) {
                                PerformerObject performer = new PerformerObject();
                                Element entry = (Element) items.item(i);
                                performer.setDatas(entry.getChildNodes());
                                // Numbers performers from 1 and continues across pages; with
                                // mStart "18", the third entry of the page gets 18 + (2 + 1) = 21.
                                // This has to run before mStart is advanced below.
                                performer.index = Integer.parseInt(mStart) + (i + 1);
                                mPerformers.add(performer);
                            }
                            // If the count tag is missing, count stays 0, so refreshing is turned
                            // off and mStart does not move. If the page tag is missing, the page
                            // size defaults to 18.
                            int count = 0, page = 18;
                            if (root.getElementsByTagName("count").item(0) != null)
                                count = Integer.valueOf(((Element) root.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue());
                            if (root.getElementsByTagName("page").item(0) != null)
                                page = Integer.valueOf(((Element) root.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue());
                            // Example: count 18 with page 18 keeps refreshing on for the next
                            // page; count 7 means a short, final page and turns it off.
                            if (count < page) {
                                mListView.setRefreshable(false);
                            } else {
                                mListView.setRefreshable(true);
                            }
                            // The offset grows by the count the server reports, not by the number
                            // of list elements actually parsed.
                            mStart = Integer.toString(Integer.valueOf(mStart) + count);
                            mPerformerAdapter.notifyDataSetChanged();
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
