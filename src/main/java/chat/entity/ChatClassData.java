/*
 * Holds a chat class's media listing as parsed from JSON: photo and video lists plus photo, video
 * and total counts. ChatClassDataCB sets Error on a failed request and leaves the other fields
 * unset, so callers check getError before reading the lists. On success each field holds whatever
 * the JSON supplied and may be null.
 */
package chat.entity;

import com.jg.ted.sqlModel.ChatClassDataVideo;

import java.util.List;

import okHttp.OkHttpError;

public class ChatClassData {
    private OkHttpError Error;
    private List<ChatClassDataPhoto> photos;//照片
    private List<ChatClassDataVideo> videos;//视频
    /**
     * The counts are strings, so any arithmetic on them needs parsing first and must cope with
     * null or non-numeric text.
     */
    private String photoCount;//照片数量
    private String videoCount;//视频数量
    private String dataCount;//总数量

    public OkHttpError getError() {
        return Error;
    }

    public void setError(OkHttpError error) {
        Error = error;
    }

    public List<ChatClassDataPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ChatClassDataPhoto> photos) {
        this.photos = photos;
    }

    public List<ChatClassDataVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<ChatClassDataVideo> videos) {
        this.videos = videos;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getDataCount() {
        return dataCount;
    }

    public void setDataCount(String dataCount) {
        this.dataCount = dataCount;
    }
}
