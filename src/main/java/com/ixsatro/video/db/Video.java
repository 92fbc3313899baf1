/*
 * Plain mutable record for one locally shot video: ten String fields, three long fields and two
 * int fields, each behind a getter and setter that check nothing. Nothing is validated or derived,
 * so nulls, empty strings and negative or out-of-range numbers are stored exactly as passed. A new
 * instance starts with null strings and zero numbers until the setters fill it.
 */
package com.ixsatro.video.db;

/**
 * 本地拍摄视频的记录，保存在 DbManager 的 video 表
 */
public class Video {
    private String videoId;
    private String videoName;
    private String videoTitle;
    private String videoDesc;
    private String videoUrl;
    private String videoIconUrl;
    /**
     * The three long values carry no unit in this class; a reader gets back whatever unit the
     * writer used.
     */
    private long videoCreateTime;
    private long videoDuration;
    private long videoSize;
    private int shareType;
    /**
     * Not clamped: a setter call with 150 or -1 is kept as is, so any range is for the caller to
     * enforce.
     */
    private int uploadProgress;
    private String qnKeyForVideo;
    private String qnPersistentID;
    private String cid;
    private String tag;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public String getVideoTitle() { return videoTitle; }
    public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
    public String getVideoDesc() { return videoDesc; }
    public void setVideoDesc(String videoDesc) { this.videoDesc = videoDesc; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getVideoIconUrl() { return videoIconUrl; }
    public void setVideoIconUrl(String videoIconUrl) { this.videoIconUrl = videoIconUrl; }
    public long getVideoCreateTime() { return videoCreateTime; }
    public void setVideoCreateTime(long videoCreateTime) { this.videoCreateTime = videoCreateTime; }
    public long getVideoDuration() { return videoDuration; }
    public void setVideoDuration(long videoDuration) { this.videoDuration = videoDuration; }
    public long getVideoSize() { return videoSize; }
    public void setVideoSize(long videoSize) { this.videoSize = videoSize; }
    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    public int getUploadProgress() { return uploadProgress; }
    public void setUploadProgress(int uploadProgress) { this.uploadProgress = uploadProgress; }
    public String getQnKeyForVideo() { return qnKeyForVideo; }
    public void setQnKeyForVideo(String qnKeyForVideo) { this.qnKeyForVideo = qnKeyForVideo; }
    public String getQnPersistentID() { return qnPersistentID; }
    public void setQnPersistentID(String qnPersistentID) { this.qnPersistentID = qnPersistentID; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
}
