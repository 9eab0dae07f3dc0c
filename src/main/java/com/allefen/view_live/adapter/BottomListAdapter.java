/*
 * Gives this module its own name for the shared bottom-list item listener, adding no methods.
 */
package com.allefen.view_live.adapter;

public class BottomListAdapter {

    public interface ItemListener extends com.allefen.view_commons.adapter.BottomListAdapter.ItemListener {
    }
}
