/*
 * Mutable demand row made with the default constructor and filled by setters one field at a time,
 * with a nested User holding name, picture, phone and address. Until a setter runs, strings and
 * the user stay null, ints 0 and booleans false, so a row that skips a setter shows those
 * defaults. The nested User is built the same way and attached through setUser.
 */
package com.melmenia.lykj_button.ben;

/**
 * One demand as the older home and demand lists show it, filled field by field from /demand/index.
 */
public class HomePagerBean {
    private int id;
    private String title;
    /**
     * Unlike the string prices of other rows here, price is an int, so a fractional amount cannot
     * be stored and must be converted before setPrice.
     */
    private int price;
    private String address;
    private String created_at_format;
    /**
     * Defaults to 0, so an unset count and a real zero look the same.
     */
    private int book_num;
    private int status;
    private int is_prepare;
    /**
     * Read back through is_owner() and is_book(), not through get- or isIs-prefixed methods, so
     * callers must use these exact names.
     */
    private boolean is_owner;
    private boolean is_book;
    /**
     * A free string set by callers; created_at_format beside it is likewise kept only as text, so
     * neither is parsed into a time here.
     */
    private String startTime;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreated_at_format() {
        return created_at_format;
    }

    public void setCreated_at_format(String created_at_format) {
        this.created_at_format = created_at_format;
    }

    public int getBook_num() {
        return book_num;
    }

    public void setBook_num(int book_num) {
        this.book_num = book_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIs_prepare(int is_prepare) {
        this.is_prepare = is_prepare;
    }

    public boolean is_owner() {
        return is_owner;
    }

    public void setIs_owner(boolean is_owner) {
        this.is_owner = is_owner;
    }

    public boolean is_book() {
        return is_book;
    }

    public void setIs_book(boolean is_book) {
        this.is_book = is_book;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Static nested class, so it is created on its own and attached with setUser; until then
     * getUser returns null, and callers reading name or picture must check for that.
     */
    public static class User {
        private int id;
        private String name;
        private String img;
        private String phone;
        private String address;

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
