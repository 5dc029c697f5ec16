/*
 * Makes a group of OrderMenu views act as a single-choice menu. It registers itself as each item's
 * click listener and numbers the items by their list index. A click, or a call to setSelected,
 * clears every item's selection, reports the position to the optional OnOrderMenusClickListener,
 * then marks the chosen item selected. setNum and setTexts fill per-item labels from arrays whose
 * length must equal the item count.
 */
package com.weldano.android.brandranking.adapter;

import android.view.View;

import com.weldano.android.brandranking.view.OrderMenu;

import java.util.ArrayList;
import java.util.List;

public class OrderMenuAdapter implements View.OnClickListener {
    private List<OrderMenu> list;
    private OnOrderMenusClickListener clickListener;

    public OnOrderMenusClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnOrderMenusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置菜单条目显示的数量 nums数量要与添加的item数量保持一致
     *
     * @param type    选中的条目
     * @param nums    显示数量
     */
    public void setNum(int type, int... nums) {
        // nums must match the item count exactly, and type must be a valid index. Earlier
        // selections are cleared before type is selected.
        if (nums.length != list.size()) {
            throw new IllegalArgumentException(" setNum(int...nums)数据异常 ");
        }
        for (int i = 0; i < nums.length; i++) {
            list.get(i).setTextNUM(String.valueOf(nums[i]));
        }
        this.setNoCheck();
        list.get(type).setVSelected(true);
    }

    /**
     * 设置自定义文字 strings数量要与添加的item数量保持一致
     *
     * @param type    选中的条目
     * @param strings 显示文字
     */

    public void setTexts(int type, String[] strings) {
        if (strings.length != list.size()) {
            throw new IllegalArgumentException(" setNum(int...nums)数据异常 ");
        }
        for (int i = 0; i < strings.length; i++) {
            // String.valueOf turns a null element into the text "null" rather than throwing.
            list.get(i).setText(String.valueOf(strings[i]));
        }
        list.get(type).setVSelected(true);
    }

    /**
     * Keeps the given list by reference and wires every item it already holds.
     */
    public OrderMenuAdapter(List<OrderMenu> list) {
        this.list = list;
        setItemClickListener();
    }

    public OrderMenuAdapter() {
        this.list = new ArrayList<>();
        setItemClickListener();
    }

    /**
     * 添加菜单条目
     *
     * @param menu
     */
    public void addMenuView(View menu) {
        // Throws ClassCastException for a view that is not an OrderMenu. Rewiring the whole list
        // gives the new item its index, so a third added menu gets position 2.
        this.list.add((OrderMenu) menu);
        setItemClickListener();
    }

    /**
     * Renumbers every item on each call, which keeps each item's position equal to its list index
     * after additions.
     */
    private void setItemClickListener() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOnClickListener(this);
            list.get(i).setPosition(i);
        }
    }

    @Override
    public void onClick(View v) {
        OrderMenu menu = (OrderMenu) v;
        int position = menu.getPosition();
        this.setNoCheck();
        // The listener runs before the clicked item is selected, so no item is selected while the
        // callback executes.
        if (clickListener != null) {
            clickListener.onMenusItemClick(position);
        }
        menu.setVSelected(true);

    }


    /**
     * Follows the same sequence as a click. An out-of-range position throws
     * IndexOutOfBoundsException only after selections are cleared and the listener has already
     * been called.
     */
    public void setSelected(int position) {
        this.setNoCheck();
        if (clickListener != null) {
            clickListener.onMenusItemClick(position);
        }
        list.get(position).setVSelected(true);
    }

    private void setNoCheck() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setVSelected(false);
        }
    }

    /**
     * menu条目点击事件接口
     */
    public interface OnOrderMenusClickListener {
        /**
         * menu点击事件
         *
         * @param position menu 顺序码
         */
        public void onMenusItemClick(int position);
    }

}
