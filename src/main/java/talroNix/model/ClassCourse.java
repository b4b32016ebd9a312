/*
 * Read-only record with name, logo, summary, group id and joined flag. With no setters or
 * constructor, the fields stay at 0, null or false unless filled by reflection, as Gson does.
 */
package talroNix.model;

public class ClassCourse {
    private int id;
    private String name;
    private String logo;
    private String summary;
    private String groupId;
    private boolean isJoin;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getSummary() {
        return summary;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isJoin() {
        return isJoin;
    }
}
