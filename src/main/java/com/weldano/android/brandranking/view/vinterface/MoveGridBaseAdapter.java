/*
 * Operations a movable grid calls on its adapter, with items identified by position.
 */
package com.weldano.android.brandranking.view.vinterface;

public interface MoveGridBaseAdapter {
    public void reorderItems(int originalPosition, int newPosition);
    public void removeItem(int misPosition);
    public void hitVItem(int isShow);
}
