/*
 * Holds one class entry: id, name, logo, start and end time, status and group id as strings, a
 * join flag, and an OkHttpError. Only error has a setter. isJoin defaults to false and the strings
 * to null unless they are filled from outside.
 */
package welleNex.model;

import okHttp.OkHttpError;

public class ClassList {
    private String id;
    private String name;
    private String logo;
    private String startTime;
    private String endTime;
    private String status;
    private String groupId;
    private boolean isJoin;
    private OkHttpError error;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
