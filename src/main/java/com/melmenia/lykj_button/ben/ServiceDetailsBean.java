/*
 * Holds one service detail assembled step by step: a Record for the service and a list of Guess
 * items for the suggestions. Both are set through setters, not by parsing, so each stays null
 * until set. Record and Guess each nest a User holding a Level and a Store. Both Level types
 * extend the shared Level here, but the two Store types differ: the Record one has an id and the
 * Guess one does not.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

/**
 * service/detail：服务详情 record 与猜你喜欢 list，由页面逐项解析填入
 */
public class ServiceDetailsBean {
    private Record record;
    /**
     * Stays null until setListGuess runs, and toString treats that case as size 0.
     */
    private List<Guess> listGuess;

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public List<Guess> getListGuess() {
        return listGuess;
    }

    public void setListGuess(List<Guess> listGuess) {
        this.listGuess = listGuess;
    }

    @Override
    public String toString() {
        // Prints only the record's title and the count of guesses. For example, a record titled
        // "A" with three guesses gives "ServiceDetailsBean{record=A, listGuess=3}", and a null
        // record prints "null". It reads record.title directly because the outer class can reach a
        // nested class's private fields.
        return "ServiceDetailsBean{record=" + (record == null ? null : record.title) + ", listGuess=" + (listGuess == null ? 0 : listGuess.size()) + "}";
    }

    /**
     * Holds a title and an image URL as a plain pair. It is the base of both nested Level types,
     * so code can treat either one as ServiceDetailsBean.Level.
     */
    public static class Level {
        private String title;
        private String img;

        public Level(String title, String img) {
            this.title = title;
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }

    /**
     * Mutable: each field stays null, or 0 for id, until its setter runs, so readers must allow
     * for partly filled records.
     */
    public static class Record {
        private int id;
        /**
         * The price and unitName are kept as separate strings, and nothing here joins or checks
         * them.
         */
        private String img, title, desc, content, price, unitName, view_num;
        private User user;

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getView_num() {
            return view_num;
        }

        public void setView_num(String view_num) {
            this.view_num = view_num;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        /**
         * Built once through its constructor and never changed afterwards. Unlike the Guess user,
         * it carries a user_id.
         */
        public static class User {
            private int user_id;
            private String name, phone, img;
            /**
             * Inside User the simple name Level resolves to the member class User.Level declared
             * below, not to ServiceDetailsBean.Level. The same applies to Store.
             */
            private Level level;
            private Store store;

            public User(int user_id, String name, String phone, String img, Level level, Store store) {
                this.user_id = user_id;
                this.name = name;
                this.phone = phone;
                this.img = img;
                this.level = level;
                this.store = store;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public Level getLevel() {
                return level;
            }

            public Store getStore() {
                return store;
            }

            /**
             * Adds nothing to its parent and only narrows the type, so a Record's user accepts
             * only this Level. The constructor passes both values up to the parent.
             */
            public static class Level extends ServiceDetailsBean.Level {
                public Level(String title, String img) {
                    super(title, img);
                }
            }

            /**
             * Holds the store's id along with its finished count and good-comment rate, both kept
             * as strings.
             */
            public static class Store {
                private int id;
                private String finish_num, favourable_per;

                public Store(int id, String finish_num, String favourable_per) {
                    this.id = id;
                    this.finish_num = finish_num;
                    this.favourable_per = favourable_per;
                }

                public int getId() {
                    return id;
                }

                public String getFinish_num() {
                    return finish_num;
                }

                public String getFavourable_per() {
                    return favourable_per;
                }
            }
        }
    }

    /**
     * Mutable like Record: its fields stay null or 0 until set, and user stays null until setUser
     * runs.
     */
    public static class Guess {
        private int id;
        private String title, price, unitName, img, address;
        private User user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public static class Collect {
        }

        /**
         * Unlike Record.User it has no user id, and its Level and Store resolve to the member
         * classes declared inside it.
         */
        public static class User {
            private String name, phone, img;
            private Level level;
            private Store store;

            public User(String name, String phone, String img, Level level, Store store) {
                this.name = name;
                this.phone = phone;
                this.img = img;
                this.level = level;
                this.store = store;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public Level getLevel() {
                return level;
            }

            public Store getStore() {
                return store;
            }

            /**
             * Like the Record one, it only narrows the parent type and forwards both values.
             */
            public static class Level extends ServiceDetailsBean.Level {
                public Level(String title, String img) {
                    super(title, img);
                }
            }

            /**
             * Holds only the two display strings, with no store id, unlike the Store under
             * Record.User.
             */
            public static class Store {
                private String finish_num, favourable_per;

                public Store(String finish_num, String favourable_per) {
                    this.finish_num = finish_num;
                    this.favourable_per = favourable_per;
                }

                public String getFinish_num() {
                    return finish_num;
                }

                public String getFavourable_per() {
                    return favourable_per;
                }
            }
        }
    }
}
