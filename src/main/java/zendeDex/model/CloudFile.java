/*
 * Holds one file record: id, name, size, creation time, url, video image, an int authority value,
 * and document reading settings in DocReadSetBean. Only the file name can be changed through a
 * setter.
 */
package zendeDex.model;

public class CloudFile {
    private int fileId;
    private String fileName;
    private long fileSize;
    private String createTime;
    private String url;
    private String videoImage;
    private int isAuthority;
    private DocReadSetBean docReadSet;
    /**
     * Public field that other code sets and reads directly; it defaults to false.
     */
    public boolean moreAble;

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public int getIsAuthority() {
        return isAuthority;
    }

    public DocReadSetBean getDocReadSet() {
        return docReadSet;
    }

    /**
     * Nested record of reading settings: document type, document id, host, token and total page
     * count, all strings and without setters.
     */
    public static class DocReadSetBean {
        private String docType;
        private String documentId;
        private String host;
        private String token;
        private String totalPageNum;

        public String getDocType() {
            return docType;
        }

        public String getDocumentId() {
            return documentId;
        }

        public String getHost() {
            return host;
        }

        public String getToken() {
            return token;
        }

        public String getTotalPageNum() {
            return totalPageNum;
        }
    }
}
