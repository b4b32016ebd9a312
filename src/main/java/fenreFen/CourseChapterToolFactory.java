/*
 * Abstract factory that maps a chapter type to the CourseLessonTool that opens it.
 */
package fenreFen;

public abstract class CourseChapterToolFactory {

    public enum CourseChapterType {
        JGC, VIDEO, PDF, DOC, PPT, EXCEL, TXT, NET
    }

    public abstract CourseLessonTool createLessonTool(CourseChapterType type);
}
