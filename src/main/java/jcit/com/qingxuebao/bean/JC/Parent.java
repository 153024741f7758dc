/*
 * Models a reply whose payload is a list of ResponseDataBean records, each describing one student:
 * names, a coin balance, head image paths, two parent contacts, a region given both by names and
 * by ids, school placement and two flags. Unlike the other replies, the class has no parsing
 * factory of its own, and whatever fills it by reflection must use JSON keys that match the
 * capitalized field names. Both levels are Serializable, and the accessors copy values without
 * checks.
 */
package jcit.com.qingxuebao.bean.JC;

import java.io.Serializable;
import java.util.List;

public class Parent implements Serializable {

    private boolean Success;
    private boolean VersionOverdue;
    private String ErrorMessage;
    /**
     * Null, not empty, when the key is missing, so callers that iterate it must check it first.
     */
    private List<ResponseDataBean> ResponseData;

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

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public List<ResponseDataBean> getResponseData() {
        return ResponseData;
    }

    public void setResponseData(List<ResponseDataBean> ResponseData) {
        this.ResponseData = ResponseData;
    }

    public static class ResponseDataBean implements Serializable {

        /**
         * Sex is Object, so its value keeps whatever JSON type arrived; with Gson a number becomes
         * a Double, and it must be read by runtime type.
         */
        private Object Sex;
        /**
         * An int, so under Gson a fractional coin value such as 1.5 in the JSON fails to parse
         * rather than being rounded.
         */
        private int SurplusCoinMoney;
        private String NickName;
        private int StudentId;
        private String Name;
        private String CreateTime;
        private boolean IsUploadImage;
        /**
         * HeadImagePath with IsUploadImage and TempHeadImagePath with TempIsUploadImage form two
         * separate flag-and-path pairs; nothing here moves the temporary pair into the main one or
         * keeps a flag consistent with its path.
         */
        private String HeadImagePath;
        private boolean TempIsUploadImage;
        private String TempHeadImagePath;
        /**
         * Two fixed name-and-phone slots rather than a list, so a third contact has no field, and
         * an absent slot stays null.
         */
        private String ParentName1;
        private String ParentTel1;
        private String ParentName2;
        private String ParentTel2;
        /**
         * Provinces, City and District hold names while ProvincesId, CityId and DistrictId hold
         * numeric ids; the two sets are filled independently, and an id of 0 may mean the key was
         * absent.
         */
        private String Provinces;
        private String City;
        private String District;
        private int ProvincesId;
        private int CityId;
        private int DistrictId;
        private String Address;
        /**
         * School, Grade and Classes are free strings rather than ids, unlike the region fields
         * above.
         */
        private String School;
        private String Grade;
        private String Classes;
        /**
         * Both flags default to false when their keys are missing.
         */
        private boolean IsVerify;
        private boolean IsClearCoin;

        public Object getSex() {
            return Sex;
        }

        public void setSex(Object Sex) {
            this.Sex = Sex;
        }

        public int getSurplusCoinMoney() {
            return SurplusCoinMoney;
        }

        public void setSurplusCoinMoney(int SurplusCoinMoney) {
            this.SurplusCoinMoney = SurplusCoinMoney;
        }

        /**
         * StudentId is the only numeric identity of the record, but equals and hashCode are not
         * overridden, so two beans with the same id still compare unequal.
         */
        public int getStudentId() {
            return StudentId;
        }

        public void setStudentId(int StudentId) {
            this.StudentId = StudentId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public boolean isIsUploadImage() {
            return IsUploadImage;
        }

        public void setIsUploadImage(boolean IsUploadImage) {
            this.IsUploadImage = IsUploadImage;
        }

        public String getHeadImagePath() {
            return HeadImagePath;
        }

        public void setHeadImagePath(String HeadImagePath) {
            this.HeadImagePath = HeadImagePath;
        }

        public boolean isTempIsUploadImage() {
            return TempIsUploadImage;
        }

        public void setTempIsUploadImage(boolean TempIsUploadImage) {
            this.TempIsUploadImage = TempIsUploadImage;
        }

        public String getTempHeadImagePath() {
            return TempHeadImagePath;
        }

        public void setTempHeadImagePath(String TempHeadImagePath) {
            this.TempHeadImagePath = TempHeadImagePath;
        }

        public String getParentName1() {
            return ParentName1;
        }

        public void setParentName1(String ParentName1) {
            this.ParentName1 = ParentName1;
        }

        public String getParentTel1() {
            return ParentTel1;
        }

        public void setParentTel1(String ParentTel1) {
            this.ParentTel1 = ParentTel1;
        }

        public String getParentName2() {
            return ParentName2;
        }

        public void setParentName2(String ParentName2) {
            this.ParentName2 = ParentName2;
        }

        public String getParentTel2() {
            return ParentTel2;
        }

        public void setParentTel2(String ParentTel2) {
            this.ParentTel2 = ParentTel2;
        }

        public String getProvinces() {
            return Provinces;
        }

        public void setProvinces(String Provinces) {
            this.Provinces = Provinces;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getDistrict() {
            return District;
        }

        public void setDistrict(String District) {
            this.District = District;
        }

        public int getProvincesId() {
            return ProvincesId;
        }

        public void setProvincesId(int ProvincesId) {
            this.ProvincesId = ProvincesId;
        }

        public int getCityId() {
            return CityId;
        }

        public void setCityId(int CityId) {
            this.CityId = CityId;
        }

        public int getDistrictId() {
            return DistrictId;
        }

        public void setDistrictId(int DistrictId) {
            this.DistrictId = DistrictId;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getSchool() {
            return School;
        }

        public void setSchool(String School) {
            this.School = School;
        }

        public String getGrade() {
            return Grade;
        }

        public void setGrade(String Grade) {
            this.Grade = Grade;
        }

        public String getClasses() {
            return Classes;
        }

        public void setClasses(String Classes) {
            this.Classes = Classes;
        }

        /**
         * The isIs prefix follows the field name; parsing through fields ignores getter names, but
         * bean-property tools would name this property isVerify.
         */
        public boolean isIsVerify() {
            return IsVerify;
        }

        public void setIsVerify(boolean IsVerify) {
            this.IsVerify = IsVerify;
        }

        public boolean isIsClearCoin() {
            return IsClearCoin;
        }

        public void setIsClearCoin(boolean IsClearCoin) {
            this.IsClearCoin = IsClearCoin;
        }
    }
}
