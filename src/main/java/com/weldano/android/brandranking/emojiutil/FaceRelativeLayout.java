/*
 * Moves whatever children the XML declared into an inner layout and places it beside the emoji
 * button in the inflated view_face panel. It then fills the panel's grid with the codes
 * FaceConversionUtil holds at that moment. Tapping a grid cell inserts that code into the target
 * EditText. The button toggles the grid and closes the soft keyboard before showing it. All wiring
 * happens in onFinishInflate, so nothing is set up unless the view is inflated from XML.
 */
package com.weldano.android.brandranking.emojiutil;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

/**
 * 带表情面板的输入区：XML里的子View(输入框等)放在表情按钮右边，点按钮显示/隐藏表情面板，
 * 点表情把它的代码(如[微笑])插入输入框光标处。输入框默认是子View里的第一个EditText，也可用setEditText指定。
 */
public class FaceRelativeLayout extends RelativeLayout {
	private EditText editText;
	private GridView faceGrid;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		RelativeLayout input = new RelativeLayout(getContext());
		// Always takes index 0, because each removal shifts the remaining children down.
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			removeViewAt(0);
			input.addView(child);
		}
		// Inflated without attaching, so the input can be added to its row before the panel joins
		// this layout.
		View panel = LayoutInflater.from(getContext()).inflate(R.layout.view_face, this, false);
		((LinearLayout) panel.findViewById(R.id.view_face_row)).addView(input,
				new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(panel);
		editText = findEditText(input);

		// The codes are captured once, here. Entries loaded into the table later do not appear in
		// the grid.
		final List<String> codes = FaceConversionUtil.getInstance().getFaceCodes();
		faceGrid = (GridView) panel.findViewById(R.id.view_face_grid);
		faceGrid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, codes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView face = (TextView) super.getView(position, convertView, parent);
				face.setGravity(Gravity.CENTER);
				face.setText(FaceConversionUtil.getInstance().getExpressionString(getContext(), getItem(position)));
				return face;
			}
		});
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (editText != null) {
					// getSelectionStart is -1 when the field has no selection, so in that case the
					// code goes to the start of the text.
					editText.getText().insert(Math.max(editText.getSelectionStart(), 0), codes.get(position));
				}
			}
		});
		panel.findViewById(R.id.view_face_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (faceGrid.getVisibility() == View.VISIBLE) {
					hideFaceView();
				} else {
					// 先收起软键盘再显示表情面板
					((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getWindowToken(), 0);
					faceGrid.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/** 隐藏表情面板 */
	public void hideFaceView() {
		// faceGrid is only assigned in onFinishInflate, so this works only after inflation.
		faceGrid.setVisibility(View.GONE);
	}

	/**
	 * Depth-first search in child order. It returns the first EditText found, or null when there
	 * is none; face taps then do nothing until setEditText supplies one.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
