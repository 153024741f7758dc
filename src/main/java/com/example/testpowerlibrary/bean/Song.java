/*
 * Plain holder of one track's text fields, filled through setters; DATA has a setter but no
 * getter.
 */
package com.example.testpowerlibrary.bean;

/**
 * 本地音乐：标题、歌手、时长与文件路径
 */
public class Song {

    private String title;
    private String artist;
    /**
     * Kept as the string the caller gives; nothing here parses or checks it.
     */
    private String time;
    private String DATA;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }
}
