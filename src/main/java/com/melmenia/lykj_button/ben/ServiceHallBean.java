/*
 * Holds one service list entry, filled field by field through setters. Its nested User holds a
 * Level and a Store, both also filled by setters. Each object starts with null fields, or 0 for
 * id, and a nested object stays null until its setter receives one. Readers must therefore check
 * user, level and store before reaching into them.
 */
package com.melmenia.lykj_button.ben;

/**
 * service/index：旧版服务大厅的一项服务，由页面逐项解析填入
 */
public class ServiceHallBean {
    private int id;
    private String title;
    private String address;
    private String price;
    private String img;
    private String unitName;
    /**
     * Stays null until setUser runs, so getUser().getLevel() needs a check first.
     */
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Has a no-argument constructor and is mutable. This differs from the users in
     * ServiceDetailsBean, which are fixed by their constructors.
     */
    public static class User {
        private String img, name, phone, address;
        private Level level;
        private Store store;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Level getLevel() {
            return level;
        }

        public void setLevel(Level level) {
            this.level = level;
        }

        public Store getStore() {
            return store;
        }

        public void setStore(Store store) {
            this.store = store;
        }

        /**
         * A class of its own that does not extend ServiceDetailsBean.Level, so the two level types
         * are not interchangeable.
         */
        public static class Level {
            private String img, title;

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
        }

        /**
         * Keeps its own address, separate from the user's address and from the entry's address.
         */
        public static class Store {
            private String address, finish_num, favourable_per;

            public void setAddress(String address) {
                this.address = address;
            }

            public String getFinish_num() {
                return finish_num;
            }

            public void setFinish_num(String finish_num) {
                this.finish_num = finish_num;
            }

            public String getFavourable_per() {
                return favourable_per;
            }

            public void setFavourable_per(String favourable_per) {
                this.favourable_per = favourable_per;
            }
        }
    }
}
