/*
 * Holds one filter group in an ORMLite table: a field name, a display name, and its options stored
 * as a JSON array string. The class also builds groups from JSON. getFilters parses the stored
 * string back into Filter objects and sets each option's parentid to this group's field, so every
 * option records the group it came from. getIdentityFilters and getIdentifyFilter supply a fixed
 * list of four identity options and a lookup by id, independent of stored data.
 */
package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选项<br>
 * 
 */
@DatabaseTable(tableName = Filters.DB_NAME)
public class Filters extends BaseModel {
    /**
     * 自动生成StringUID
     */
    private static final long serialVersionUID = 6682706703902332205L;

    public static final String DB_NAME = "filters";
    public static final String FIELD_FIELD = "field";// 属性名称
    /**
     * items holds raw JSON text in a single column; getFilters decodes it only when called.
     */
    public static final String FIELD_ITEMS = "items";// Filter的json数组字符串
    public static final String FIELD_NAME = "name";// 筛选项名称

    /**
     * Generated row key filled by ORMLite; parsing leaves it at 0.
     */
    @DatabaseField(generatedId = true)
    int row;

    /**
     * 属性名称
     */
    @DatabaseField(columnName = Filters.FIELD_FIELD, canBeNull = false)
    private String field = "";

    /**
     * Filter的json数组字符串
     */
    @DatabaseField(columnName = Filters.FIELD_ITEMS, canBeNull = false)
    private String items = "";

    /**
     * 筛选项名称
     */
    @DatabaseField(columnName = Filters.FIELD_NAME, canBeNull = false)
    private String name = "";

    public void setField(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getItems() {
        return items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 将json对象转换为model
     * 
     * @param json
     * @return
     */
    public static Filters jsonObject2Model(JSONObject json) {
        Filters obj = null;
        try {
            MyJSONObject jsonObject = new MyJSONObject(json);
            obj = new Filters();
            obj.setField(jsonObject.getString(Filters.FIELD_FIELD));
            obj.setItems(jsonObject.getString(Filters.FIELD_ITEMS));
            obj.setName(jsonObject.getString(Filters.FIELD_NAME));
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    /**
     * 将json数组转换为model列表
     * 
     * @param jsonArray
     * @return
     */
    public static ArrayList<Filters> jsonArray2ModelList(JSONArray jsonArray) {
        // A null or empty array gives null; elements that fail to parse are left out.
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<Filters> list = new ArrayList<Filters>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Filters obj = Filters.jsonObject2Model(jsonArray.getJSONObject(i));
                    if (obj != null) {
                        list.add(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Never returns null: an empty or unparsable items string and an empty array all fall through
     * to the final empty list. Each call parses anew, so changing the returned Filters does not
     * change items.
     */
    public ArrayList<Filter> getFilters() {
        ArrayList<Filter> rtArr = null;
        if (items != null && !items.equals("")) {
            try {
                JSONArray filters = new JSONArray(items);
                if (filters != null) {
                    // Empty keys select the default "id" and "name" keys, and an empty type leaves
                    // each option's type as "".
                    rtArr = Filter.jsonArray2ModelList(filters, "", "", "");
                    // 空数组时返回null，落到下方返回空列表
                    if (rtArr != null) {
                        for (int i = 0; i < rtArr.size(); i++) {
                            rtArr.get(i).setParentid(field);
                        }
                        return rtArr;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<Filter>();
    }

    /**
     * Builds a new four-entry list on each call, with ids "1" to "4" in that order.
     */
    public static ArrayList<Filter> getIdentityFilters() {
        ArrayList<Filter> filterList = new ArrayList<Filter>();

        Filter filter = new Filter();
        filter.setName("家长");
        filter.setId("1");
        filterList.add(filter);

        filter = new Filter();
        filter.setName("学生");
        filter.setId("2");
        filterList.add(filter);

        filter = new Filter();
        filter.setName("老师");
        filter.setId("3");
        filterList.add(filter);

        filter = new Filter();
        filter.setName("其他");
        filter.setId("4");
        filterList.add(filter);
        return filterList;
    }

    /**
     * Matches ids by exact string; on a match the loop breaks with i at that index, so id "3"
     * stops at i = 2. Any other id, null included, returns a new Filter with an empty id and name
     * instead of null.
     */
    public static Filter getIdentifyFilter(String id) {
        ArrayList<Filter> filters = Filters.getIdentityFilters();
        boolean find = false;
        int i = 0;
        for (i = 0; i < filters.size(); i++) {
            Filter f = filters.get(i);
            if (f.getId().equals(id)) {
                find = true;
                break;
            }
        }
        if (find) {
            return filters.get(i);
        } else {
            Filter f = new Filter();
            f.setId("");
            f.setName("");
            return f;
        }
    }
}
