/*
 * Picks the object that opens a chapter of the given type and hands each one the context passed to
 * the constructor.
 */
package fenreFen;

import android.content.Context;

public class CourseChapterTool extends CourseChapterToolFactory {
    private Context mContext;
    public  CourseChapterTool(Context context) {
        this.mContext=context;
    }

    @Override
    public CourseLessonTool createLessonTool(CourseChapterType type) {
        CourseLessonTool tool;
        // JGC, VIDEO, PDF, TXT and NET each have their own tool; every other type, such as DOC,
        // PPT or EXCEL, falls to OpenOtherLessonTool, and a null type throws at the switch.
        switch (type) {
            case JGC:
                tool=new OpenJGCLessonTool(mContext);
                break;
            case VIDEO:
                tool=new OpenVideoLessonTool(mContext);
                break;
            case PDF:
                tool=new OpenPDFLessonTool(mContext);
                break;
            case TXT:
                tool=new OpenTXTLessonTool(mContext);
                break;
            case NET:
                tool=new OpenNetLessonTool(mContext);
                break;

            default:
                tool=new OpenOtherLessonTool(mContext);
                break;
        }
        return tool;
    }


}
