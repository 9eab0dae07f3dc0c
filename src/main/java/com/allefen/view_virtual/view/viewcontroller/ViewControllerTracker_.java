/*
 * Subclass of the tracker that holds a Context and an optional root fragment object and is built
 * only through the static getInstance_ factories. Construction and rebind store the context and
 * call an init hook with an empty body, after the superclass constructor has already injected the
 * services.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;

public final class ViewControllerTracker_
    extends ViewControllerTracker
{

    private Context context;
    private Object rootFragment;

    private ViewControllerTracker_(Context context) {
        this.context = context;
        init_();
    }

    private ViewControllerTracker_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static ViewControllerTracker_ getInstance_(Context context) {
        return new ViewControllerTracker_(context);
    }

    public static ViewControllerTracker_ getInstance_(Context context, Object rootFragment) {
        return new ViewControllerTracker_(context, rootFragment);
    }

    /**
     * Replaces only the context; the root fragment stays as it was.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    private void init_() {
    }

}
