/*
 * Home-screen payload carrying the list of recommended answerers, each with a numeric id, a string
 * user id, display name, photo, field introduction and asking price.
 */
package belreTra.model;

import java.util.List;

public class QuestionHomeMain {
    /**
     * Null unless filled from outside; callers iterating it need a null check.
     */
    private List<RecommendDvsBean> recommendDvs;

    public List<RecommendDvsBean> getRecommendDvs() {
        return recommendDvs;
    }

    public static class RecommendDvsBean {
        private int id;
        /**
         * Kept as a String while id is an int, so the two cannot be compared without conversion.
         */
        private String userId;
        private String allName;
        private String identificationPhoto;
        private String fieldIntroduced;
        /**
         * Plain int price; this class applies no unit or formatting.
         */
        private int askMoney;

        public int getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getAllName() {
            return allName;
        }

        public String getIdentificationPhoto() {
            return identificationPhoto;
        }

        public String getFieldIntroduced() {
            return fieldIntroduced;
        }

        public int getAskMoney() {
            return askMoney;
        }
    }
}
