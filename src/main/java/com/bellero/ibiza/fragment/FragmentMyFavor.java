/*
 * Shows the user's favourite movies as a paged list with an edit mode for removing entries.
 * onCreateView requests the first page through GetMyFavorEvent when a user is stored, and the
 * list's refresh listener requests later pages from the offset kept in mStart. Replies to both
 * listing and removal arrive at the shared mHandler, which appends parsed MovieObjects to
 * mFavorList, decides whether more pages may be loaded and shows a hint layout when there is
 * nothing to display. Removal sends an AddFavorEvent for the adapter's selected movie, and its
 * reply leaves edit mode. Each request replaces mProgressHUD with a new dialog that the handler
 * dismisses.
 */
package com.bellero.ibiza.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.ibiza.MovieDetailActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.adapter.FavorAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.AddFavorEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetMyFavorEvent;
import com.bellero.ibiza.object.FavorObject;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.ProgressHUD;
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

public class FragmentMyFavor extends Fragment {
    /**
     * Host activity, not the application context, so the item click listener can cast it to
     * Activity for the transition call.
     */
    private Context mContext;

    private ImageView mBtnBack;
    private TextView mBtnEdit;
    private RefreshMoreListView mListView;
    private FavorAdapter mFavorAdapter;
    private TextView mHint;
    private RelativeLayout mHintLayout;
    private RelativeLayout mBtnDelete;
    private RelativeLayout mLayTitle;

    /**
     * Rows received so far, in reply order; item click positions index into this list.
     */
    private List<MovieObject> mFavorList = new ArrayList<>();
    /**
     * Server offset for the next page, kept as a string for the event; "0" marks the first page,
     * which the empty-reply branch checks.
     */
    private String mStart = "0";
    /**
     * True while rows are selectable for removal; item taps then select rows instead of opening
     * the movie.
     */
    private boolean mIsEdit = false;

    private ProgressHUD mProgressHUD;

