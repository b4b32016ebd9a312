// Stand-in for the Tencent IM SDK's TIMFileElem: a file, kept at its local path.
package com.tencent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * getFile reads the file at its local path, where the SDK downloads it from its servers.
 */
public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void getFile(TIMValueCallBack<byte[]> callBack) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            callBack.onError(1, e.getMessage());
            return;
        }
        callBack.onSuccess(out.toByteArray());
    }
}
