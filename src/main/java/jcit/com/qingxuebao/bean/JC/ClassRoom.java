/*
 * Models a reply that carries one room record: top-level success, version and error fields around
 * a single nested ResponseDataBean holding a user type, a room id and a time split into hour,
 * minute and second. Gson fills both levels by matching each JSON key to the exact capitalized
 * field name. The static factories parse JSON arrays of either type. Both classes are
 * Serializable, so a parsed reply can be serialized as a whole.
 */
package jcit.com.qingxuebao.bean.JC;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClassRoom implements Serializable {

    private boolean Success;
    private boolean VersionOverdue;
    /**
     * A single object here, unlike the list in the course reply; a missing or null key leaves it
     * null, so check it before calling its getters.
     */
    private ResponseDataBean ResponseData;
    private String ErrorMessage;

    public static List<ClassRoom> arrayClassRoomFromData(String str) {

        Type listType = new TypeToken<ArrayList<ClassRoom>>() {
        }.getType();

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

    public ResponseDataBean getResponseData() {
        return ResponseData;
    }

    public void setResponseData(ResponseDataBean ResponseData) {
        this.ResponseData = ResponseData;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public static class ResponseDataBean implements Serializable {

        /**
         * Primitive ints default to 0 when a key is absent, so a 0 cannot be told apart from a
         * missing value.
         */
        private int UserType;
        private int RoomId;
        /**
         * Hour, Minute and Second arrive as three separate ints; nothing here combines them or
         * checks their ranges, so a Minute of 75 is stored as sent.
         */
        private int Hour;
        private int Minute;
        private int Second;

        public static List<ResponseDataBean> arrayResponseDataBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ResponseDataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getUserType() {
            return UserType;
        }

        public void setUserType(int UserType) {
            this.UserType = UserType;
        }

        public int getRoomId() {
            return RoomId;
        }

        public void setRoomId(int RoomId) {
            this.RoomId = RoomId;
        }

        public int getHour() {
            return Hour;
        }

        public void setHour(int Hour) {
            this.Hour = Hour;
        }

        public int getMinute() {
            return Minute;
        }

        public void setMinute(int Minute) {
            this.Minute = Minute;
        }

        public int getSecond() {
            return Second;
        }

        public void setSecond(int Second) {
            this.Second = Second;
        }
    }
}
