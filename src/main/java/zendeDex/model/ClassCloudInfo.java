/*
 * Serializable bean holding a cloud disk's id, image string and name through plain getters and
 * setters, so it can travel in an Intent or Bundle.
 */
package zendeDex.model;

import java.io.Serializable;

public class ClassCloudInfo implements Serializable {
    int cloudDiskId;
    String cloudDiskImg;
    String cloudDiskName;

    public int getCloudDiskId() {
        return cloudDiskId;
    }

    public void setCloudDiskId(int cloudDiskId) {
        this.cloudDiskId = cloudDiskId;
    }

    public String getCloudDiskImg() {
        return cloudDiskImg;
    }

    public void setCloudDiskImg(String cloudDiskImg) {
        this.cloudDiskImg = cloudDiskImg;
    }

    public String getCloudDiskName() {
        return cloudDiskName;
    }

    public void setCloudDiskName(String cloudDiskName) {
        this.cloudDiskName = cloudDiskName;
    }
}
