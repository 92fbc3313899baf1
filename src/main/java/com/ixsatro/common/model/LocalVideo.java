/*
 * Sugar-persisted record of a video file on the device and its upload state: path, name, cover,
 * size, duration, create time, status and progress. It also holds the title, new name,
 * description, tag, category, game name and Qiniu token used when sending the file. Each column
 * has a setter, so the upload flow can change the row and save it again. isUploading sorts status
 * values, and isUserHaveUploadVideo scans the table for one user's rows, using isUploading to spot
 * any unfinished upload.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class LocalVideo extends SugarRecord {
    /**
     * The unique constraint means the table holds at most one row per video_id.
     */
    @Unique
    private String video_id;
    private String video_path;
    private String video_name;
    private String video_icon_url;
    private long video_create_time;
    private long video_size;
    private long video_duration;
    private int video_status;
    private int uploadProgress;
    private long uploadTime;
    private String videoTitle;
    private String videoNewName;
    private String videoDesc;
    private String tagName;
    private String tag;
    private String cid;
    private String gameName;
    /**
     * Upload token saved with the row; Chunk is another type that carries such a token.
     */
    private String qiniuToken;
    /**
     * ownerId is separate from uploadUserId and plays no part in the upload query below.
     */
    private int ownerId;
    /**
     * isUserHaveUploadVideo queries this field as UPLOAD_USER_ID, the column name Sugar derives
     * from it. Renaming the field would break that query string.
     */
    private int uploadUserId;

    public String getVideo_id() { return video_id; }
    public void setVideo_id(String video_id) { this.video_id = video_id; }
    public String getVideo_path() { return video_path; }
    public void setVideo_path(String video_path) { this.video_path = video_path; }
    public String getVideo_name() { return video_name; }
    public void setVideo_name(String video_name) { this.video_name = video_name; }
    public String getVideo_icon_url() { return video_icon_url; }
    public void setVideo_icon_url(String video_icon_url) { this.video_icon_url = video_icon_url; }
    public long getVideo_create_time() { return video_create_time; }
    public void setVideo_create_time(long video_create_time) { this.video_create_time = video_create_time; }
    public long getVideo_size() { return video_size; }
    public void setVideo_size(long video_size) { this.video_size = video_size; }
    public long getVideo_duration() { return video_duration; }
    public void setVideo_duration(long video_duration) { this.video_duration = video_duration; }
    public int getVideo_status() { return video_status; }
    public void setVideo_status(int video_status) { this.video_status = video_status; }
    public int getUploadProgress() { return uploadProgress; }
    public void setUploadProgress(int uploadProgress) { this.uploadProgress = uploadProgress; }
    public long getUploadTime() { return uploadTime; }
    public void setUploadTime(long uploadTime) { this.uploadTime = uploadTime; }
    public String getVideoTitle() { return videoTitle; }
    public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
    public String getVideoNewName() { return videoNewName; }
    public void setVideoNewName(String videoNewName) { this.videoNewName = videoNewName; }
    public String getVideoDesc() { return videoDesc; }
    public void setVideoDesc(String videoDesc) { this.videoDesc = videoDesc; }
    public String getTagName() { return tagName; }
    public void setTagName(String tagName) { this.tagName = tagName; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getQiniuToken() { return qiniuToken; }
    public void setQiniuToken(String qiniuToken) { this.qiniuToken = qiniuToken; }
    public void setOwnerId(int ownerId) { this.ownerId = ownerId; }
    public void setUploadUserId(int uploadUserId) { this.uploadUserId = uploadUserId; }

    /**
     * Waiting (2, 3), uploading (4) or paused (5).
     */
    public static boolean isUploading(LocalVideo video) {
        // Both bounds are inclusive: statuses 2 and 5 count, 1 and 6 don't. video must be
        // non-null.
        return video.video_status >= 2 && video.video_status <= 5;
    }

    public static boolean isUserHaveUploadVideo(int uid) {
        // uid is turned into a string to bind the placeholder. The loop returns on the first
        // matching row, so the scan stops early. With no rows, or none in range, the result is
        // false.
        for (LocalVideo video : find(LocalVideo.class, "UPLOAD_USER_ID = ?", String.valueOf(uid))) {
            if (isUploading(video)) {
                return true;
            }
        }
        return false;
    }
}
