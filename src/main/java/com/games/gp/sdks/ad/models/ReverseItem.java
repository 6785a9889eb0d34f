/*
 * Turns one reverse rule into one item per listed position, all with the rule's ad type.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReverseItem {
    public int position;
    public PushType type;

    public static List<ReverseItem> Parse(JSONObject json) {
        List<ReverseItem> list = new ArrayList<>();
        // A type code of 0 or any unknown code gives Null, which AdSDKApi.Show ignores. For
        // example, {"type":3,"positions":[2,5]} gives two Banner items, for positions 2 and 5.
        PushType type = PushType.valueOf(json.optInt("type", 0));
        JSONArray positions = json.optJSONArray("positions");
        // A missing positions array gives an empty list.
        for (int i = 0; positions != null && i < positions.length(); i++) {
            ReverseItem item = new ReverseItem();
            item.position = positions.optInt(i);
            item.type = type;
            list.add(item);
        }
        return list;
    }
}
