/*
 * Read-only tree parsed from the answer: data holds two sibling lists, list of categories each
 * with child entries, and has with chosen category ids. The nested classes are static siblings
 * rather than nested in each other, so each list element is built independently; missing keys
 * leave null lists and zero ids.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of user/user-pusher-category: the categories, each with its children, and the ids of
 * those the user gets demands of.
 */
public class UpdateSettingData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * Kept apart from list, so a caller marks a child as chosen by comparing its id with the
         * cate_id values here; an empty or null has matches no child.
         */
        private List<HasBean> has;

        public List<ListBean> getList() {
            return list;
        }

        public List<HasBean> getHas() {
            return has;
        }
    }

    public static class ListBean {
        private List<ChildBean> child;

        public List<ChildBean> getChild() {
            return child;
        }
    }

    public static class ChildBean {
        private int id;
        private String name;
        private String img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }

    public static class HasBean {
        private int cate_id;

        public int getCate_id() {
            return cate_id;
        }
    }
}
