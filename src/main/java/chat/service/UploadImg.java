/*
 * Mutable holder for one image to upload: its content in the fileInfo field and its file
 * extension.
 */
package chat.service;

/**
 * 待上传的图片：Base64 内容和扩展名
 */
public class UploadImg {
    private String fileInfo;
    private String extension;

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
