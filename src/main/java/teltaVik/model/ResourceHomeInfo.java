/*
 * Holds the data for a resource home screen. It has a list of carousel pictures, recommended
 * software and small courses typed as HomeCourses, and recommended PPT, document and material
 * entries typed as SourceDocs. Each list stays null until its setter runs. Each getter returns the
 * stored reference.
 */
package teltaVik.model;

import talroNix.model.HomeCourses;

import java.util.List;

public class ResourceHomeInfo {

    /**
     * These pictures are the SourceAdPic items that the carousel adapter wraps and turns into
     * click targets.
     */
    private List<SourceAdPic> carouselFigures;
    private List<HomeCourses> recommendSoftware;
    private List<SourceDocs> recommendPpt;
    private List<SourceDocs> recommendDoc;
    private List<SourceDocs> recommendMaterial;
    private List<HomeCourses> recommendSmallCourse;
    
    public List<SourceDocs> getRecommendPpt() {
        return recommendPpt;
    }

    public void setRecommendPpt(List<SourceDocs> recommendPpt) {
        this.recommendPpt = recommendPpt;
    }

    public List<SourceDocs> getRecommendMaterial() {
        return recommendMaterial;
    }

    public void setRecommendMaterial(List<SourceDocs> recommendMaterial) {
        this.recommendMaterial = recommendMaterial;
    }

    public List<SourceDocs> getRecommendDoc() {
        return recommendDoc;
    }

    public void setRecommendDoc(List<SourceDocs> recommendDoc) {
        this.recommendDoc = recommendDoc;
    }
    
    public List<HomeCourses> getRecommendSmallCourse() {
        return recommendSmallCourse;
    }

    public void setRecommendSmallCourse(List<HomeCourses> recommendSmallCourse) {
        this.recommendSmallCourse = recommendSmallCourse;
    }


    public List<HomeCourses> getRecommendSoftware() {
        return recommendSoftware;
    }

    public void setRecommendSoftware(List<HomeCourses> recommendSoftware) {
        this.recommendSoftware = recommendSoftware;
    }

    public List<SourceAdPic> getCarouselFigures() {
        return carouselFigures;
    }

    public void setCarouselFigures(List<SourceAdPic> carouselFigures) {
        this.carouselFigures = carouselFigures;
    }
}
