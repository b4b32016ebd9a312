/*
 * Read-only holder for an app version's number, description, update flag (kept as a string) and
 * download address; no code here sets the fields.
 */
package version.model;

public class VersionModel {
    private String version;
    private String description;
    private String isUpdate;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getUrl() {
        return url;
    }
}
