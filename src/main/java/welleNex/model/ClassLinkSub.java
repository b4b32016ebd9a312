/*
 * Data holder that links a resource id to its ClassLinkSubFile, along with a video thumbnail id
 * and its ClassLinkSubImg. Each of the four private fields has a plain getter and setter.
 */
package welleNex.model;

public class ClassLinkSub {

    private String resourceId;
    private ClassLinkSubFile resource;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public ClassLinkSubFile getResource() {
        return resource;
    }

    public void setResource(ClassLinkSubFile resource) {
        this.resource = resource;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public ClassLinkSubImg getVideoThumbnailResource() {
        return videoThumbnailResource;
    }

    public void setVideoThumbnailResource(ClassLinkSubImg videoThumbnailResource) {
        this.videoThumbnailResource = videoThumbnailResource;
    }

    /**
     * These fields are declared after their accessors, which does not change behaviour. Like the
     * others, they stay null until set.
     */
    private String videoThumbnail;
    private ClassLinkSubImg videoThumbnailResource;



}
