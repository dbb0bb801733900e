/*
 * Asks the server for the downloadable apps once the view exists, then builds one card per list
 * element of the XML reply and appends it to layApps. The request goes through ConnectionService
 * with mEventHandler attached, so cards are built only when that handler gets a successful
 * GetApkDownloadInfoEvent reply. Each card's click opens the app's download URL with an
 * ACTION_VIEW intent.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellero.ibiza.MemberSubChannelPresenter;
import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetApkDownloadInfoEvent;
import com.bellero.ibiza.model.DownloadObject;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DOWNLOAD_IBIZA: the apps of get_apk_download_info as cards (MemberSubChannelPresenter); a chosen card
 * hands its app_download_url to the system.
 */
public class DownloadFragment extends Fragment {

    /**
     * Set in onViewCreated before the request is sent, because the reply handler adds every card
     * here.
     */
    private LinearLayout layApps;
    /**
     * One presenter creates and binds every card; it is given DownloadObject items.
     */
    private Presenter mPresenter = new MemberSubChannelPresenter();

    public DownloadFragment() {

    }

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fragment_download, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layApps = (LinearLayout) view.findViewById(R.id.layApps);
        GetApkDownloadInfoEvent event = new GetApkDownloadInfoEvent(getActivity());
        event.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(event, getActivity());
    }

    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Replies of other events and failed replies are ignored; for the accepted ones
            // msg.obj holds the XML reply text.
            if (getClassName(msg).equals(GetApkDownloadInfoEvent.class.getName()) && msg.what == ConnectionPostEvent.SUCCESS) {
                try {
                    // Parses the reply as UTF-8 XML. A parse or cast failure falls to the catch
                    // and leaves layApps with whatever cards were added before it.
                    Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))).getDocumentElement();
                    NodeList appNodes = element.getElementsByTagName("list");
                    for (int i = 0; i < appNodes.getLength(); i++) {
                        // Final so the click listener below keeps its own app; each card gets a
                        // fresh object.
                        final DownloadObject app = new DownloadObject();
                        // Copies child elements such as app_download_url into the same-named
                        // fields; a missing element leaves that field empty.
                        app.setDatas(appNodes.item(i).getChildNodes());
                        Presenter.ViewHolder holder = mPresenter.onCreateViewHolder(layApps);
                        mPresenter.onBindViewHolder(holder, app);
                        layApps.addView(holder.view);
                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hands the address to whichever installed app handles ACTION_VIEW
                                // for it, for example a browser for an http address.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApp_download_url())));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
