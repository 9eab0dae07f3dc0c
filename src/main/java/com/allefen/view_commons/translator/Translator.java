/*
 * Turns the raw labels and values of athlete cards into localized display text using Android
 * string resources. A table built in the constructor maps lower-cased field codes to a resource
 * id, plus a flag telling whether the resource is formatted with the item's original literal. A
 * card's key goes through the general Translatable path, which uses that table. Its value goes
 * through a fixed switch over status and gender codes. Both paths rewrite only items flagged
 * translatable, fall back to the code when the literal is empty, and finish with
 * StringUtils.toCamelCase.
 */
package com.allefen.view_commons.translator;

import android.content.Context;

import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.CardItem;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

public class Translator {
    /**
     * Filled only in the constructor and only read afterwards; each key is a lower-case code.
     */
    private final Map<String, StringRes> relation;

    public Translator() {
        relation = new HashMap<>();
        relation.put("name", new StringRes(R.string.name));
        relation.put("surname", new StringRes(R.string.surname));
        relation.put("chip", new StringRes(R.string.vc_chip));
        relation.put("club", new StringRes(R.string.club));
        relation.put("dorsal", new StringRes(R.string.dorsal));
        relation.put("times", new StringRes(R.string.times));
        relation.put("phone", new StringRes(R.string.register_phone));
        relation.put("document", new StringRes(R.string.dni));
        relation.put("birthdate", new StringRes(R.string.birthday));
        relation.put("team_type", new StringRes(R.string.vl_team_type));
        // Several codes share one resource: "team" and "team_type" here, and "athlete.split" and
        // "last" below.
        relation.put("team", new StringRes(R.string.vl_team_type));
        relation.put("status", new StringRes(R.string.status));
        relation.put("realstatus", new StringRes(R.string.real_status));
        relation.put("event", new StringRes(R.string.event));
        relation.put("gender", new StringRes(R.string.gender));
        relation.put("category", new StringRes(R.string.category));
        relation.put("postalcode", new StringRes(R.string.postal_code));
        relation.put("dateofbirthday", new StringRes(R.string.dateofbirthday));
        relation.put("address", new StringRes(R.string.address));
        relation.put("province", new StringRes(R.string.province));
        relation.put("city", new StringRes(R.string.city));
        relation.put("country", new StringRes(R.string.register_country));
        relation.put("inscription_code", new StringRes(R.string.inscription_code));
        relation.put("featured", new StringRes(R.string.featured));
        relation.put("last_split_seen", new StringRes(R.string.last_split));
        relation.put("comments", new StringRes(R.string.comments));
        relation.put("wave", new StringRes(R.string.wave));
        relation.put("ordinal", new StringRes(R.string.ordinal));
        relation.put("maxconsecutivesplitsmissing", new StringRes(R.string.max_consecutive_splits_missing));
        relation.put("splitsmissing", new StringRes(R.string.splits_missing));
        relation.put("splitsseen", new StringRes(R.string.splits_seen));
        relation.put("locations", new StringRes(R.string.locations));
        // Entries built with true, like this group, are formatted with the item's literal: code
        // "times.official" with literal "Finish" yields the time_official_in text filled in with
        // "Finish".
        relation.put("times.official", new StringRes(R.string.time_official_in, true));
        relation.put("times.tod", new StringRes(R.string.time_time_of_day_in, true));
        relation.put("times.real", new StringRes(R.string.time_net_time_in, true));
        relation.put("times.diff", new StringRes(R.string.time_time_diff, true));
        relation.put("rankings", new StringRes(R.string.ranking_pos_in, true));
        relation.put("rankings.gen", new StringRes(R.string.ranking_pos_gender_in, true));
        relation.put("rankings.cat", new StringRes(R.string.ranking_pos_category_in, true));
        relation.put("rankings.attr", new StringRes(R.string.ranking_attr, true));
        relation.put("intervals", new StringRes(R.string.interval_time, true));
        relation.put("intervalaverages", new StringRes(R.string.interval_averages_official, true));
        relation.put("netintervalaverages", new StringRes(R.string.interval_averages_net, true));
        relation.put("netintervals", new StringRes(R.string.interval_net, true));
        relation.put("netrankings", new StringRes(R.string.ranking_net, true));
        relation.put("netrankings.gen", new StringRes(R.string.ranking_net_gender, true));
        relation.put("netrankings.cat", new StringRes(R.string.ranking_net_category, true));
        relation.put("attr", new StringRes(R.string.attribue_x, true));
        relation.put("penalties", new StringRes(R.string.penalties));
        relation.put("manualstarttime", new StringRes(R.string.manual_start_time));
        relation.put("importid", new StringRes(R.string.import_id));
        relation.put("distance", new StringRes(R.string.vl_distance));
        relation.put("startnettime", new StringRes(R.string.vl_startNetTime));
        relation.put("startrawtime", new StringRes(R.string.vl_startRawTime));

        relation.put("athlete.split", new StringRes(R.string.vl_athlete_split));
        relation.put("last", new StringRes(R.string.vl_athlete_split));

        relation.put("storage_id", new StringRes(R.string.vl_storage_id));

        relation.put("vrdistance", new StringRes(R.string.vl_vr_distance));
        relation.put("vrgainelevation", new StringRes(R.string.vl_vr_gain_elevation));
        relation.put("vrlosselevation", new StringRes(R.string.vl_vr_loss_elevation));
        relation.put("vraccumulativeelevation", new StringRes(R.string.vl_vr_accumulative_elevation));
        relation.put("vrtrack", new StringRes(R.string.vl_vr_track));
        relation.put("guntimemodeconfig.wave", new StringRes(R.string.vl_vr_guntimemodeconfig_wave));
        // Keys are looked up lower-cased
        relation.put("guntime", new StringRes(R.string.vl_vr_gunTime));
        relation.put("attributes", new StringRes(R.string.vl_vr_attributes));
        relation.put("fullname", new StringRes(R.string.vl_vr_fullName));
        relation.put("starttime", new StringRes(R.string.vl_vr_startTime));
    }

