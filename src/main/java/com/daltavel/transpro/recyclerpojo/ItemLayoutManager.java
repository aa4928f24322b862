package com.daltavel.transpro.recyclerpojo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the vehicle model list: a plain linear list in the given orientation.
 */
public class ItemLayoutManager extends LinearLayoutManager {

    /**
     * reverseLayout true lays the items out from the end, as LinearLayoutManager does. Nothing
     * else is changed.
     */
    public ItemLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
