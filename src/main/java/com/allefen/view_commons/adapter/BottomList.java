/*
 * Fills a bottom sheet dialog with a single-column RecyclerView of strings, sized to fit its rows,
 * and shows it.
 */
package com.allefen.view_commons.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.view_commons.R;
import com.allefen.view_commons.utils.ScaleSizeUtil;

import java.util.ArrayList;

public class BottomList {

    public void showBottomListview(BottomSheetDialog bottomSheetDialog, Context context, ArrayList<String> items, BottomListAdapter.ItemListener itemListener, int itemSelected) {
        final View view = LayoutInflater.from(context).inflate(R.layout.vc_bottom_list, null);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A null list falls back to four placeholders, "Item 0" to "Item 3"; an empty list is kept
        // and gives a list of zero height.
        if(items==null){
            items = new ArrayList<>();
            for (int i=0;i<4;i++) {
                items.add("Item " + i);
            }
        }

        // Fixes the height at one 52-unit row per item, so 4 items give four times ScaleSizeUtil's
        // value for 52.
        recyclerView.getLayoutParams().height = ScaleSizeUtil.convertIntToDp(52, context) * items.size();

        // itemListener and itemSelected go straight to BottomListAdapter; this method neither
        // dismisses the sheet nor reacts to clicks itself.
        final BottomListAdapter bottomListAdapter = new BottomListAdapter(items, itemListener, itemSelected);
        recyclerView.setAdapter(bottomListAdapter);

        //Remove white background
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }
}
