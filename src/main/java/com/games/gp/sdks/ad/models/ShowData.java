/*
 * One group of ad slots from the server: its ad type, how sources are picked, the positions it
 * serves and its list of sources. The types are coded as ints by PushType.
 */
package com.games.gp.sdks.ad.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ShowData {

    public enum PushType {
        Null(0), AD(1), Video(2), Banner(3), Other(4);

        public final int value;

        PushType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants that maps unknown codes to Null instead of throwing;
         * for example, 2 gives Video and 9 gives Null.
         */
        public static PushType valueOf(int value) {
            for (PushType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return Null;
        }
    }

    // 概率 = by rate, 次序 = by order
    public enum PopType { 概率, 次序 }

    private PushType type = PushType.Null;
    private PopType popType = PopType.次序;
    private ArrayList<Integer> positions = new ArrayList<>();
    private ArrayList<AdInfo> adInfos = new ArrayList<>();

    /**
     * Appends to the existing lists, so parsing twice into one object keeps the earlier positions
     * and ads.
     */
    public void Parse(JSONObject json) {
        type = PushType.valueOf(json.optInt("type", 0));
        // Only pop_type 1 selects 概率; 0, a missing key or any other value gives 次序.
        popType = json.optInt("pop_type", 0) == 1 ? PopType.概率 : PopType.次序;
        JSONArray array = json.optJSONArray("positions");
        for (int i = 0; array != null && i < array.length(); i++) {
            positions.add(array.optInt(i));
        }
        array = json.optJSONArray("ads");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject ad = array.optJSONObject(i);
            // Entries in ads that are not objects are skipped.
            if (ad != null) {
                adInfos.add(AdInfo.Parse(ad));
            }
        }
    }

    public PushType getType() {
        return type;
    }

    public PopType getPopType() {
        return popType;
    }

    /**
     * Returns the field itself, so callers iterate and can change the live list.
     */
    public ArrayList<AdInfo> getAdInfos() {
        return adInfos;
    }

    public boolean HasPosition(int position) {
        return positions.contains(position);
    }
}
