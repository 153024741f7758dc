/*
 * Holds shared, mutable static strings: two base addresses, two full page addresses, and several
 * relative handler paths that carry a method name and version in their query.
 */
package jcit.com.qingxuebao.tools;

public class HttpConfig {









    public static String url =  "WebInteractive/User.ashx?MethodName=ParentLogin&Version=1";



    /**
     * Ends with a slash while the relative paths start without one, so joining them by plain
     * concatenation gives a single separator; the field is not final, so any code may reassign it.
     */
    public static String mBaseUrl = "http://203.0.113.10:8081/";

    public static String mBaseUrl_qxzs = "https://www.study-portal.example/service/";


    public static String mRegisterUrl = "WebInteractive/User.ashx?MethodName=Register&Version=1";

    public static String mGetCourseListByStudentIdUrl = "WebInteractive/Course.ashx?MethodName=GetCourseListByStudentId&Version=1";


    public static String mStudentGetCourseRoomIdUrl = "WebInteractive/Course.ashx?MethodName=StudentGetCourseRoomId&Version=1";

    public static String mQXZSLoginPage = "https://www.study-portal.example/login.html";

    public static String mQXZSAccountPage = "https://www.study-portal.example/my/index.html";

}
