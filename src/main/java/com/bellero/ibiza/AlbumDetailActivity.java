/*
 * Shows one title's album page. onCreate reads the "movie" extra and the optional "part" extra,
 * then fills the title bar from them. It then shows a loading HUD and queues a GetAlbumDetailEvent
 * on ConnectionService, with mHandler as its handler. When that event answers, mHandler closes the
 * HUD. On SUCCESS it parses the XML reply into mAlbum, writes its fields into the detail views,
 * loads the cover and refreshes the video list. The list and the detail views share mAlbum, which
 * only that reply fills.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.adapter.TwoItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetAlbumDetailEvent;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.MovieResultObject;
import com.bellero.ibiza.object.PartitionObject;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.AllListView;
import com.bellero.ibiza.widget.ProgressHUD;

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

/**
 * Album page of one title (the "movie" extra; "part" optionally names the partition it was opened
 * from): cover and details from get_entity_file_result, and the title's videos (entity files), each
 * opening MovieDetailActivity.
 */
public class AlbumDetailActivity extends BaseActivity {

    private Context mContext;
    private ProgressHUD mProgressHUD;
    private MovieObject mMovieObject;
    private PartitionObject mPartitionObject;
    /**
     * Created up front so that its movieObjectList exists before onCreate sets the adapter; the
     * handler clears and refills that same list.
     */
    private MovieResultObject mAlbum = new MovieResultObject();

    private ImageView mBtnBack, mCover;
    private TextView mTitle, mTitleDetail, mPerformerDetail, mNumberDetail, mKaishaDetail, mTimeDetail, mContentDetail;
    private ScrollView mScrollView;
    private AllListView mContentList;
    private TwoItemAdapter mContentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        mContext = this;
        // Both extras are read as Serializable. "movie" is used below without a check, so the
        // caller must supply it, while "part" may be absent.
        mMovieObject = (MovieObject) getIntent().getSerializableExtra("movie");
        mPartitionObject = (PartitionObject) getIntent().getSerializableExtra("part");

        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mTitle = (TextView) findViewById(R.id.txtMovieTitle);
        mCover = (ImageView) findViewById(R.id.imgPerformer);
        mTitleDetail = (TextView) findViewById(R.id.txtVideoName);
        mPerformerDetail = (TextView) findViewById(R.id.txtPerformer);
        mNumberDetail = (TextView) findViewById(R.id.txtNumber);
        mKaishaDetail = (TextView) findViewById(R.id.txtKaisha);
        mTimeDetail = (TextView) findViewById(R.id.txtTime);
        mContentDetail = (TextView) findViewById(R.id.txtVideoDetail);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mContentList = (AllListView) findViewById(R.id.listContentMovie);

        mContentAdapter = new TwoItemAdapter(this);
        // The adapter is handed the list that the handler later clears and refills before calling
        // notifyDataSetChanged, so the rows appear without setting a new list.
        mContentAdapter.setmDatas(mAlbum.movieObjectList);
        mContentList.setAdapter(mContentAdapter);

        // When the page is opened from a partition, the bar shows the partition's group_name;
        // otherwise it shows the title's own name. The detail name starts from the extra and is
        // overwritten by the server's value once the reply arrives.
        mTitle.setText(mPartitionObject != null ? mPartitionObject.group_name : mMovieObject.movie_name_tw);
        mTitleDetail.setText(mMovieObject.movie_name_tw);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        mProgressHUD = new ProgressHUD(mContext);
        mProgressHUD.setMessage(getString(R.string.progress_loading));
        // The HUD stays up until mHandler receives the GetAlbumDetailEvent answer, whatever its
        // result.
        mProgressHUD.show();

        // The request names the title by the movie, performer and issuer ids taken from the extra.
        GetAlbumDetailEvent getAlbumDetailEvent = new GetAlbumDetailEvent(mContext, mMovieObject.movie_id, mMovieObject.performer_id, mMovieObject.issuer_id);
        getAlbumDetailEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(getAlbumDetailEvent);
    }

    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The handler reacts only to messages from GetAlbumDetailEvent, matched by class name.
            if (getClassName(msg).equals(GetAlbumDetailEvent.class.getName())) {
                // The HUD is closed on every answer of the event, failed or not; only SUCCESS goes
                // on to parsing.
                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder dombuider = domfac.newDocumentBuilder();
                        // The reply string is parsed from its UTF-8 bytes into a DOM document.
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("get_entity_file_result");
                        // Without a get_entity_file_result element, the page keeps what onCreate
                        // showed and the list stays as it was.
                        if (list.getLength() == 0) {
                            return;
                        }
                        // The list is cleared before setDatas reads the first result element's
                        // children into mAlbum, so entries from an earlier answer do not stay in
                        // it.
                        mAlbum.movieObjectList.clear();
                        mAlbum.setDatas(list.item(0).getChildNodes());

                        mTitleDetail.setText(mAlbum.movie_name_tw);
                        mPerformerDetail.setText(getString(R.string.detail_performer) + mAlbum.performer_name_tw);
                        mNumberDetail.setText(getString(R.string.detail_number) + mAlbum.movie_album_number);
                        mKaishaDetail.setText(getString(R.string.detail_kaisha) + mAlbum.issuer_name_tw);
                        // The issue time goes through Utility.getDate before it is shown after the
                        // detail_time label.
                        mTimeDetail.setText(getString(R.string.detail_time) + Utility.getDate(mAlbum.movie_issuertime));
                        mContentDetail.setText(mAlbum.movie_introduction_tw);
                        // The cover is loaded only for a non-empty movie_file; otherwise mCover
                        // keeps what it already shows.
                        if (!mAlbum.movie_file.equals("")) {
                            Picasso.with(mContext).load(mAlbum.movie_file).into(mCover);
                        }
                        mContentAdapter.notifyDataSetChanged();
                        // Called after notifyDataSetChanged so that it works on the refreshed
                        // rows; the scroll view is then put back at its top.
                        Utility.setListViewHeightBasedOnChildren(mContentList);
                        mScrollView.scrollTo(0, 0);
                    } catch (SAXException e) {
                        // A parse failure is only logged; the HUD is already closed and the page
                        // keeps the extra's data.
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
