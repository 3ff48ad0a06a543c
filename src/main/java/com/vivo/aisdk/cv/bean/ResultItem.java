/*
 * Wraps one result object as its raw JSON. typeId is read once at construction and resultCode on
 * each call. Equality and hashing compare the JSON's string form, so two items whose JSON
 * serialises to the same text count as equal.
 */
package com.vivo.aisdk.cv.bean;

import org.json.JSONObject;

/**
 * One vertical result of a cloud analysis (its typeId says which kind, e.g. "3004" products),
 * kept as the JSON it came in.
 */
public class ResultItem {
    protected String typeId;
    private JSONObject json;

    public ResultItem() {
    }

    public ResultItem(JSONObject json) {
        this.json = json;
        if (json != null) {
            // optString with a null fallback leaves typeId null, not empty, when the key is
            // missing; the no-arg constructor leaves both fields null.
            this.typeId = json.optString("typeId", null);
        }
    }

    public String getTypeId() {
        return typeId;
    }

    public String getResultCode() {
        return json == null ? null : json.optString("resultCode", null);
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResultItem)) {
            return false;
        }
        JSONObject other = ((ResultItem) o).toJson();
        JSONObject mine = toJson();
        // Two items without JSON are equal; one with JSON and one without are not.
        return mine == null ? other == null : other != null && mine.toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        JSONObject mine = toJson();
        // Hashes the same string that equals compares, so equal items hash alike.
        return mine == null ? 0 : mine.toString().hashCode();
    }
}
