/*
 * Lists movie categories: onCreateView binds a CategoryAdapter to mCategories and queues a
 * GetMovieTagListEvent on ConnectionService, and mHandler refills that list from the XML reply and
 * notifies the adapter. The screen view is reported to MyGoogleAnalytics each time the view is
 * created.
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
import android.widget.ListView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.adapter.CategoryAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetMovieTagListEvent;
import com.bellero.ibiza.object.TagObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;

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

public class FragmentCategory extends Fragment {
    private ListView mListView;
    private CategoryAdapter mCategoryAdapter;
    private LayoutInflater mInflater;
    /**
     * The handler only mutates this list and never reassigns it.
     */
    private List<TagObject> mCategories = new ArrayList<>();
    private Context mContext;
    public static FragmentCategory newInstance(){
        return new FragmentCategory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports the screen name to analytics on every view creation, recreations included.
        MyGoogleAnalytics.screenListener(getActivity(), "C1");
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        mContext = getActivity().getApplicationContext();
        mListView = (ListView)view.findViewById(R.id.listCategory);
        mCategoryAdapter = new CategoryAdapter(getActivity());
        // The adapter gets this same list, so the handler only refills it and calls
        // notifyDataSetChanged.
        mCategoryAdapter.setmDatas(mCategories);
        mListView.setAdapter(mCategoryAdapter);
        // The event is built with the application context and a null second argument, and its
        // reply arrives in mHandler; a new request is queued each time the view is created.
        GetMovieTagListEvent event = new GetMovieTagListEvent(mContext, null);
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);
        return  view;
    }

    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if(getClassName(msg).equals(GetMovieTagListEvent.class.getName())) {
                // Only ConnectionPostEvent.SUCCESS replies are parsed; failures leave the current
                // categories on screen.
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = null;
                    try {
                        builder = db.newDocumentBuilder();
                        Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = document.getDocumentElement();
                        NodeList tagList = root.getElementsByTagName("list");
                        // Unlike the coin list, this clear is unconditional, so a reply with no
                        // list elements empties the category list.
                        mCategories.clear();
                        for(int i = 0; i < tagList.getLength(); i++){
                            // getElementsByTagName returns only elements, so the cast to Element
                            // holds for every item.
                            Element tag = (Element)tagList.item(i);
                            TagObject tagObject = new TagObject();
                            tagObject.setDatas(tag.getChildNodes());
                            // The list was emptied above, so a reply for a recreated view
                            // does not add the categories again.
                            mCategories.add(tagObject);
                        }
                        // Runs even when the loop added nothing, so an emptied list is shown as
                        // empty.
                        mCategoryAdapter.notifyDataSetChanged();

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
