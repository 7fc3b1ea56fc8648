package com.melmenia.lykj_button.im;

/**
 * Plain holder for one video's path, duration, title, size and database number, read and written
 * through public fields.
 */
public class VideoEntity {
    /**
     * 视频的文件路径
     */
    public String filePath;
    /**
     * 视频的播放时间
     */
    public int duration;
    /**
     * 视频的名字
     */
    public String title;
    /**
     * 视频的大小
     */
    public int size;
    /**
     * 视频的在数据库中的编号
     */
    public int ID;
}
