/*
 * Serializable photo record that holds its original file path, an optional small path and a
 * checked flag, and is compared by original path alone.
 */
package imgSelector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    private String originalPath;
    private String smallPath;
    private boolean checked;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setSmallPath(String smallPath) {
        this.smallPath = smallPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The checked state plays no part in equality. Because this side's path goes through
     * String.valueOf, two models with null paths are not equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoModel && String.valueOf(originalPath).equals(((PhotoModel) o).originalPath);
    }

    @Override
    public int hashCode() {
        return String.valueOf(originalPath).hashCode();
    }
}
