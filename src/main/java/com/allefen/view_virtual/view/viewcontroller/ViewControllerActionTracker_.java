/*
 * Adds a stored Android context and an optional root fragment to the action tracker. Static
 * factories return a new instance on every call, and rebind swaps the context and reruns the empty
 * init_ hook.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;

public final class ViewControllerActionTracker_
    extends ViewControllerActionTracker
{


    private Context context_;
    private Object rootFragment_;

    private ViewControllerActionTracker_(Context context) {
        context_ = context;
        init_();
    }

    private ViewControllerActionTracker_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ViewControllerActionTracker_ getInstance_(Context context) {
        return new ViewControllerActionTracker_(context);
    }
    public static ViewControllerActionTracker_ getInstance_(Context context, Object rootFragment) {
        return new ViewControllerActionTracker_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * The root fragment given at construction is kept; only the context is replaced.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
