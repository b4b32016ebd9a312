/*
 * LitePal row for one cloud-disk transfer, shared by downloads and uploads and saved by
 * TransmissionManager on each state or progress change.
 */
package download.downloadModel;

import org.litepal.crud.DataSupport;

public class CloudFileProgress extends DataSupport {
    /**
     * Server file id; downloads are keyed by it, uploads do not set it.
     */
    private int fileId;
    private String fileName;
    /**
     * For downloads the remote URL; for uploads the local source path, which is part of the upload
     * key.
     */
    private String fileUrl;
    private String videoImage;
    /**
     * Target disk for uploads; together with fileUrl it forms the upload key.
     */
    private int cloudDiskId;
    /**
     * true for downloads, false for uploads; stored as 1 or 0, as the TransmissionManager queries
     * expect.
     */
    private boolean downOrUp;
    /**
     * Holds TransmissionManager's status codes; each change is saved and broadcast.
     */
    private int status;
    /**
     * Whole percent from 0 to 100, compared before each save to skip repeat writes.
     */
    private int progress;
    /**
     * Starts as the size from CloudFile, is replaced by the reported total while running and by
     * the file length at the end.
     */
    private long fileTotalSize;
    /**
     * Bytes done, derived as fraction times total while running.
     */
    private long fileDownSize;
    /**
     * Milliseconds since the epoch, set at start and again when a download completes.
     */
    private long downTime;
    /**
     * Set at start to DOWNLOAD_PATH plus the id-suffixed name; deleteDownload removes that file.
     */
    private String localAbsolutePath;
    /**
     * host through totalPage are copied from CloudFile's DocReadSetBean when it is present.
     */
    private String host;
    private String documentId;
    private String docType;
    private String token;
    private String totalPage;
    /**
     * Filled with the file name when a download starts.
     */
    private String docTitle;
    private int mType;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public int getCloudDiskId() {
        return cloudDiskId;
    }

    public void setCloudDiskId(int cloudDiskId) {
        this.cloudDiskId = cloudDiskId;
    }

    public boolean isDownOrUp() {
        return downOrUp;
    }

    public void setDownOrUp(boolean downOrUp) {
        this.downOrUp = downOrUp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public long getFileDownSize() {
        return fileDownSize;
    }

    public void setFileDownSize(long fileDownSize) {
        this.fileDownSize = fileDownSize;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public String getLocalAbsolutePath() {
        return localAbsolutePath;
    }

    public void setLocalAbsolutePath(String localAbsolutePath) {
        this.localAbsolutePath = localAbsolutePath;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
