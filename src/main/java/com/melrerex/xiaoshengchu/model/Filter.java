/*
 * Describes one filter option: an id, a name and a type stored through ORMLite, plus a parentid
 * kept only in memory. jsonObject2Model builds one from JSON using caller-chosen keys for the id
 * and name and an optional fixed type. jsonArray2ModelList applies the same keys and type to every
 * element of an array. Filters.getFilters uses this path with the default keys and then sets each
 * result's parentid.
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
 * 筛选<br>
 * 
 */
@DatabaseTable(tableName = Filter.DB_NAME)
public class Filter extends BaseModel {
    /**
     * 自动生成StringUID
     */
    private static final long serialVersionUID = -4201199978060994625L;

    public static final String DB_NAME = "filter";
    public static final String FIELD_ID = "id";// ID
    public static final String FIELD_NAME = "name";// 名称
    public static final String FIELD_TYPE = "type";// 类型

    /**
     * Generated row key filled by ORMLite; parsing leaves it at 0.
     */
    @DatabaseField(generatedId = true)
    int row;

    /**
     * ID
     */
    @DatabaseField(columnName = Filter.FIELD_ID, canBeNull = false)
    private String id = "";

    /**
     * 名称
     */
    @DatabaseField(columnName = Filter.FIELD_NAME, canBeNull = false)
    private String name = "";

    /**
     * 类型
     */
    @DatabaseField(columnName = Filter.FIELD_TYPE, canBeNull = false)
    private String type = "";

    /**
     * Key names held as plain strings; unlike the FIELD_ constants above, they carry no column
     * mapping.
     */
    public static String FIELD_NAME_SCHOOLID = "schoolid";
    public static String FIELD_NAME_GRADEID = "gradeid";
    private String parentid = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 将json对象转换为model
     * 
     * @param json
     * @return
     */
    public static Filter jsonObject2Model(JSONObject json, String idkey, String namekey, String type) {
        // A null or "" idkey reads the id from "id", otherwise from the given key; for example,
        // idkey "schoolid" takes the id from "schoolid". namekey works the same way for
        // "name".
        Filter obj = null;
        try {
            MyJSONObject jsonObject = new MyJSONObject(json);
            obj = new Filter();
            if (idkey == null || idkey.equals(""))
                obj.setId(jsonObject.getString(Filter.FIELD_ID));// 默认id
            else
                obj.setId(jsonObject.getString(idkey));// 转换id

            if (namekey == null || namekey.equals(""))
                obj.setName(jsonObject.getString(Filter.FIELD_NAME));
            else
                obj.setName(jsonObject.getString(namekey));

            // The type is never read from JSON. A null or empty argument leaves the default "",
            // and any other value is stored as given; for example, type "grade" gives every parsed
            // Filter the type "grade".
            if (type != null && !type.equals(""))
                obj.setType(type);
        } catch (JSONException e) {
            e.printStackTrace();

            // A failed read of either key drops the whole Filter, so jsonArray2ModelList skips it.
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

    public static ArrayList<Filter> jsonArray2ModelList(JSONArray jsonArray, String idkey, String namekey,
            String type) {
        // A null or empty array gives null, not an empty list; idkey, namekey and type are passed
        // unchanged for every element.
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<Filter> list = new ArrayList<Filter>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Filter obj = Filter.jsonObject2Model(jsonArray.getJSONObject(i), idkey, namekey, type);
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

}
