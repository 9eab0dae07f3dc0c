/*
 * Adds an overload of the shared bottom-sheet list that takes this module's item listener and
 * passes -1 as the final argument.
 */
package com.allefen.view_live.adapter;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class BottomList extends com.allefen.view_commons.adapter.BottomList {

    public void showBottomListview(BottomSheetDialog bottomSheetDialog, Context context, ArrayList<String> items, BottomListAdapter.ItemListener itemListener) {
        showBottomListview(bottomSheetDialog, context, items, itemListener, -1);
    }
}