    /**
     * Builds a new card and leaves the input untouched; the key goes through the lookup table and
     * the value through the status/gender switch. The input, its key and its value must all be
     * non-null, because each is dereferenced.
     */
    public AthleteCard translate(Context context, AthleteCard input) {
        AthleteCard card = new AthleteCard();
        card.setKey(translateKey(context, input.getKey()));
        card.setValue(translateValue(context, input.getValue()));
        return card;
    }

    /**
     * Copies code, literal and flag into a new object and rewrites only the copy's literal; a null
     * or false flag returns the copy unchanged.
     */
    public Translatable translate(Context context, Translatable input) {
        Translatable translatable = new Translatable();
        translatable.setCode(input.getCode());
        translatable.setLiteral(input.getLiteral());
        translatable.setTranslatable(input.getTranslatable());
        if (Boolean.TRUE.equals(input.getTranslatable())) {
            // A non-empty code is the lookup key, and the literal only serves as the format
            // argument. Example: code "Rankings.Cat" with literal "10K" lower-cases to
            // "rankings.cat", a formatted entry, so the literal becomes the
            // ranking_pos_category_in text filled in with "10K".
            if (!StringUtils.isEmpty(input.getCode())) {
                if (relation.containsKey(input.getCode().toLowerCase())) {
                    StringRes res = relation.get(input.getCode().toLowerCase());
                    if (res.parameter) {
                        translatable.setLiteral(context.getString(res.id, input.getLiteral()));
                    } else {
                        translatable.setLiteral(context.getString(res.id));
                    }
                } else if (StringUtils.isEmpty(translatable.getLiteral())) {
                    translatable.setLiteral(translatable.getCode());
                }
            } else if (!StringUtils.isEmpty(input.getLiteral())) {
                StringRes res = relation.get(input.getLiteral().toLowerCase());
                if (res != null) {
                    if (res.parameter)
                        translatable.setLiteral(context.getString(res.id, input.getLiteral()));
                    else
                        translatable.setLiteral(context.getString(res.id));
                }
            }

            // Runs for every translatable item, whichever branch set the literal, including
            // literals that were left unchanged.
            translatable.setLiteral(StringUtils.toCamelCase(translatable.getLiteral(), false));
        }

        return translatable;
    }

    /**
     * Reuses the Translatable path by passing the CardItem where a Translatable is expected, then
     * copies only literal, flag and code into a fresh CardItem; other fields of the input key are
     * not carried over.
     */
    private CardItem translateKey(Context context, CardItem input) {
        Translatable key = translate(context, input);
        CardItem response = new CardItem();
        response.setLiteral(key.getLiteral());
        response.setTranslatable(key.getTranslatable());
        response.setCode(key.getCode());
        return response;
    }

    /**
     * Starts from new CardItem(input) and changes only its literal, and only for items flagged
     * translatable.
     */
    private static CardItem translateValue(Context context, CardItem input) {
        CardItem output = new CardItem(input);
        // The null check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if (Boolean.TRUE.equals(input.getTranslatable()) && input.getCode() != null) {
            // Status and gender codes
            switch (input.getCode()) {
                // Matching here is exact and case-sensitive, unlike the key lookup: code
                // "Finished" falls to default and keeps its own literal.
                case "notstarted":
                    output.setLiteral(context.getString(R.string.athlete_not_started));
                    break;
                case "quarantine":
                    output.setLiteral(context.getString(R.string.athlete_quarantine));
                    break;
                case "qualified":
                    output.setLiteral(context.getString(R.string.athlete_qualified));
                    break;
                case "running":
                    output.setLiteral(context.getString(R.string.athlete_running));
                    break;
                case "finished":
                    output.setLiteral(context.getString(R.string.athlete_finished));
                    break;
                case "retired":
                    output.setLiteral(context.getString(R.string.athlete_retired));
                    break;
                case "disqualified":
                    output.setLiteral(context.getString(R.string.athlete_disqualified));
                    break;
                case "female":
                    output.setLiteral(context.getString(R.string.classification_female));
                    break;
                case "male":
                    output.setLiteral(context.getString(R.string.classification_male));
                    break;
                case "mixed":
                    output.setLiteral(context.getString(R.string.classification_mixed));
                    break;
                default:
                    // An unknown code keeps a non-empty literal; code "elite" with an empty
                    // literal becomes "elite" before the toCamelCase step.
                    if (StringUtils.isEmpty(output.getLiteral()))
                        output.setLiteral(output.getCode());
                    break;
            }

            output.setLiteral(StringUtils.toCamelCase(output.getLiteral(), false));
        }

        return output;
    }

    /**
     * Pairs a string resource id with a flag that decides whether Context.getString is called with
     * the item's literal as a format argument.
     */
    private static class StringRes {
        int id;
        boolean parameter;

        public StringRes(int id, boolean parameter) {
            this.id = id;
            this.parameter = parameter;
        }

        /**
         * Used for resources that are shown as they are, with no format argument.
         */
        public StringRes(int id) {
            this.id = id;
            this.parameter = false;
        }
    }
}
