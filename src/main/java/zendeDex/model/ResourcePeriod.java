/*
 * Describes one period of a resource as a row for a BaseRecyclerViewAdapterHelper adapter: title,
 * time, asset type, file address, extension and size, plus document reading settings in the nested
 * bean. Its item type of 1 sets period rows apart from the ResourceSection rows of type 0 that
 * group them.
 */
package zendeDex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ResourcePeriod implements MultiItemEntity {
    private int periodId;
    private int resourceId;
    private String title;
    private String time;
    private int assetType;
    private String fileUrl;
    private String fileExtension;
    private String fileSize;
    private DocReadSetBean docReadSet;

    public int getPeriodId() {
        return periodId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getAssetType() {
        return assetType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileSize() {
        return fileSize;
    }

    public DocReadSetBean getDocReadSet() {
        return docReadSet;
    }

    @Override
    public int getItemType() {
        // Fixed at 1 for every period; the adapter picks a row layout by item type, so this must
        // differ from the section's 0.
        return 1;
    }

    /**
     * Settings for reading the period's file as a document: its type, id, title, host, token and
     * page count, all read only through getters.
     */
    public static class DocReadSetBean {
        private String docType;
        private String documentId;
        private String documentTitle;
        private String host;
        private String token;
        private int totalPageNum;

        public String getDocType() {
            return docType;
        }

        public String getDocumentId() {
            return documentId;
        }

        public String getDocumentTitle() {
            return documentTitle;
        }

        public String getHost() {
            return host;
        }

        public String getToken() {
            return token;
        }

        public int getTotalPageNum() {
            return totalPageNum;
        }
    }
}
