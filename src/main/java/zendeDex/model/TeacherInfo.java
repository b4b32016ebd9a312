/*
 * Carries a teacher's name, duty, positional title, school name and experience as five mutable
 * strings, each with a plain getter and setter; nothing is checked or derived, so any of them may
 * be null or empty.
 */
package zendeDex.model;

public class TeacherInfo {
    private String name;
    private String duty;
    private String positional;
    private String schoolname;
    private String experience;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getPositional() {
        return positional;
    }

    public void setPositional(String positional) {
        this.positional = positional;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }
}
