/*
 * Message center with two tabs, system news and push news, as fragments sharing one container. A
 * radio group switches tabs by hiding both fragments and showing the chosen one. A refresh tip
 * appears when a push message is waiting, and the first visit to the push tab hides it and marks
 * the message read.
 */
package com.weldano.android.brandranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.weldano.android.brandranking.fragment.mymessage.PushNewsFragment;
import com.weldano.android.brandranking.fragment.mymessage.SystemNewsFragment;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import java.util.Set;

/**
 * 我的消息中心
 *
 */
public class MyNewsActivity extends BaseActivity {

	/**
	 * Index 0 is SystemNewsFragment and index 1 is PushNewsFragment, matching
	 * setFragmentIndicator's argument.
	 */
	private Fragment[] mFragments;
	private int current = 0;
	private RadioGroup rg_news;
	
	private View pushRefreshTip;
	
	private SharedPreferenceUtil sp;
	
	
	/**
	 * 是进入本页面首次加载 
	 * 
	 * 如果是推送的消息，则需要有刷新提示，这里是用来控制的
	 */
	private boolean isFirstLoading = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	public Object getContentResView() {
		return R.layout.activity_mynews;
	}
	
	
	/**
	 * pushRefreshTip is found here, and initData reads it afterwards.
	 */
	private void initTopView() {
		ImageView left_title_back_img = (ImageView)findViewById(R.id.left_title_back_img);
		left_title_back_img.setOnClickListener(this);;

		rg_news =  (RadioGroup) findViewById(R.id.push_or_system);
		rg_news.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Each radio id maps to a fragment index; any other id changes nothing.
				switch (checkedId) {
				case R.id.system_news:
					setFragmentIndicator(0);
					break;
					
				case R.id.push_news:
					setFragmentIndicator(1);
					break;
					
				default:
					break;
				}
				
			}
		});
		
		pushRefreshTip = findViewById(R.id.push_tip);
	}
	

	@Override
	public void initView() {
		initTopView();
	}

	private static final boolean isFirst = true;
	
	@Override
	public void initData() {
		// Both fragments are added to the container up front, and tabs are then switched by
		// visibility rather than replaced.
		mFragments = new Fragment[2];
		mFragments[0] = new SystemNewsFragment();
		mFragments[1] = new PushNewsFragment();
		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		beginTransaction.add(R.id.news_fragment_container, mFragments[0]);
		beginTransaction.add(R.id.news_fragment_container, mFragments[1]);
		beginTransaction.commit();
		// Index 0 does not touch sp, so this call is safe before sp is assigned on the next line.
		setFragmentIndicator(0);
		
		sp = new SharedPreferenceUtil(this);
		// The tip shows when SharedPreferenceUtil reports a waiting push message.
		if (isFirst && sp.hasPushMessage()) {
			pushRefreshTip.setVisibility(View.VISIBLE);
		}else {
			pushRefreshTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void getNetData() {
		
	}
	
	/**
	 * Index 1 uses sp, so sp must already be assigned by initData.
	 */
	private void setFragmentIndicator(int whichIsDefault) {
				
		//首次切换到推送消息时，隐藏刷新提示并标记为已读
		if (whichIsDefault == 1 && isFirstLoading) {
			pushRefreshTip.setVisibility(View.GONE);
			sp.readPushMessage();
			isFirstLoading = false;
		}
		
		current = whichIsDefault;
		// Hides both fragments and then shows the chosen one in a single transaction, so exactly
		// one is visible.
		getSupportFragmentManager().beginTransaction().hide(mFragments[0])
		.hide(mFragments[1])
		.show(mFragments[whichIsDefault]).commit();
	}

	private void setAlias(){
        //调用JPush API设置Alias
		String alias = "1234567890";
        JPushInterface.setAliasAndTags(getApplicationContext(),alias,null,new TagAliasCallback() { 
			String TAG = "TAG";
			@Override
            public void gotResult(int code, String alias, Set<String> tags) {
                switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.e(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e(TAG, logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);      
                }

            }

        });
        
	}
}
