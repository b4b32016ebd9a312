/*
 * Lazily builds a single lookup from lower-case file extensions to chapter types, which
 * ChapterHelper uses to spot PDF chapters. Entries can be added or removed at runtime, and
 * getTypeEnum returns null for empty or unknown extensions.
 */
package fenreFen;

import android.text.TextUtils;

import java.util.HashMap;

import fenreFen.CourseChapterToolFactory.CourseChapterType;

public class CourseChapterTypeMapController {
    private static CourseChapterTypeMapController mapInstance;

    private HashMap<String, CourseChapterType> typeMap;

    /**
     * The defaults are filled only on the first call, without locking; "t" maps to TXT and "com"
     * maps to NET.
     */
    public static CourseChapterTypeMapController getMapController(){
        if (mapInstance==null){
            mapInstance=new CourseChapterTypeMapController();
            mapInstance.typeMap=new HashMap<String, CourseChapterType>();
            mapInstance.typeMap.put("jgc",CourseChapterType.JGC);

            mapInstance.typeMap.put("wmv",CourseChapterType.VIDEO);
            mapInstance.typeMap.put("rmvb",CourseChapterType.VIDEO);
            mapInstance.typeMap.put("avi",CourseChapterType.VIDEO);
            mapInstance.typeMap.put("mp4",CourseChapterType.VIDEO);


            mapInstance.typeMap.put("pdf",CourseChapterType.PDF);

            mapInstance.typeMap.put("doc",CourseChapterType.DOC);
            mapInstance.typeMap.put("docx",CourseChapterType.DOC);

            mapInstance.typeMap.put("ppt",CourseChapterType.PPT);
            mapInstance.typeMap.put("pptx",CourseChapterType.PPT);

            mapInstance.typeMap.put("xlsx",CourseChapterType.EXCEL);
            mapInstance.typeMap.put("xls",CourseChapterType.EXCEL);

            mapInstance.typeMap.put("t",CourseChapterType.TXT);


            //外链
            mapInstance.typeMap.put("com",CourseChapterType.NET);

        }
        return mapInstance;
    }

    /**
     * Lowercases before lookup, so "MP4" gives VIDEO; null or empty input gives null.
     */
    public CourseChapterType getTypeEnum(String type){
        CourseChapterType ret=null;
        if(!TextUtils.isEmpty(type))
            ret= mapInstance.typeMap.get(type.toLowerCase());
        return ret;
    }

    /**
     * Acts on mapInstance, so getMapController must have run first. Keys are stored as given
     * rather than lowercased, so a key with upper-case letters is never found by getTypeEnum, and
     * an existing key keeps its type.
     */
    public void addTypeMap(String type,CourseChapterType tp){
        if(!mapInstance.typeMap.containsKey(type)){
            mapInstance.typeMap.put(type,tp);
        }
    }

    /**
     * The defaults are not restored afterwards, because getMapController refills the map only
     * while the instance is null.
     */
    public void removeAll() {
        mapInstance.typeMap.clear();
    }

    /**
     * A null type throws a NullPointerException when it is lowercased.
     */
    public void removeType(String type){
        mapInstance.typeMap.remove(type.toLowerCase());
    }

}
