/*
 * Relays any Message to every listener in a static list. sendHandleMessage passes the Message to a
 * static MyHandler, which ignores its contents and makes the singleton call onMessage on each
 * registered listener, in the order they were registered. The handler runs on the Looper of the
 * thread that created it. handleMessage dereferences messageService, which only getInstance
 * assigns, so getInstance must have run before the first message is handled.
 */
package com.weldano.android.brandranking.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class MessageService{
	private final static String TAG = "MessageService";
	
	public OnGetMessage getOnGetMessage() {
		return onGetMessage;
	}
	public void setOnGetMessage(OnGetMessage onGetMessage) {
		this.onGetMessage = onGetMessage;
	}
	/**
	 * Separate from the static list: notifyObserver never calls this listener.
	 */
	private OnGetMessage onGetMessage;
	private  static MessageService messageService;
	
	private static MyHandler handler;
	private static ArrayList<OnGetMessage> messages = new ArrayList<OnGetMessage>();
	private MessageService(Context context){
		handler=new MyHandler();
	}
	/**
	 * Every construction replaces the static handler, so later messages go to the Looper of the
	 * thread that built the newest instance.
	 */
	public MessageService() {
		handler=new MyHandler();
	}

	public static MessageService getInstance() {
		if (messageService == null) {
			messageService = new MessageService();
		}
		return messageService;
	}

	public static void sendHandleMessage(Message mss){
		System.out.println();
		if(handler==null){
			handler=new MyHandler();
		}
		handler.sendMessage(mss);
	}
	/**
	 * Duplicates are kept, so a listener registered twice gets onMessage twice per message.
	 * ArrayList.remove in unRegisterGetMessageObserver drops only the first occurrence.
	 */
	public static void registerGetMessageServer(OnGetMessage messServer) {
		if (messages == null)
			messages = new ArrayList<OnGetMessage>();
		messages.add(messServer);
	}

	public static void unRegisterGetMessageObserver(OnGetMessage observer) {
		if (messages != null) {
			messages.remove(observer);
			Log.e(TAG, "已经解除观察");
		}
	}
	private void notifyObserver() {

		if (messages != null && messages.size() > 0) {
			for (OnGetMessage mess : messages) {
				mess.onMessage();
			}
		}

	}
	
	

	private static class MyHandler extends Handler{

		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			messageService.notifyObserver();

		}
		
	};
	public static interface OnGetMessage{
		public void  onMessage();
	}
}
