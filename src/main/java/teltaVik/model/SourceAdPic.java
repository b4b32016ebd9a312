/*
 * Describes one carousel picture. img is the image the pager loads, and resourceCarouselType
 * selects which screen a click opens. linkId identifies the target item, and url is read only for
 * type 12. fileType is read only by the default preview branch. The int fields default to 0, and
 * type 0 opens the course screen.
 */
package teltaVik.model;

public class SourceAdPic {

    private int fileType;
    private String img;
    //resource所需字段
    private int resourceCarouselType;
    private int linkId;
    private String url;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getResourceCarouselType() {
        return resourceCarouselType;
    }

    public void setResourceCarouselType(int resourceCarouselType) {
        this.resourceCarouselType = resourceCarouselType;
    }

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
