/*
 * Holds a status-only server reply made of a success flag, a version-overdue flag, an integer
 * payload and an error value, which Gson fills from a JSON array through the static factory.
 */
package jcit.com.qingxuebao.bean.FromatBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//status
public class QinxuebaoFormat {

    private boolean Success;
    private boolean VersionOverdue;
    /**
     * An int payload, so under Gson a reply whose ResponseData is an object or a list fails to
     * parse with this class.
     */
    private int ResponseData;
    /**
     * Typed Object, so Gson keeps any JSON shape here, such as null, a String, a Double, a List or
     * a map.
     */
    private Object ErrorMessage;

    /**
     * Expects a JSON array; the anonymous TypeToken keeps the element type that erasure would
     * otherwise drop.
     */
    public static List<QinxuebaoFormat> arrayQinxuebaoFormatFromData(String str) {

        Type listType = new TypeToken<ArrayList<QinxuebaoFormat>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public boolean isVersionOverdue() {
        return VersionOverdue;
    }

    public void setVersionOverdue(boolean VersionOverdue) {
        this.VersionOverdue = VersionOverdue;
    }

    public int getResponseData() {
        return ResponseData;
    }

    public void setResponseData(int ResponseData) {
        this.ResponseData = ResponseData;
    }

    public Object getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(Object ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }
}
