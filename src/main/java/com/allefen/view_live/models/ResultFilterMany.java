/*
 * Three-valued choice held in ResultsFilter.many, which defaults there to ten_plus_favorites.
 */
package com.allefen.view_live.models;

public enum ResultFilterMany {
    ten_plus_favorites, favorites, all
}
