/*
 * Moves HomeCategory items between a grid of chosen categories and a RecyclerView of the rest. It
 * changes the caller's own lists in place, sets each moved item's ischoose flag, and then notifies
 * both adapters and an optional OnActivityDataChange listener. setVAdapter must be called before
 * any move, because it attaches the adapters and registers the grid as the onAddItemEvent that
 * setListToGrid calls.
 */
package com.weldano.android.brandranking.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.weldano.android.brandranking.ainterface.OnActivityDataChange;
import com.weldano.android.brandranking.bean.HomeCategory;
import com.weldano.android.brandranking.view.MyGridView;
import com.weldano.android.brandranking.view.vinterface.MoveGridBaseAdapter;

import java.util.List;

public class GridVAndListVHelper
{
    /**
     * These are the caller's lists, held by reference. The adapters that show them see each add
     * and remove made here.
     */
    private List<HomeCategory> gridChListItems;
    private List<HomeCategory> listChListItems;

    private GridView gridView;
    private RecyclerView listView;

    private onAddItemEvent addItemEvent;
    private OnActivityDataChange change;

    public GridVAndListVHelper(List<HomeCategory> gChListItems,
                               List<HomeCategory> lChListItems, MyGridView gridV, RecyclerView listV)
    {
        this.gridChListItems = gChListItems;
        this.listChListItems = lChListItems;
        this.gridView = gridV;
        this.listView = listV;
    }

    public void setChange(OnActivityDataChange change)
    {
        // A null argument fails the instanceof test, so passing null keeps the listener already
        // set.
        if(change instanceof OnActivityDataChange)
        {
            this.change = change;
        }
    }

    public List<HomeCategory> getGridChListItems()
    {
        return gridChListItems;
    }

    public List<HomeCategory> getListChListItems()
    {
        return listChListItems;
    }

    private MoveGridBaseAdapter gridAdapter;
    private MoveGridBaseAdapter listAdapter;


    public void setVAdapter(MoveGridBaseAdapter gridAdapter, MoveGridBaseAdapter listAdapter)
    {
        this.gridAdapter = gridAdapter;
        this.listAdapter = listAdapter;
        gridView.setAdapter((ListAdapter) gridAdapter);
        listView.setAdapter((RecyclerView.Adapter) listAdapter);
        // The grid receives the add-position callback only if its class implements onAddItemEvent.
        if(gridView instanceof onAddItemEvent)
        {
            addItemEvent = (onAddItemEvent) gridView;
        }
    }

    public void setGridToList(int position)
    {
        // The item gets ischoose 0 and goes to the front of the list. For example, grid [A,B,C]
        // with position 1 becomes [A,C], and the list becomes [B, ...].
        HomeCategory homeCateg =  gridChListItems.get(position);
        homeCateg.setIschoose(0);
        listChListItems.add(0, homeCateg);
        gridChListItems.remove(position);
        notifyDataSetChange(position, true);
    }

    public void setListToGrid(int position)
    {
        // A position of -1 means nothing was selected, and the call does nothing.
        if(position != -1)
        {
            HomeCategory homeCateg =  listChListItems.get(position);
            homeCateg.setIschoose(1);
            // The item gets ischoose 1 and is appended at the end of the grid.
            gridChListItems.add(gridChListItems.size(), homeCateg);
            listChListItems.remove(position);
            notifyDataSetChange(position, false);
            // This needs addItemEvent to have been set by setVAdapter. The position is where the
            // item was in the list.
            addItemEvent.addItemPosition(position);
        }
    }

    private void notifyDataSetChange(int position, boolean isAdd)
    {
        // No adapter is notified until setVAdapter has given both adapters.
        if(gridAdapter != null && listAdapter != null)
        {
            if(gridAdapter instanceof MoveGridBaseAdapter && listAdapter instanceof MoveGridBaseAdapter)
            {
                ((BaseAdapter) gridAdapter).notifyDataSetChanged();
                // The grid always redraws in full. The list is told only about the one row that
                // changed: inserted at 0 for a grid-to-list move, or removed at position for a
                // list-to-grid move.
                if(isAdd == true)
                {
                    ((RecyclerView.Adapter) listAdapter).notifyItemInserted(0);
                }else
                {
                    ((RecyclerView.Adapter) listAdapter).notifyItemRemoved(position);
                }
            }
        }
        // The listener gets 0 when the grid is empty, checked first, so two empty lists also give
        // 0. It gets 1 when only the list is empty and 2 when both have items.
        if(change != null)
        {
            /*
            在进行更新的时候，分为以下几种情况：
            1、listChListItems 的值不为零，gridChListItems 的值不为零，正常更新
            2、listChListItems 的值为零，gridChListItems 的值不为零，更改界面显示
            3、listChListItems 的值不为零，gridChListItems 的值为零，更改界面显示
             */
            if(gridChListItems.size() == 0)
            {
                change.onActivityDataChange(0);
            } else if(listChListItems.size() == 0)
            {
                change.onActivityDataChange(1);
            }else
            {
                change.onActivityDataChange(2);
            }
        }
    }

    // 通知新增item的位置，以便更新UI
    public interface onAddItemEvent
    {
        /**
         * Receives the index the moved item had in the list before it was removed.
         */
        void addItemPosition(int position);
    }
}
