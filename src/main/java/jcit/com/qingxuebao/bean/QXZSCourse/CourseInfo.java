/*
 * A live course record with title, intro, teacher, image URL and start time, all read through
 * getters; it is Serializable so it can be passed in an Intent or Bundle.
 */
package jcit.com.qingxuebao.bean.QXZSCourse;

import java.io.Serializable;

/**
 * 勤学择师的直播课程
 */
public class CourseInfo implements Serializable {

    private int live_id;
    private String video_title;
    private String video_intro;
    private String teacher_name;
    private String imageurl;
    /**
     * This is a string of seconds, the kind of value DateUtils.timet turns into date text.
     */
    private String beginTime;   //开课时间，秒

    public int getLive_id() {
        return live_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_intro() {
        return video_intro;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getBeginTime() {
        return beginTime;
    }
}
