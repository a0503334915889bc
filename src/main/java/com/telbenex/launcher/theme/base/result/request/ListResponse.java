/*
 * Parses one list page from JSON into ThemeInfo objects in server order. A missing has_more,
 * items, id or package throws JSONException, which fails the whole page.
 */
package com.telbenex.launcher.theme.base.result.request;

import com.telbenex.launcher.theme.base.result.ThemeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a theme list, read from the list server's JSON:
 * {"has_more": true, "items": [{"id", "package", "type", "image_url"}, ...]}.
 */
public class ListResponse implements ResultResponse {
    private final boolean hasMore;
    private final List<ThemeInfo> items = new ArrayList<ThemeInfo>();

    public ListResponse(JSONObject json) throws JSONException {
        hasMore = json.getBoolean("has_more");
        JSONArray array = json.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            items.add(new ThemeInfo(item.getString("id"), item.getString("package"),
                    item.optString("image_url"), item.optInt("type")));
        }
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public List<ThemeInfo> getItems() {
        return items;
    }
}
