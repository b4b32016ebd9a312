// Stand-in for the Baidu doc reader's BDocInfo: which document BDocView shows (cloud id or local file).
package com.baidu.bdocreader;

public class BDocInfo {

    final String docId;
    final String docType;
    String localFileDir = "";
    int totalPage;
    String docTitle;
    int startPage = 1;

    /**
     * Host and token are dropped here; the real reader needs them to fetch cloud documents.
     */
    public BDocInfo(String host, String docId, String docType, String token) {
        this.docId = docId;
        this.docType = docType;
    }

    public BDocInfo setLocalFileDir(String localFileDir) {
        this.localFileDir = localFileDir;
        return this;
    }

    public BDocInfo setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public BDocInfo setDocTitle(String docTitle) {
        this.docTitle = docTitle;
        return this;
    }

    public BDocInfo setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }
}
