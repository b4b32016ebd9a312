/*
 * PDF chapters open exactly as other documents do, through the inherited external-viewer logic.
 */
package fenreFen;

import android.content.Context;

public class OpenPDFLessonTool extends OpenOtherLessonTool {

    public OpenPDFLessonTool(Context context) {
        super(context);
    }
}
