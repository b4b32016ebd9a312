/*
 * Groups search results into centre, class and course sections, each an int count next to its
 * list. The counts are separate fields, never computed from list sizes, so a count may differ from
 * its list's length. ClassCourse has no import, so it resolves to talroNix.model.
 */
package talroNix.model;

import java.util.List;

public class HomeSearchResult {
    int centreCount;
    List<CenterCourse> centreList;

    int classCount;
    List<ClassCourse>  classList;

    int courseCount;
    /**
     * courseList reuses CenterCourse, the same element type as centreList.
     */
    List<CenterCourse>  courseList;


    public int getCentreCount() {
        return centreCount;
    }

    public void setCentreCount(int centreCount) {
        this.centreCount = centreCount;
    }

    public List<CenterCourse> getCentreList() {
        return centreList;
    }

    public void setCentreList(List<CenterCourse> centreList) {
        this.centreList = centreList;
    }

    public int getClassCount() {
        return classCount;
    }

    public void setClassCount(int classCount) {
        this.classCount = classCount;
    }

    public List<ClassCourse> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassCourse> classList) {
        this.classList = classList;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public List<CenterCourse> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CenterCourse> courseList) {
        this.courseList = courseList;
    }
}