    /**
     * Shared by every listing and removal request, so replies are told apart by the event class
     * name carried in the message.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The progress dialog is dismissed for any reply, including failures and codes not
            // handled below; mProgressHUD holds the dialog of the latest request.
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }

            if (getClassName(msg).equals(GetMyFavorEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder;
                        try {
                            builder = factory.newDocumentBuilder();
                            Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));

                            Element root = document.getDocumentElement();
                            NodeList info = root.getElementsByTagName("list");
                            // The refresh indicator is stopped as soon as parsing succeeds, before
                            // the rows are examined.
                            mListView.onRefreshComplete();
                            if (info.getLength() > 0) {
                                // Each list element becomes one MovieObject appended after the
                                // rows already loaded, so pages accumulate.
                                for (int i = 0; i < info.getLength(); i++ ) {
                                    MovieObject object = new MovieObject();
                                    object.setDatas(info.item(i).getChildNodes());
                                    mFavorList.add(object);
                                }
                                mListView.setVisibility(View.VISIBLE);
                                mHintLayout.setVisibility(View.GONE);

                                // count defaults to 0 and page to 8 when the reply lacks those
                                // elements. Loading more stays enabled only while count is at
                                // least page: count 8 with page 8 keeps it on, count 5 with page 8
                                // turns it off.
                                int count = 0;
                                if (root.getElementsByTagName("count").item(0) != null) {
                                    count = Integer.valueOf(((Element) root.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue());
                                }
                                int page = 8;
                                if (root.getElementsByTagName("page").item(0) != null) {
                                    page = Integer.valueOf(((Element) root.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue());
                                }
                                if (count < page) {
                                    mListView.setRefreshable(false);
                                } else {
                                    mListView.setRefreshable(true);
                                }

                                // The offset grows by the count element, not by the number of list
                                // elements: from "0" a count of 8 gives "8", and the next request
                                // starts there. With no count element the offset stays the same.
                                int start = Integer.valueOf(mStart);
                                mStart = Integer.toString(start + count);
                                mFavorAdapter.notifyDataSetChanged();
                            } else {
                                // An empty reply on the first page shows the favor_hint2 hint
                                // instead of the list; on a later page it only stops further
                                // loading.
                                if (Integer.parseInt(mStart) == 0) {
                                    mListView.setVisibility(View.GONE);
                                    mHintLayout.setVisibility(View.VISIBLE);
                                    mHint.setText(mContext.getString(R.string.favor_hint2));
                                } else {
                                    mListView.setRefreshable(false);
                                }
                            }

                        } catch (SAXException e) {
                            // A parse failure happens before the onRefreshComplete call above, so
                            // it is repeated here to stop the refresh indicator.
                            mListView.onRefreshComplete();
                            e.printStackTrace();
                        } catch (IOException e) {
                            // Other failures are only printed.
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (getClassName(msg).equals(AddFavorEvent.class.getName())) {
                switch (msg.what) {
                    // Removal replies come back as AddFavorEvent results and are handled only on
                    // SUCCESS.
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder;
                        try {
                            builder = factory.newDocumentBuilder();
                            Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            NodeList favorites = root.getElementsByTagName("add_entity_file_favorites");
                            // Only the first add_entity_file_favorites element is read; without
                            // one nothing changes, edit mode included.
                            if (favorites.getLength() != 0) {
                                FavorObject object = new FavorObject();
                                object.setDatas(favorites.item(0).getChildNodes());
                                // On success the adapter's delete() runs, then edit mode is left
                                // with the same steps as pressEdit, and the server's message from
                                // the reply is shown as a toast.
                                mFavorAdapter.delete();
                                mIsEdit = false;
                                mBtnDelete.setVisibility(View.GONE);
                                mFavorAdapter.clear();
                                mFavorAdapter.setEdit(false);
                                Toast.makeText(mContext, object.message, Toast.LENGTH_SHORT).show();
                                // The empty check reads mFavorList after delete() and shows the
                                // same hint as an empty first page.
                                if (mFavorList.size() == 0) {
                                    mListView.setVisibility(View.GONE);
                                    mHintLayout.setVisibility(View.VISIBLE);
                                    mHint.setText(mContext.getString(R.string.favor_hint2));
                                }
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

    public FragmentMyFavor() {
    }

    public static FragmentMyFavor newInstance() {
        return new FragmentMyFavor();
    }

    /**
     * Toggles edit mode for callers outside this fragment, with the same steps as the edit button;
     * it needs onCreateView to have run because it uses the bound delete button and adapter.
     * Entering shows the delete button, and leaving hides it and calls clear() on the adapter
     * before edit mode is switched off.
     */
    public void pressEdit() {
        if (!mIsEdit) {
            mIsEdit = true;
            mBtnDelete.setVisibility(View.VISIBLE);
            mFavorAdapter.setEdit(true);
            mFavorAdapter.notifyDataSetChanged();
        } else {
            mIsEdit = false;
            mBtnDelete.setVisibility(View.GONE);
            mFavorAdapter.clear();
            mFavorAdapter.setEdit(false);
            mFavorAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_my_favor, container, false);
        mBtnBack = (ImageView) view.findViewById(R.id.btnBack);
        mBtnEdit = (TextView) view.findViewById(R.id.btnEdit);
        mListView = (RefreshMoreListView) view.findViewById(R.id.listMyFavor);
        mHint = (TextView) view.findViewById(R.id.txtHint);
        mHintLayout = (RelativeLayout) view.findViewById(R.id.layNoFavor);
        mBtnDelete = (RelativeLayout) view.findViewById(R.id.btnDelete);
        mLayTitle = (RelativeLayout) view.findViewById(R.id.layTitle);
        // The layout's own title bar is hidden inside this fragment.
        mLayTitle.setVisibility(View.GONE);

        mFavorAdapter = new FavorAdapter(mContext);
        // The adapter is handed mFavorList before it is attached, and the handler calls
        // notifyDataSetChanged after appending to that same list.
        mFavorAdapter.setDatas(mFavorList);
        mListView.setAdapter(mFavorAdapter);


        // Same toggle as pressEdit.
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsEdit) {
                    mIsEdit = true;
                    mBtnDelete.setVisibility(View.VISIBLE);
                    mFavorAdapter.setEdit(true);
                    mFavorAdapter.notifyDataSetChanged();
                } else {
                    mIsEdit = false;
                    mBtnDelete.setVisibility(View.GONE);
                    mFavorAdapter.clear();
                    mFavorAdapter.setEdit(false);
                    mFavorAdapter.notifyDataSetChanged();
                }
            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the adapter reports a movie to delete; otherwise its
                // movie_id, ed_id and ef_id go out with the user's m_id and card_num in an
                // AddFavorEvent.
                final MovieObject object = mFavorAdapter.getDeletObject();
                if (object != null) {
                    mProgressHUD = new ProgressHUD(getActivity());
                    mProgressHUD.setMessage(getString(R.string.progress_loading));
                    mProgressHUD.show();
                    AddFavorEvent action = new AddFavorEvent(mContext, object.movie_id,
                            object.ed_id, object.ef_id, Utility.getUser(mContext).m_id,
                            Utility.getUser(mContext).card_num);
                    action.setHandler(mHandler);
                    ConnectionService.getInstance().addAction(action);
                }
            }
        });

        // Without a stored user no request is made, mProgressHUD stays unset, and the favor_hint1
        // hint replaces the list.
        if (Utility.getUser(mContext) != null) {
            mProgressHUD = new ProgressHUD(getActivity());
            mProgressHUD.setMessage(getString(R.string.progress_loading));
            mProgressHUD.show();
            GetMyFavorEvent action = new GetMyFavorEvent(mContext, Utility.getUser(mContext).m_id,
                    Utility.getUser(mContext).card_num, mStart);
            action.setHandler(mHandler);
            ConnectionService.getInstance().addAction(action);
        } else {
            mListView.setVisibility(View.GONE);
            mHintLayout.setVisibility(View.VISIBLE);
            mHint.setText(mContext.getString(R.string.favor_hint1));
        }

        mListView.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh asks for the next page from the current mStart, behind a new
                // progress dialog.
                mProgressHUD = new ProgressHUD(getActivity());
                mProgressHUD.setMessage(getString(R.string.progress_loading));
                mProgressHUD.show();
                GetMyFavorEvent action = new GetMyFavorEvent(mContext,
                        Utility.getUser(mContext).m_id, Utility.getUser(mContext).card_num, mStart);
                action.setHandler(mHandler);
                ConnectionService.getInstance().addAction(action);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode a tap opens the movie's detail screen with the row's
                // MovieObject as the "movie" extra; FLAG_ACTIVITY_NO_HISTORY keeps that screen out
                // of the back stack once the user leaves it.
                if (!mIsEdit) {
                    Intent intent = new Intent(mContext, MovieDetailActivity.class);
                    intent.putExtra("movie", mFavorList.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    // In edit mode a tap only marks the row in the adapter; the delete button then
                    // acts on whatever getDeletObject returns.
                    mFavorAdapter.setSelect(position);
                }
            }
        });
        return view;
    }
}
