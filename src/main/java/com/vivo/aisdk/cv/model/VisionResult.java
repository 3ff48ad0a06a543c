/*
 * Parcelable carrier for one vision API response. writeToParcel, the Parcel constructor and
 * readFromParcel must use the same field order, so a new field has to be added to all three in the
 * same place. apiStat is not parcelled and is null after unparcelling. setVisionInfo fills the
 * fields from a JSON response string: server code 0 becomes 200, any other code becomes 60008, and
 * an exception while parsing becomes 60001.
 */
package com.vivo.aisdk.cv.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONObject;

public class VisionResult implements Parcelable {

    private int respId;

    private String ver;

    private int api;

    private String type;

    private String data;

    private String extras;

    private Bitmap bitmap;

    private byte[] byteArray;

    private String msg;

    private int code;

    /**
     * Not written by writeToParcel, so only the local instance keeps it.
     */
    private ApiStat apiStat;


    /**
     * Reads in exactly the order writeToParcel writes; a mismatch shifts every later field.
     */
    public VisionResult(Parcel in) {
        this.respId = in.readInt();
        this.ver = in.readString();
        this.api = in.readInt();
        this.type = in.readString();
        this.data = in.readString();
        this.extras = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.byteArray = in.createByteArray();
        this.msg = in.readString();
        this.code = in.readInt();
    }

    public VisionResult() {}

    public int getApi() {
        return api;
    }

    public ApiStat getApiStat() {
        return apiStat;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getExtras() {
        return extras;
    }

    public String getMsg() {
        return msg;
    }

    public int getRespId() {
        return respId;
    }

    public String getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setApiStat(ApiStat apiStat) {
        this.apiStat = apiStat;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRespId(int respId) {
        this.respId = respId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.respId);
        dest.writeString(this.ver);
        dest.writeInt(this.api);
        dest.writeString(this.type);
        dest.writeString(this.data);
        dest.writeString(this.extras);
        // A null bitmap is written as a null marker and read back as null.
        dest.writeParcelable(this.bitmap, flags);
        // A null array is read back as null by createByteArray, not as an empty array.
        dest.writeByteArray(this.byteArray);
        dest.writeString(this.msg);
        dest.writeInt(this.code);
    }

    /**
     * Refills an existing instance using the same order as the constructor above.
     */
    public void readFromParcel(Parcel source) {
        this.respId = source.readInt();
        this.ver = source.readString();
        this.api = source.readInt();
        this.type = source.readString();
        this.data = source.readString();
        this.extras = source.readString();
        this.bitmap = source.readParcelable(Bitmap.class.getClassLoader());
        this.byteArray = source.createByteArray();
        this.msg = source.readString();
        this.code = source.readInt();
    }

    public static final Creator<VisionResult> CREATOR = new Creator<VisionResult>() {
        @Override
        public VisionResult createFromParcel(Parcel source) {
            return new VisionResult(source);
        }

        @Override
        public VisionResult[] newArray(int size) {
            return new VisionResult[size];
        }
    };


    /**
     * An empty string leaves every field unchanged. For example, {"code":0,"msg":"ok","data":"d"}
     * gives code 200, msg "ok", data "d". {"code":5,"msg":"bad"} gives code 60008 and msg "remote
     * server error,code: 5, msg: bad", and leaves data untouched.
     */
    public void setVisionInfo(String requestResult){
        if (TextUtils.isEmpty(requestResult)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(requestResult);
            String ver = jsonObject.optString("ver");
            int respId = jsonObject.optInt("id");
            // A missing "code" defaults to 60008, which is non-zero and so takes the error branch.
            int responseCode = jsonObject.optInt("code", 60008);
            String msg = jsonObject.optString("msg");
            String type = jsonObject.optString("type");
            // optString returns the text form of a nested object or array, so data is always held
            // as a string.
            String data = jsonObject.optString("data");

            setVer(ver);
            setRespId(respId);
            setType(type);

            if (responseCode == 0) {
                setCode(200);
                setMsg(msg);
                setData(data);
            } else {
                setCode(60008);
                msg = "remote server error,code: " + responseCode + ", msg: " + msg;
                setMsg(msg);
            }

        } catch (Exception e) {
            LogUtils.e("VisionResult setVisionInfo, e = " + e);
            setCode(60001);
            setMsg("parse vision info error");
        }
    }

    @Override
    public String toString() {
        return "VisionResult{" +
                "respId=" + respId +
                ", ver='" + ver + '\'' +
                ", api=" + api +
                ", type='" + type + '\'' +
                ", data=" + (data != null ? data.toString() : "") +
                ", extras='" + extras + '\'' +
                ", bitmap=" + bitmap +
                ", byteArray=" + byteArray +
                ", msg='" + msg + '\'' +
                ", code=" + code + '}';
    }

}
