package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The evaluations a user received, as /user/comment answers them: each with its text, date and the
 * order (book) it was given on, with the order's service side.
 */
public class EvalueDateBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String content;
        private String created_at;
        private BookBean book;

        /** One row as the older evaluation list builds it from what it read. */
        public DataBean(int id, String img, String title, String content, String created_at) {
            this.id = id;
            this.content = content;
            this.created_at = created_at;
            this.book = new BookBean();
            this.book.title = title;
            this.book.service_user = new ServiceUserBean();
            this.book.service_user.img = img;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public BookBean getBook() {
            return book;
        }

        public static class BookBean {
            private String title;
            private ServiceUserBean service_user;

            public ServiceUserBean getService_user() {
                return service_user;
            }
        }

        public static class ServiceUserBean {
            private String img;
            private String name;

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }
        }
    }
}
