/*
 * Two-level response wrapper for a page of discussions: the outer object exposes an OutputBean,
 * which pairs a total count with the list of entries on this page. DiscussListBean repeats
 * DiscussListModel field for field, but the two types are separate and neither converts to the
 * other.
 */
package belreTra.model;

import java.util.List;

public class DiscussModel {
    /**
     * Stays null unless filled from outside, so callers must check it before reading the count or
     * list.
     */
    private OutputBean output;

    public OutputBean getOutput() {
        return output;
    }

    /**
     * Holds count and discussList independently; nothing here makes the count equal the list size,
     * so the count can describe more entries than one page holds.
     */
    public static class OutputBean {
        private int count;
        private List<DiscussListBean> discussList;

        public int getCount() {
            return count;
        }

        public List<DiscussListBean> getDiscussList() {
            return discussList;
        }

        /**
         * Same eight fields as DiscussListModel, nested so that this response shape has its own
         * entry type.
         */
        public static class DiscussListBean {
            private int id;
            private String name;
            private String headImg;
            private String content;
            private String creationTimeS;
            private int creatorUserId;
            private int fatherId;
            private String fatherCreateName;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getContent() {
                return content;
            }

            public String getCreationTimeS() {
                return creationTimeS;
            }

            public int getCreatorUserId() {
                return creatorUserId;
            }

            public int getFatherId() {
                return fatherId;
            }

            public String getFatherCreateName() {
                return fatherCreateName;
            }
        }
    }
}
