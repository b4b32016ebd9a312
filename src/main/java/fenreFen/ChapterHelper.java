/*
 * Builds local storage paths for chapters, course videos and screenshots, and reads download
 * status and progress from the LitePal tables for Chapter and ChatClassDataVideo. Chapter paths
 * sit under the app's files directory, taken from the static context, so context must be set
 * before those methods run; video and picture paths sit under the external storage root. Status
 * lookups return -1 and progress returns 0 when no row matches.
 */
package fenreFen;

import android.content.Context;
import android.os.Environment;

import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.ChatClassDataVideo;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ChapterHelper {
    private static ChapterHelper helperInstance;

    /**
     * Static and never assigned here; if it is still null, the two files-directory methods throw a
     * NullPointerException.
     */
    public static Context context;

    /**
     * Created on first call, without locking.
     */
    public static ChapterHelper getHelper() {
        if(helperInstance == null)
            helperInstance=new ChapterHelper();
        return helperInstance;
    }


    /**
     * PDF类型的章节扩展名统一为pdf
     * 不是pdf则直接获取文件扩展名
     * 生成课程章节本地保存路径
     */
    public static String getCourseChapterTargetPath(Chapter chapter){

        // The type lookup lowercases the extension, so "PDF" or "Pdf" both become "pdf", while any
        // other extension is kept as given, e.g. "MP4" stays "MP4". For course c1, period 7 and
        // extension "Pdf" the result is <filesDir>/lexi/downLoad/c1/7.pdf.
        String  ex ;
        ex = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension())==CourseChapterToolFactory.CourseChapterType.PDF
             ? "pdf" : chapter.getFileExtension();

        return context.getFilesDir().getPath()+"/lexi/downLoad/"+ chapter.getCourseId()+"/"
                + chapter.getPeriodId() +"."+ex;
    }


    /**
     * Same folder that holds the files named by getCourseChapterTargetPath, returned with no
     * trailing slash.
     */
    public  String getCourseLessonParentDictoryPath(Chapter chapter){
        return context.getFilesDir().getPath()+"/lexi/downLoad/"+ chapter.getCourseId();

    }

    /**
     * 课程视频本地保存路径
     */
    public String getVideoTargetPath(ChatClassDataVideo video){

     // Unlike the chapter path, no dot is inserted between the resource id and the extension.
     String ex = video.getFileExtension();
       return Environment.getExternalStorageDirectory().getAbsolutePath() + "/lexi/video/"+video.getResourceId()+ex;
    }

    /**
     * 课程视频目录
     */
    public String getVideoParentDictoryPath(ChatClassDataVideo video){

       // Same prefix and resource id as getVideoTargetPath, but without the extension.
       return Environment.getExternalStorageDirectory().getAbsolutePath() + "/lexi/video/"+video.getResourceId();

    }

    /**
     *视频截图本地保存路径
     */
    public String getPicturePath(){
        // Creates the folder when it is missing; the result of mkdirs is not checked, and the same
        // path with a trailing slash is returned either way.
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lexi/picture/");
        if(file.exists())
        {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/lexi/picture/";
        }
        else
        {
            file.mkdirs();
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/lexi/picture/";
        }
    }

        /**
     * 根据courseId,periodId查找课程本地表
     */
    public int getChapterLocalDownloadStatus(String courseId,long periodId){
        // When several rows match, findLast picks the last one; periodId is turned into a string
        // because the where arguments are strings.
        Chapter localChapter = DataSupport.where("courseId=? and periodId=?",courseId,String.valueOf(periodId)).
                findLast(Chapter.class);
       return localChapter!=null?localChapter.getStatus():-1;
    }

    /**
     * 根据resourceId查找视频本地表
     */
    public int getVideoLocalDownloadStatus(String resourceId){
        int status=-1;

        // Only the first matching row is read.
        List<ChatClassDataVideo> list = DataSupport.where("resourceId=?",resourceId).find(ChatClassDataVideo.class);

        if(list!=null && list.size()>0)
        {
            ChatClassDataVideo localVideo = list.get(0);

            status = (localVideo==null)?-1:localVideo.getStatus();
        }


        return status;

    }

    /**
     * 根据courseId,periodId查找课程下载百分比
     */
    public int getChapterLocalDownloadPercent(String courseId,long periodId){
        int percent=0;

        // Takes the first matching row, while getChapterLocalDownloadStatus and retChapterStatus
        // take the last.
        List<Chapter> list = DataSupport.where("courseId=? and periodId=?",courseId,String.valueOf(periodId)).find(Chapter.class);

        if(list!=null && list.size()>0)
        {
            Chapter localChapter = list.get(0);

            percent = (localChapter==null)?0:localChapter.getProgress();
        }

        return percent;
    }

    /**
     * Copies status and progress from the last matching local row into the given chapter, looked
     * up by the courseId and periodId arguments rather than the chapter's own fields; the chapter
     * is left unchanged when no row matches.
     */
    public void retChapterStatus(Chapter chapter, String courseId, long periodId)
    {
        Chapter localChapter = DataSupport.where("courseId=? and periodId=?",courseId,String.valueOf(periodId)).
                findLast(Chapter.class);

        if(localChapter!=null)
        {
            chapter.setStatus(localChapter.getStatus());

            chapter.setProgress(localChapter.getProgress());
        }

    }
}
