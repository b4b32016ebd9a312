/*
 * Base for tools that open one Chapter, with each subclass defining how.
 */
package fenreFen;

import com.jg.ted.sqlModel.Chapter;

public abstract class CourseLessonTool {

    public abstract void openCourseChapter(Chapter chapter);
}
