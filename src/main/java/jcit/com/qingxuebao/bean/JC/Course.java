/*
 * Models a course-list reply: status fields around a list of ResponseDataBean records, each
 * describing one course with its ids, teacher, counts, flags and current state. Gson builds both
 * levels by reflection and takes each JSON key from the exact field name, so renaming a field
 * silently stops that key from being read. The static factories parse JSON arrays only; a single
 * JSON object is rejected. Getters and setters just copy values and add no checks.
 */
package jcit.com.qingxuebao.bean.JC;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Course implements Serializable {

    private boolean Success;
    private boolean VersionOverdue;
    private String ErrorMessage;
    /**
     * Gson creates an ArrayList for this List field; it stays null, not empty, when the key is
     * missing or null.
     */
    private List<ResponseDataBean> ResponseData;

    /**
     * Parses a JSON array of whole replies; Gson returns null for null or empty input and throws
     * JsonSyntaxException when the text is a single object or is malformed.
     */
    public static List<Course> arrayCourseFromData(String str) {

        // A plain class literal cannot carry the element type, so the anonymous TypeToken subclass
        // is needed; without it Gson would fill the list with maps instead of Course objects.
        Type listType = new TypeToken<ArrayList<Course>>() {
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

    /**
     * One course entry; fields whose JSON value may be null or vary in shape are typed Object, and
     * the rest are primitives that default to false or 0 when their key is absent.
     */
    public static class ResponseDataBean implements Serializable {

        private int CourseId;               //课程id
        private int GradeId;                //年级id
        private String Name;                //课程名称
        private String CreateTime;          //创建时间
        private String Content;
        private String Description;         //课程描述
        /**
         * Password, StudentIdList, QQNum and PhoneNum are Object, so Gson stores whatever JSON it
         * finds: a number becomes a Double, an array a List and an object a map, and callers must
         * cast after checking the runtime type.
         */
        private Object Password;
        private boolean IsUploadImage;      //是否上传图片
        private String CourseImagePath;     //图片地址
        /**
         * AttendCount, AuditCount, LessonsCount and Enrolment are plain ints taken as sent; no
         * relation between them is checked.
         */
        private int AttendCount;            //课程学习人数
        private int AuditCount;
        private int LessonsCount;
        private int Enrolment;
        private int TeachingLanguageId;     //教学语言id
        private int ChargeStandard;
        private int CourseNatureId;         //课程性质
        private int CourseHour;
        private boolean IsStop;
        private boolean IsOpen;             //是否公开
        private boolean IsWebSite;
        private boolean ExistCourseware;
        private int TeacherId;              //老师id
        private String TeacherName;         //老师名字
        private int WebSiteId;
        private Object StudentIdList;       //学生id
        private int TeacherCourseId;        //老师课程表id
        private boolean NoLessons;
        private int CurrentSequence;        //当前序列
        /**
         * Because these are primitives, a reply that omits RoomId yields 0 and one that omits
         * IsStart yields false, and neither can be told apart from a real value.
         */
        private int RoomId;                 //房间号
        private boolean IsStart;            //是否开始
        private String CurrentDateTime;     //当前时间
        private int LessonsId;
        private Object QQNum;
        private Object PhoneNum;

        /**
         * Parses an array of course entries on their own, for input that is the inner array text
         * rather than the whole reply.
         */
        public static List<ResponseDataBean> arrayResponseDataBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ResponseDataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getLessonsId() {
            return LessonsId;
        }

        /**
         * These setters name the parameter in lower camel case, which differs from the field only
         * by case, so the bare assignment targets the field; renaming a parameter to match the
         * field exactly would turn it into a self-assignment.
         */
        public void setLessonsId(int lessonsId) {
            LessonsId = lessonsId;
        }

        public boolean isNoLessons() {
            return NoLessons;
        }

        public void setNoLessons(boolean noLessons) {
            NoLessons = noLessons;
        }

        public int getRoomId() {
            return RoomId;
        }

        public void setRoomId(int roomId) {
            RoomId = roomId;
        }

        /**
         * The doubled Is prefix comes from the field name IsStart; Gson reads fields directly, so
         * getter names do not affect parsing, but tools that map bean properties would see this as
         * a property named isStart.
         */
        public boolean isIsStart() {
            return IsStart;
        }

        public void setIsStart(boolean isStart) {
            IsStart = isStart;
        }

        public int getCurrentSequence() {
            return CurrentSequence;
        }

        public void setCurrentSequence(int currentSequence) {
            CurrentSequence = currentSequence;
        }

        /**
         * CurrentDateTime and CreateTime stay as the server's raw strings; nothing here parses
         * them into a date type, so any format rules must be applied where they are read.
         */
        public String getCurrentDateTime() {
            return CurrentDateTime;
        }

        public void setCurrentDateTime(String currentDateTime) {
            CurrentDateTime = currentDateTime;
        }

        public String getTeacherName() {
            return TeacherName;
        }

        public void setTeacherName(String teacherName) {
            TeacherName = teacherName;
        }

        public Object getStudentIdList() {
            return StudentIdList;
        }

        public void setStudentIdList(Object studentIdList) {
            StudentIdList = studentIdList;
        }

        public int getTeacherCourseId() {
            return TeacherCourseId;
        }

        public void setTeacherCourseId(int teacherCourseId) {
            TeacherCourseId = teacherCourseId;
        }

        public int getWebSiteId() {
            return WebSiteId;
        }

        public void setWebSiteId(int webSiteId) {
            WebSiteId = webSiteId;
        }

        public int getTeacherId() {
            return TeacherId;
        }

        public void setTeacherId(int teacherId) {
            TeacherId = teacherId;
        }

        public int getCourseId() {
            return CourseId;
        }

        public void setCourseId(int CourseId) {
            this.CourseId = CourseId;
        }

        public int getGradeId() {
            return GradeId;
        }

        public void setGradeId(int GradeId) {
            this.GradeId = GradeId;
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

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public Object getPassword() {
            return Password;
        }

        public void setPassword(Object Password) {
            this.Password = Password;
        }

        /**
         * The image flag and the image path are independent fields; nothing ties CourseImagePath
         * being set to IsUploadImage being true.
         */
        public boolean isIsUploadImage() {
            return IsUploadImage;
        }

        public void setIsUploadImage(boolean IsUploadImage) {
            this.IsUploadImage = IsUploadImage;
        }

        public String getCourseImagePath() {
            return CourseImagePath;
        }

        public void setCourseImagePath(String CourseImagePath) {
            this.CourseImagePath = CourseImagePath;
        }

        public int getAttendCount() {
            return AttendCount;
        }

        public void setAttendCount(int AttendCount) {
            this.AttendCount = AttendCount;
        }

        public int getAuditCount() {
            return AuditCount;
        }

        public void setAuditCount(int AuditCount) {
            this.AuditCount = AuditCount;
        }

        public int getLessonsCount() {
            return LessonsCount;
        }

        public void setLessonsCount(int LessonsCount) {
            this.LessonsCount = LessonsCount;
        }

        public int getEnrolment() {
            return Enrolment;
        }

        public void setEnrolment(int Enrolment) {
            this.Enrolment = Enrolment;
        }

        public int getTeachingLanguageId() {
            return TeachingLanguageId;
        }

        public void setTeachingLanguageId(int TeachingLanguageId) {
            this.TeachingLanguageId = TeachingLanguageId;
        }

        public int getChargeStandard() {
            return ChargeStandard;
        }

        public void setChargeStandard(int ChargeStandard) {
            this.ChargeStandard = ChargeStandard;
        }

        public int getCourseNatureId() {
            return CourseNatureId;
        }

        public void setCourseNatureId(int CourseNatureId) {
            this.CourseNatureId = CourseNatureId;
        }

        public int getCourseHour() {
            return CourseHour;
        }

        public void setCourseHour(int CourseHour) {
            this.CourseHour = CourseHour;
        }

        public boolean isIsStop() {
            return IsStop;
        }

        public void setIsStop(boolean IsStop) {
            this.IsStop = IsStop;
        }

        public boolean isIsOpen() {
            return IsOpen;
        }

        public void setIsOpen(boolean IsOpen) {
            this.IsOpen = IsOpen;
        }

        public boolean isIsWebSite() {
            return IsWebSite;
        }

        public void setIsWebSite(boolean IsWebSite) {
            this.IsWebSite = IsWebSite;
        }

        public boolean isExistCourseware() {
            return ExistCourseware;
        }

        public void setExistCourseware(boolean ExistCourseware) {
            this.ExistCourseware = ExistCourseware;
        }


        /**
         * PhoneNum and QQNum are Object because their JSON type is not fixed; a numeric value
         * comes back as a Double, and String.valueOf on 10000000000.0 gives 1.0E10, so read them
         * by runtime type before formatting.
         */
        public Object getPhoneNum() {
            return PhoneNum;
        }

        public void setPhoneNum(Object PhoneNum) {
            this.PhoneNum = PhoneNum;
        }

        public Object getQQNum() {
            return QQNum;
        }

        public void setQQNum(Object QQNum) {
            this.QQNum = QQNum;
        }
    }
}
