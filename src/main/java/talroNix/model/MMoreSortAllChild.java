/*
 * Read-only child category made of a string id and a name.
 */
package talroNix.model;

public class MMoreSortAllChild {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
