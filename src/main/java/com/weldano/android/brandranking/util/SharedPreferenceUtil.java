/*
 * Keeps app settings in the "Baisiker" preference file: subscribed category ids as a
 * comma-terminated list, push messages as a JSON array, many boolean flags under fixed or prefixed
 * keys, and profile, location and date strings. It also reads a temporary image URI from a
 * separate "ImageTempName" file. Every writer opens an editor, puts its values and commits
 * synchronously, and every reader supplies a default, mostly an empty string, false or "0". The
 * category and push-message methods read the whole stored string, change it and write it back
 * whole.
 */
package com.weldano.android.brandranking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.bean.MyNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferenceUtil {
	private SharedPreferences sp;
	private Context context;

	public SharedPreferenceUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("Baisiker",
				Context.MODE_APPEND);

	}

	/*
	 * 用于保存订阅的二级菜单的id以',' 分开
	 */
	public void saveSecondCategoryIds(String id, boolean flag) {
		// The list is stored as ids that are each followed by a comma, such as "5,3,", with the
		// newest subscription first.
		String secondCategoryIds = sp.getString("secondCategoryIds", "");
		if (flag) { // 取消订阅
			secondCategoryIds = removeId(secondCategoryIds, id);
		} else { // 订阅
			// Removing first keeps an id from appearing twice: with "5,3," stored, subscribing 3
			// gives "5," and then "3,5,".
			secondCategoryIds = removeId(secondCategoryIds, id);
			secondCategoryIds = id + "," + secondCategoryIds;
		}
		MyApplication.setLog("订阅的分类ID------------->" + secondCategoryIds);
		Editor editor = sp.edit();
		editor.putString("secondCategoryIds", secondCategoryIds);
		editor.commit();
	}

	/**
	 * Prepends a comma so the first id is also wrapped as ",id,", replaces every match with a
	 * single comma, then drops the added comma. Removing 3 turns ",5,3," into ",5," and then "5,".
	 * An empty list stays empty.
	 */
	private String removeId(String ids, String id) {
		return ("," + ids).replace("," + id + ",", ",").substring(1);
	}
	
	public void clearSecondCategoryIds(){

		Editor editor = sp.edit();
		editor.putString("secondCategoryIds", "");
		editor.commit();
		
	}

	/* 得到订阅的二级标签id字符串 */
	public String getSecondCategoryIds() {
		String secondCategoryIds = sp.getString("secondCategoryIds", "");
		MyApplication.setLog("订阅的分类ID------------->" + secondCategoryIds);
		// Strips the trailing comma, so callers get "3,5" from "3,5,"; an empty or one-character
		// value returns an empty string.
		if (secondCategoryIds != null && secondCategoryIds.length() > 1)
			return secondCategoryIds.substring(0,
					secondCategoryIds.length() - 1);
		return "";
	}

	/**
	 * 判断当前二级标签id是否在订阅列表内
	 */
	public boolean isSubscribed(String id) {
		String secondCategoryIds = sp.getString("secondCategoryIds", "");
		// Wrapping both sides in commas makes the match exact, so id 5 is not found inside "15,".
		return ("," + secondCategoryIds).contains("," + id + ",");
	}
	
	/**
	  * 保存Push消息
	  * @param content 消息内容
	  */
	 public void savePushMessage(String content) {
	 	String pushMessageStr = sp.getString("pushMessage", "");
	 	try {
	 		JSONArray tempArray;
	 		// When storage is missing or empty, a fresh array is started.
	 		if (pushMessageStr!=null&&!"".equals(pushMessageStr)) {
	 			tempArray = new JSONArray(pushMessageStr);
	 		} else {
	 			tempArray = new JSONArray();
	 		}
	 		JSONArray array = new JSONArray();
	 		JSONObject object = new JSONObject();
		 	// The new message takes the old count as its id and goes to the front, and older
		 	// entries are renumbered 0 to n-1 in their stored order. With [A id 0, B id 1] stored,
		 	// adding C gives [C id 2, A id 0, B id 1].
		 	object.put("id", tempArray.length());
		 	object.put("content", content);
		 	object.put("sendTime", formatDate());
		 	object.put("isRead", false);
		 	array.put(object);
	 		for (int i = 0; i < tempArray.length(); i++) {
	 			tempArray.getJSONObject(i).put("id", i);
	 			array.put(tempArray.get(i));
	 		}
			pushMessageStr = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 	Editor editor = sp.edit();
	 	editor.putString("pushMessage", pushMessageStr);
	 	editor.commit();
	 }
	 
	 private String formatDate() {
	 	// The send time uses local time in the pattern year-month-day hour:minute:second.
	 	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 	return format.format(new Date());
	 }
	  

		/**
		  * 根据id删除Push消息
		  */
		 public void deletePushMessage(int id) {
		 	String pushMessageStr = sp.getString("pushMessage", "");
		 	if (pushMessageStr!=null) {
		 		try {
			 		if (!"".equals(pushMessageStr)) {
			 			JSONArray array = new JSONArray(pushMessageStr);
			 			JSONArray tempArray = new JSONArray();
			 			for (int i = 0; i < array.length(); i++) {		 				
			 				// Every entry with a matching id is dropped, including duplicates;
			 				// nothing is written when storage is empty or fails to parse.
			 				if (array.getJSONObject(i).getInt("id")!=id) {
								tempArray.put(array.get(i));
							}
						}
			 			pushMessageStr = tempArray.toString();
			 			Editor editor = sp.edit();
						editor.putString("pushMessage", pushMessageStr);
						editor.commit();
			 		}
		 		} catch (JSONException e) {
					e.printStackTrace();
				}				 
		 	}
		 }
		 
		 /**
		  * 判断是否有未阅读的Push消息
		  * @return
		  */
		 public boolean hasPushMessage(){
		 	String pushMessageStr = sp.getString("pushMessage", "");
		 	if (pushMessageStr!=null&&!"".equals(pushMessageStr)) {
		 		try {  			
					JSONArray array = new JSONArray(pushMessageStr);
					for (int i = 0; i < array.length(); i++) {
						// getString returns the stored boolean as text, so it matches the "false"
						// that savePushMessage writes.
						String isRead = array.getJSONObject(i).getString("isRead");
						if ("false".equals(isRead)) {
							return true;
						}
					}				
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 	}
		 	return false;
		 }
		 
		 
		 
		 public void readPushMessage() {
		 	String pushMessageStr = sp.getString("pushMessage", "");
		 	if (pushMessageStr!=null&&!"".equals(pushMessageStr)) {
		 		try {
					JSONArray array = new JSONArray(pushMessageStr);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String isRead =object.getString("isRead");
						if ("false".equals(isRead)) {
							object.put("isRead", true);
						}					
					}				
					pushMessageStr = array.toString();	
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 	}
			// Writes back even when nothing was stored, which leaves the empty string in place.
			Editor editor = sp.edit();
			editor.putString("pushMessage", pushMessageStr);
			editor.commit();
		 }
		 
		 
		/**
		 * 清空存储的推送信息 
		 */
		public void clearPushMessage(){
			Editor editor = sp.edit();
			editor.putString("pushMessage", "");
			editor.commit();
		}
		 
	/**
	 * 得到保存推送消息
	 */ 
	public List<MyNews> getPushMessage() {
		String pushMessageStr = sp.getString("pushMessage", "");
		MyApplication.setLog("推送消息---->"+pushMessageStr);
		List< MyNews> list = new ArrayList<>();
		if (pushMessageStr!=null&&!"".equals(pushMessageStr)) {
			// Parsing is handed to Json2Beans with a Gson type token for a list of MyNews; when
			// nothing is stored, the empty list is returned.
			list = Json2Beans.getJsonList(pushMessageStr, new TypeToken<List<MyNews>>(){});
		}
		return list;
	}
	  
	public void setIsBack(boolean flag){
		Editor editor = sp.edit();
		editor.putBoolean("isBack", flag);
		editor.commit();
	}
	
	public  boolean isBack(){
		boolean flag = sp.getBoolean("isBack", false);
		return flag;
	}
	
	public void setSecondAllBack(boolean flag){
		Editor editor = sp.edit();
		editor.putBoolean("isSecondAllBack", flag);
		editor.commit();
	}
	
	public  boolean isSecondAllBack(){
		boolean flag = sp.getBoolean("isSecondAllBack", false);
		return flag;
	}

	/**
	 * The type is appended to "first" to form the key, so each type has its own flag, which
	 * defaults to false when never set.
	 */
	public void setFirstBack(String type,boolean flag){
		Editor editor = sp.edit();
		editor.putBoolean("first"+type, flag);
		editor.commit();
	}
	
	public  boolean isFirstBack(String type){
		boolean flag = sp.getBoolean("first"+type, false);
		return flag;
	}
	
	public void setSecondBack(String type,boolean flag){
		Editor editor = sp.edit();
		editor.putBoolean("second"+type, flag);
		editor.commit();
	}
	
	public  boolean isSecondBack(String type){
		boolean flag = sp.getBoolean("second"+type, false);
		return flag;
	}
	
	public void setCommentNum(String num){
		Editor editor = sp.edit();
		editor.putString("commentNum", num);
		editor.commit();
	}
	
	public String getCommentNum(){
		// Defaults to the text "0", not an empty string, when never set.
		String num = sp.getString("commentNum", "0");
		return num;
	}
	
	public void setId(String id){
		Editor editor = sp.edit();
		editor.putString("id", id);
		editor.commit();
	}
	
	public String getId(){
		String num = sp.getString("id", "0");
		return num;
	}
	
	public void setAllFirstBackTop(boolean flag){
		Editor editor = sp.edit();
		editor.putBoolean("allfirsttop", flag);
		editor.commit();
	}
	
	public  boolean isAllFirstBackTop(){
		boolean flag = sp.getBoolean("allfirsttop", false);
		return flag;
	}
	
	public void setAllSecondBackTop(boolean flag){
		Editor editor = sp.edit();
		editor.putBoolean("allsecondtop", flag);
		editor.commit();
	}
	
	public  boolean isAllSecondBackTop(){
		boolean flag = sp.getBoolean("allsecondtop", false);
		return flag;
	}
	
	/**
	 * The "allfirst" and "allsecond" prefixes differ from the "first" and "second" keys above, so
	 * the same id sets separate flags.
	 */
	public void setFirstBackTop(String id,boolean flag){
		Editor editor = sp.edit();
		editor.putBoolean("allfirst"+id, flag);
		editor.commit();
	}
	
	public  boolean isFirstBackTop(String id){
		boolean flag = sp.getBoolean("allfirst"+id, false);
		return flag;
	}
	
	public void setSecondBackTop(String id,boolean flag){
		Editor editor = sp.edit();
		editor.putBoolean("allsecond"+id, flag);
		editor.commit();
	}
	
	public  boolean isSecondBackTop(String id){
		boolean flag = sp.getBoolean("allsecond"+id, false);
		return flag;
	}
	/*****************存放基础信息**********************/
	public void setNameInfo(String name,String pic,String direction,String star,String price){
		// All five fields are written in one commit.
		Editor editor = sp.edit();
		editor.putString("realName", name);
		editor.putString("picUrl",pic);
		editor.putString("trainDirection", direction);
		editor.putString("showStar", star);
		editor.putString("price", price);
		editor.commit();
	}
	/*取得姓名,价格以及星级**/
	public String getRealName(){
		String name = sp.getString("realName", "");
		return name;
	}
	public String getPicUrl(){
		String pic = sp.getString("picUrl", "");
		return pic;
	}
	public String getTrainDirection(){
		String direction = sp.getString("trainDirection", "");
		return direction;
	}
	public String getShowStar(){
		String star = sp.getString("showStar", "");
		return star;
	}
	public String getPrice(){
		String price = sp.getString("price", "");
		return price;
	}
	/*********************存放地图信息***************************/
	public void setAddress(String address,String coordX,String coordY){
		Editor edit = sp.edit();
		edit.putString("address", address);
		edit.putString("coordX", coordX);
		edit.putString("coordY", coordY);
		edit.commit();
	}
	
	/**
	 * Each clear method empties a single key and leaves the other two location values as they are.
	 */
	public void clearAddress(){
		Editor edit = sp.edit();
		edit.putString("address", "");
		edit.commit();
	}
	
	public void clearX(){
		Editor edit = sp.edit();
		edit.putString("coordX", "");
		edit.commit();
	}
	
	public void clearY(){
		Editor edit = sp.edit();
		edit.putString("coordY", "");
		edit.commit();
	}
	

	
	public String getAddress(){
		String address = sp.getString("address", "");
		return address;
	}
	
	public String getCoordX(){
		String coordX = sp.getString("coordX", "");
		return coordX;
	}
	
	public String getCoordY(){
		String coordY = sp.getString("coordY", "");
		return coordY;
	}
	/****************存放日期********************/
	public void setDate(String day){
		Editor edit = sp.edit();
		edit.putString("day", day);
		edit.commit();
	}
	
	public String getDate(){
		String day = sp.getString("day", "");
		return day;
	}
	
	/** 得到临时图片存储的地址**/
	public Uri getImageTempNameUri(){
		// Read from its own "ImageTempName" file rather than the main one; with nothing stored,
		// this parses an empty string.
		SharedPreferences tumbURI = context.getSharedPreferences("ImageTempName",
				Context.MODE_PRIVATE);
		String uri = tumbURI.getString("imageuri", "");
		return Uri.parse(uri);
	}
	public String getImageTempNameString(){
		String imageuri = context.getSharedPreferences("ImageTempName",
				Context.MODE_PRIVATE).getString("imageuri", "");
		return imageuri;
	}
	public String getImageTempNameString2(){
		String imageuri = context.getSharedPreferences("ImageTempName",
				Context.MODE_PRIVATE).getString("imageuri", "");
		//替换"file://"
		String string = imageuri.replace("file://", "");
		return string;
	}
}
