/*
 * Shows one order or point record, passed in through the "order" extra. For type 0 it fetches the
 * record again by order_id with GetOrderListEvent and fills the fields, including the status, from
 * the reply. For other types it fills the fields straight from the passed object and sends no
 * request. mHandler accepts replies from both event classes, but this screen sends only
 * GetOrderListEvent.
 */
package com.bellero.ibiza;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetOrderListEvent;
import com.bellero.ibiza.connection.event.GetPointListEvent;
import com.bellero.ibiza.object.OrderRecordObject;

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

public class OrderRecordDetailActivity extends BaseActivity {

	private ImageView mBtnBack;
	private OrderRecordObject mOrder;
	private TextView txtDetailDate,txtDetailNumber,txtDetailContent,txtDetailMoney,txtDetailElse,txtDetailStatus;
	private int mType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_record_detail);
		txtDetailStatus = (TextView)findViewById(R.id.txtDetailStatus);
		txtDetailDate = (TextView)findViewById(R.id.txtDetailDate);
		txtDetailNumber = (TextView)findViewById(R.id.txtDetailNumber);
		txtDetailContent = (TextView)findViewById(R.id.txtDetailContent);
		txtDetailMoney = (TextView)findViewById(R.id.txtDetailMoney);
		txtDetailElse= (TextView)findViewById(R.id.txtDetailElse);
		mBtnBack = (ImageView)findViewById(R.id.btnBack);
		// Both branches below read fields of this object, so the "order" extra must be supplied.
		mOrder = (OrderRecordObject)getIntent().getSerializableExtra("order");
		mType = getIntent().getIntExtra("type",0);
		if(mType == 0){
			// Only the order id is given here, and the offset is null; the reply fills the fields
			// in mHandler.
			GetOrderListEvent mEvent = new GetOrderListEvent(this, null, null, mOrder.order_id);
			mEvent.setHandler(mHandler);
			ConnectionService.getInstance().addAction(mEvent);
		}
		else{
			// Point records are shown from the passed object with no request, using p_id,
			// event_description and order_points; the status text is left as the layout sets it.
			txtDetailDate.setText(mOrder.order_date);
			txtDetailNumber.setText(mOrder.p_id);
			txtDetailContent.setText(mOrder.event_description);
			txtDetailMoney.setText(mOrder.order_points);
		}
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
		
	}
	EventHandler mHandler = new EventHandler() {
	@Override
    public void dispatchMessage(Message msg){
		if ((getClassName(msg).equals(GetOrderListEvent.class.getName()) || getClassName(msg).equals(GetPointListEvent.class.getName()))) {
            if (msg.what == ConnectionPostEvent.SUCCESS) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					Element ele = doc.getDocumentElement();
					NodeList nl = ele.getElementsByTagName("list");
						// Only the first "list" element is used; with none, the fields keep the
						// text the layout gives them.
						if(nl.getLength() > 0){
						OrderRecordObject mNewObject = new OrderRecordObject();
						mNewObject.setDatas(nl.item(0).getChildNodes());
						
						// mType chooses which fields of the reply to show, matching the two
						// branches in onCreate.
						if(mType == 0){
							txtDetailDate.setText(mNewObject.order_date);
							txtDetailNumber.setText(mNewObject.order_number);
							txtDetailContent.setText(mNewObject.order_content);
							txtDetailMoney.setText(mNewObject.price);
							// An order_trade of "1" shows the success text, and any other value
							// shows the failure text.
							if(mNewObject.order_trade.equals("1"))
							txtDetailStatus.setText(getString(R.string.buy_record_status_success));
							else
							txtDetailStatus.setText(getString(R.string.buy_record_status_fail));
						}
						else{
							txtDetailDate.setText(mNewObject.order_date);
							txtDetailNumber.setText(mNewObject.p_id);
							txtDetailContent.setText(mNewObject.event_description);
							txtDetailMoney.setText(mNewObject.order_points);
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
