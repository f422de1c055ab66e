/*
 * Holds a JSONObject of raw entity data and reads string attributes from it. The constructor
 * stores the object and reads its "id" key through getAttr, and getInfo reads any other key from
 * the stored object the same way.
 */
package com.cydavio.company.entity.base;

import com.cydavio.company.utils.Tools;

import org.json.JSONObject;

/**
 * 1.实体父类<br>
 */
public class BaseEntity {

    protected String id;

    protected JSONObject details;// 存放原始对象信息

    public BaseEntity(JSONObject details) {
        super();
        this.details = details;
        this.setId(getAttr(details, "id"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONObject getDetails() {
        return details;
    }

    public void setDetails(JSONObject details) {
        this.details = details;
    }

    /**
     *
     * @param infoName
     * @return 取某一属性
     */
    public String getInfo(String infoName) {
        String result = null;
        try {
            result = getAttr(details, infoName);
        } catch (Exception e) {
            Tools.catchException(e);
        }
        return result;
    }

    /**
     * Falls back to "" when getString throws, for example on a missing key or a null object, after
     * passing the exception to Tools.catchException.
     */
    public String getAttr(JSONObject object, String key) {
        String return_str = "";
        try {
            return_str = object.getString(key);
            if (Tools.isNull(return_str)) {
                return_str = "";
            }
        } catch (Exception e) {
            Tools.catchException(e);
        }
        return return_str;
    }

}
