/*
 * Maps an item's type to its card: map, gallery and sponsor items get their own views, and seven
 * text-like types share the expandable card. Any other type, or a missing item or type, gives
 * null. Each created card gets the listener if it is expandable, then is filled through setData
 * before being returned.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.allefen.core_commons.base.model.RaceInfoItem;

// The card for each kind of race-information item; null for a kind without one
public class RaceInfoFactory {

    public static RaceInfoView getWidget(Context context, RaceInfoItem item, RaceInfoExpandable.OnRaceInfoExpandableListener listener, FragmentManager fragmentManager) {
        if (item == null || item.getType() == null) {
            return null;
        }
        RaceInfoView view;
        switch (item.getType()) {
            case RaceInfoItem.TYPE_MAP:
                view = new RaceInfoMap(context, fragmentManager);
                break;
            case RaceInfoItem.TYPE_GALLERY:
                view = new RaceInfoGallery(context);
                break;
            case RaceInfoItem.TYPE_SPONSORS:
                view = new RaceInfoSponsors(context);
                break;
            case RaceInfoItem.TYPE_WAVES:
            case RaceInfoItem.TYPE_WEATHER:
            case RaceInfoItem.TYPE_SERVICES:
            case RaceInfoItem.TYPE_CONTACT:
            case RaceInfoItem.TYPE_RULES:
            case RaceInfoItem.TYPE_DOCUMENTS:
            case RaceInfoItem.TYPE_DORSALS:
                view = new RaceInfoExpandable(context);
                break;
            default:
                return null;
        }
        // RaceInfoGallery extends RaceInfoExpandable, so gallery cards also get the listener,
        // while map and sponsor cards do not.
        if (view instanceof RaceInfoExpandable) {
            ((RaceInfoExpandable) view).setOnRaceInfoExpandableListener(listener);
        }
        // setData runs showData, so the card's content is built here, after the listener is
        // attached.
        view.setData(item);
        return view;
    }
}
