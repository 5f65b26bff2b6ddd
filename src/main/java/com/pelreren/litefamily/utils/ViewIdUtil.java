/*
 * Wraps layout inflation and view lookups for an activity. When a lookup finds nothing it throws
 * IllegalArgumentException with the id in hex, instead of returning null. Results are cast
 * unchecked to the caller's type, so asking for the wrong view class fails with ClassCastException
 * at the call site.
 */
package com.pelreren.litefamily.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewIdUtil {

    private Activity mContext;
    private final LayoutInflater inflater;

    public ViewIdUtil(Context context) {
        // Throws ClassCastException unless the context is an Activity.
        mContext = (Activity) context;
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getLayoutView(int layoutId) {

        // Inflated with no parent, so layout params on the root view are not applied until it is
        // added to a container.
        View view = inflater.inflate(layoutId, null);
        if (null == view) {
            throw new IllegalArgumentException("view 0x"
                    + Integer.toHexString(layoutId) + " doesn't exist");
        }

        return (T) view;

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {

        // Searches the activity's current content, so it finds views only after setContentView has
        // run.
        View view = mContext.findViewById(id);

        if (null == view) {
            throw new IllegalArgumentException("view 0x"
                    + Integer.toHexString(id) + " doesn't exist");
        }

        return (T) view;

    }

    /**
     * Searches only the container's subtree; a null container throws IllegalArgumentException.
     */
    public <T extends View> T getChildrenView(View container, int id) {

        return findView(container, id);

    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(View container, int id) {

        if (container == null) {
            throw new IllegalArgumentException("container must be not null!");
        }

        View view = container.findViewById(id);

        if (null == view) {
            throw new IllegalArgumentException("view 0x"
                    + Integer.toHexString(id) + " doesn't exist");
        }

        return (T) view;
    }

}
