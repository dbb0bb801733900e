/*
 * Runs network request events on a shared pool of worker threads and can show a retry dialog for a
 * failed event. getInstance creates the shared instance lazily. The constructor also sets that
 * instance, so a later construction replaces what getInstance returns. addAction queues an event's
 * post on the pool. pushErrorMsg does nothing until setErrorMsg has given it an activity.
 */
package com.bellero.ibiza.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConnectionService {
	/**
	 * Caps concurrent requests at five; further events wait in the pool's queue.
	 */
	private static final int MAX_CONNECTION = 5;
	
	private static ConnectionService mConnectionService = null;
	private Executor mConnectionPool = Executors.newFixedThreadPool(MAX_CONNECTION);
	
	private Activity mActivity;
	
	public ConnectionService(){
		mConnectionService = this;
	}
	
	public static ConnectionService getInstance(){
		if(mConnectionService == null)
			new ConnectionService();
		
		return mConnectionService;
	}
	
	public void addAction(final ConnectionPostEvent event){
		// The Thread is used only as a Runnable: the pool calls its run on a pool worker and never
		// starts it.
		mConnectionPool.execute(new Thread(new Runnable() {
			
			@Override
			public void run() {
				event.post();
			}
		}));
	}
	
	/**
	 * Gives the event the context it posts with, then queues it.
	 */
	public void addAction(ConnectionPostEvent event, Context context){
		event.setContext(context);
		addAction(event);
	}
	
	public void setErrorMsg(Activity activity){
		mActivity = activity;
	}
	
	public void pushErrorMsg(final ConnectionPostEvent event){
		if(mActivity != null){
			// The dialog is built on the UI thread because pushErrorMsg may be called from a pool
			// worker.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					new AlertDialog.Builder(mActivity)
					.setTitle(mActivity.getResources().getString(R.string.dialog_title))
					.setMessage(mActivity.getResources().getString(R.string.dialog_connect_err))
					.setPositiveButton(mActivity.getResources().getString(R.string.dialog_reconnect), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reconnect re-queues the same event object, so it posts again with
							// its existing parameters and handler.
							getInstance().addAction(event);
						}
					})
					.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					}).show();
				}
			});
		}
	}
}
