/*
 * Holds the content lists of a home screen: carousel pictures, free, paid, live, home and small
 * courses, hot resources, recommended Dv entries and recommended questions. Each field has a plain
 * getter and setter that store and return the list reference as given, with no copying, checks or
 * defaults. Any list that was never set stays null, so callers must check before iterating.
 */
package talroNix.model;

import belreTra.model.QuestionHomeMain;
import belreTra.model.RecommendQuestion;

import java.util.List;

public class HomeInfo {
    private List<MainPic> carouselFigures;
    /**
     * The free, pay, home and small lists share the HomeCourses element type; only the field they
     * sit in tells the sections apart.
     */
    private List<HomeCourses> freeCourses;
    private List<HomeCourses> payCourses;
    /**
     * Live entries use their own HomeLive type rather than HomeCourses.
     */
    private List<HomeLive> liveCourses;
    private List<HomeCourses> homeCourses;
    private List<HomeCourses> smallCourses;

    private List<RecommendHotResources> recommendHotResources;
    /**
     * The element type is the nested RecommendDvsBean of belreTra's QuestionHomeMain, and
     * RecommendQuestion comes from that same package.
     */
    private List<QuestionHomeMain.RecommendDvsBean> recommendDvs;
    private List<RecommendQuestion> recommendQuestions;

    public List<RecommendHotResources> getRecommendHotResources() {
        return recommendHotResources;
    }

    public void setRecommendHotResources(List<RecommendHotResources> recommendHotResources) {
        this.recommendHotResources = recommendHotResources;
    }

    public List<MainPic> getCarouselFigures() {
        return carouselFigures;
    }

    public void setCarouselFigures(List<MainPic> carouselFigures) {
        this.carouselFigures = carouselFigures;
    }

    public List<HomeCourses> getFreeCourses() {
        return freeCourses;
    }

    public void setFreeCourses(List<HomeCourses> freeCourses) {
        this.freeCourses = freeCourses;
    }

    public List<HomeCourses> getPayCourses() {
        return payCourses;
    }

    public void setPayCourses(List<HomeCourses> payCourses) {
        this.payCourses = payCourses;
    }

    public List<HomeLive> getLiveCourses() {
        return liveCourses;
    }

    public void setLiveCourses(List<HomeLive> liveCourses) {
        this.liveCourses = liveCourses;
    }

    public List<HomeCourses> getHomeCourses() {
        return homeCourses;
    }

    public void setHomeCourses(List<HomeCourses> homeCourses) {
        this.homeCourses = homeCourses;
    }

    public List<HomeCourses> getSmallCourses() {
        return smallCourses;
    }

    public void setSmallCourses(List<HomeCourses> smallCourses) {
        this.smallCourses = smallCourses;
    }

    public List<RecommendQuestion> getRecommendQuestions() {
        return recommendQuestions;
    }

    public void setRecommendQuestions(List<RecommendQuestion> recommendQuestions) {
        this.recommendQuestions = recommendQuestions;
    }

    public List<QuestionHomeMain.RecommendDvsBean> getRecommendDvs() {
        return recommendDvs;
    }

    public void setRecommendDvs(List<QuestionHomeMain.RecommendDvsBean> recommendDvs) {
        this.recommendDvs = recommendDvs;
    }

}
