/*
 * A GuideGallery with a slider-style API. addSlider appends each slider's URL and a click
 * forwarder at the same index of the gallery's two lists, and the cycle methods map to startPlay
 * and stopPlay. When an item is selected, the custom animation, if set, prepares and then runs on
 * that item's view. The indicator and transformer setters accept their arguments and do nothing.
 */
package com.weldano.android.brandranking.view.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weldano.android.brandranking.view.GuideGallery;
import com.weldano.android.brandranking.view.slider.Animations.BaseAnimationInterface;
import com.weldano.android.brandranking.view.slider.SliderTypes.BaseSliderView;

/**
 * 幻灯片：GuideGallery上加了按一张张slider添加的写法。每张slider的图片和点击交给gallery，
 * 切换间隔由setDuration设置；customAnimation在每张图显示时执行。
 */
public class SliderLayout extends GuideGallery {
	public enum PresetIndicators {
		Center_Bottom, Right_Bottom, Left_Bottom, Center_Top, Right_Top, Left_Top
	}

	/**
	 * Null means selections run no animation.
	 */
	private BaseAnimationInterface animation;

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (animation != null && view != null) {
					animation.onPrepareNextItemShowInScreen(view);
					animation.onNextItemAppear(view);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void addSlider(final BaseSliderView slider) {
		imageUrls.add(slider.getUrl());
		// Appending to both lists together keeps slider i's click on gallery item i.
		imageViewClickListener.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slider.click();
			}
		});
	}

	public void removeAllSliders() {
		// Stops the timer before emptying the lists; startAutoCycle builds a new adapter over the
		// refilled ones.
		stopPlay();
		imageUrls.clear();
		imageViewClickListener.clear();
	}

	public void startAutoCycle() {
		startPlay();
	}

	public void stopAutoCycle() {
		stopPlay();
	}

	public void setDuration(long duration) {
		// Applies when the next tick is scheduled.
		playDelay = duration;
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		this.animation = animation;
	}

	/** gallery只有一种切换效果，预设无需再选 */
	public void setPresetTransformer() {
	}

	public void setPresetTransformer(String transformer) {
	}

	/** gallery不画页码指示点 */
	public void setPresetIndicator(PresetIndicators indicator) {
	}
}
