/*
 * Detail of one resource: descriptive text, file type and location, a document id, image and label
 * lists, price, pay and collect flags, counts and upload info. Only fileUrl and isPay can change
 * after loading, so a caller can replace the file location or record a purchase on the same
 * object.
 */
package teltaVik.model;

import java.util.List;

public class ResourcePreviewDetail {
    private int id;
    private String title;
    private String desc;
    private int fileType;
    private int modelType;
    private String resourceType;
    private String fileUrl;
    private String fileSize;
    private String documentId;
    /**
     * imgs holds plain strings, while labels holds LabelsBean objects that each wrap a name.
     */
    private List<String> imgs;
    private List<LabelsBean> labels;
    private int payMoney;
    private boolean isPay;
    private boolean isCollect;
    private int studentNum;
    private int browseNum;
    private String uploadTime;
    private String uploadUserName;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getFileType() {
        return fileType;
    }

    public int getModelType() {
        return modelType;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getDocumentId() {
        return documentId;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<LabelsBean> getLabels() {
        return labels;
    }

    public int getPayMoney() {
        return payMoney;
    }

    /**
     * The doubled prefix comes from the field name isPay; this getter reads the same flag that
     * setIsPay writes.
     */
    public boolean isIsPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    /**
     * Each label is an object with one name string, matching a list of objects rather than a list
     * of plain strings.
     */
    public static class LabelsBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
