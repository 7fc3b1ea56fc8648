/*
 * Holds one response made of a message, an integer status, a URL and a list of review records.
 * Each record nests the order it reviews, and the order nests its city, its province and a service
 * user, who in turn nests a city and a province. Every class here is a plain holder: each field is
 * written only by its setter and read back unchanged by its getter, with no validation, conversion
 * or derived value. All nested types are inner (non-static) classes, so in plain Java a DataEntity
 * can only be created through an existing EvalueCenterBean, as in bean.new DataEntity(), and
 * likewise down the chain. Until a setter runs, int fields read 0, booleans false and references
 * null.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

/**
 * The four top-level fields are independent of one another. A status of 0 does not clear data, and
 * getData returns null rather than an empty list when setData was never called, so callers
 * iterating the list need a null check first.
 */
public class EvalueCenterBean {

    private String msg;
    /**
     * Defaults to 0 when never set, which cannot be told apart from a status that was explicitly
     * set to 0.
     */
    private int status;
    private String url;
    /**
     * The list is stored by reference: setData keeps the caller's list and getData hands back that
     * same object, so an add or remove made through either side is seen by the other.
     */
    private List<DataEntity> data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * One review record. As an inner class, each instance carries a hidden reference to the
     * EvalueCenterBean it was created from, but setData does not check that the records it
     * receives were made from that same bean.
     */
    public class DataEntity {

        private BookEntity book;
        /**
         * book_id and book.getId() are two separate fields that nothing here keeps equal. A record
         * may carry book_id 5 while book is null or holds a different id, so pick one source and
         * use it consistently.
         */
        private int book_id;
        private String content;
        private int cooperative_star;
        /**
         * Timestamps are kept as raw text with no parsing or format check. Sorting records by date
         * needs parsing first, because string order matches time order only when every value has
         * the same fixed-width layout.
         */
        private String created_at;
        private int honesty_star;
        /**
         * The record's own id sits beside book_id, store_id and user_id. All four default to 0, so
         * 0 cannot be told apart from an id that was never set.
         */
        private int id;
        private int pleased_star;
        private int store_id;
        /**
         * total_star is stored as given, not computed from cooperative_star, honesty_star and
         * pleased_star. With stars of 4, 5 and 3 it may still hold any value, so code that wants a
         * sum or mean must work it out from the three fields itself.
         */
        private int total_star;
        private String updated_at;
        private int user_id;

        public void setBook(BookEntity book) {
            this.book = book;
        }

        public void setBook_id(int book_id) {
            this.book_id = book_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCooperative_star(int cooperative_star) {
            this.cooperative_star = cooperative_star;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setHonesty_star(int honesty_star) {
            this.honesty_star = honesty_star;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPleased_star(int pleased_star) {
            this.pleased_star = pleased_star;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public void setTotal_star(int total_star) {
            this.total_star = total_star;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public BookEntity getBook() {
            return book;
        }

        public int getBook_id() {
            return book_id;
        }

        public String getContent() {
            return content;
        }

        public int getCooperative_star() {
            return cooperative_star;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getHonesty_star() {
            return honesty_star;
        }

        public int getId() {
            return id;
        }

        public int getPleased_star() {
            return pleased_star;
        }

        public int getStore_id() {
            return store_id;
        }

        public int getTotal_star() {
            return total_star;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getUser_id() {
            return user_id;
        }

        /**
         * Order details attached to a review. As an inner class of DataEntity it is created as
         * record.new BookEntity() and keeps a link to that record, yet setBook accepts a
         * BookEntity made from any record without checking.
         */
        public class BookEntity {

            private String accept_at;
            private String address;
            private String changed_at;
            /**
             * city and city_id, like province and province_id, are stored separately and never
             * synchronised. Replacing the city object leaves city_id at its old value unless
             * setCity_id is also called.
             */
            private CityEntity city;
            private int city_id;
            private String content;
            private String created_at;
            /**
             * Flags come in two forms here. demand_is_delete, is_changed and service_is_delete are
             * ints returned exactly as stored, while the boolean flags use is-style getters, so
             * the boolean is_owner is read with isIs_owner() and not getIs_owner().
             */
            private int demand_is_delete;
            private boolean demand_is_owner;
            private boolean demand_is_receiver;
            private int demand_user_id;
            private String end_at;
            private int id;
            /**
             * image_num is a plain count with no image list behind it in this class, so nothing
             * here checks it against any actual number of images.
             */
            private int image_num;
            private int is_changed;
            private boolean is_demand;
            private boolean is_owner;
            private boolean is_receiver;
            private boolean is_service;
            /**
             * Kept alongside content, is_changed and changed_at. setContent does not copy the
             * previous text into old_content, so a caller recording an edit must set old_content
             * itself before overwriting content.
             */
            private String old_content;
            private String old_price;
            private String order_no;
            private String pay_at;
            /**
             * Prices and balances are Strings, so comparing old_price with price as text gives
             * wrong results; "10.00" sorts before "9.00" because '1' is less than '9'. Parse both
             * values to numbers before comparing or subtracting them.
             */
            private String price;
            private ProvinceEntity province;
            private int province_id;
            private int publisher_id;
            private String refund_apply_at;
            private String refund_reason;
            private String refund_sure_at;
            private String service_at;
            private int service_id;
            private int service_is_delete;
            /**
             * service_user, service_user_id and service_id are three independent fields. Setting
             * service_user does not update service_user_id, so service_user.getId() and
             * getService_user_id() may differ.
             */
            private Service_userEntity service_user;
            private int service_user_id;
            private String start_at;
            private int state;
            /**
             * state and status are two independent ints, and neither setter touches the other, so
             * code that branches on one must not assume anything about the other.
             */
            private int status;
            private String sure_at;
            private String title;
            private int type;
            private String updated_at;
            /**
             * Kept as text like the prices above; any arithmetic on it needs parsing first, and a
             * null or non-numeric value will make a parse call throw.
             */
            private String user_balance;

            public void setAccept_at(String accept_at) {
                this.accept_at = accept_at;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setChanged_at(String changed_at) {
                this.changed_at = changed_at;
            }

            public void setCity(CityEntity city) {
                this.city = city;
            }

            public void setCity_id(int city_id) {
                this.city_id = city_id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setDemand_is_delete(int demand_is_delete) {
                this.demand_is_delete = demand_is_delete;
            }

            public void setDemand_is_owner(boolean demand_is_owner) {
                this.demand_is_owner = demand_is_owner;
            }

            public void setDemand_is_receiver(boolean demand_is_receiver) {
                this.demand_is_receiver = demand_is_receiver;
            }

            public void setDemand_user_id(int demand_user_id) {
                this.demand_user_id = demand_user_id;
            }

            public void setEnd_at(String end_at) {
                this.end_at = end_at;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImage_num(int image_num) {
                this.image_num = image_num;
            }

            public void setIs_changed(int is_changed) {
                this.is_changed = is_changed;
            }

            public void setIs_demand(boolean is_demand) {
                this.is_demand = is_demand;
            }

            public void setIs_owner(boolean is_owner) {
                this.is_owner = is_owner;
            }

            public void setIs_receiver(boolean is_receiver) {
                this.is_receiver = is_receiver;
            }

            public void setIs_service(boolean is_service) {
                this.is_service = is_service;
            }

            public void setOld_content(String old_content) {
                this.old_content = old_content;
            }

            public void setOld_price(String old_price) {
                this.old_price = old_price;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public void setPay_at(String pay_at) {
                this.pay_at = pay_at;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setProvince(ProvinceEntity province) {
                this.province = province;
            }

            public void setProvince_id(int province_id) {
                this.province_id = province_id;
            }

            public void setPublisher_id(int publisher_id) {
                this.publisher_id = publisher_id;
            }

            public void setRefund_apply_at(String refund_apply_at) {
                this.refund_apply_at = refund_apply_at;
            }

            public void setRefund_reason(String refund_reason) {
                this.refund_reason = refund_reason;
            }

            public void setRefund_sure_at(String refund_sure_at) {
                this.refund_sure_at = refund_sure_at;
            }

            public void setService_at(String service_at) {
                this.service_at = service_at;
            }

            public void setService_id(int service_id) {
                this.service_id = service_id;
            }

            public void setService_is_delete(int service_is_delete) {
                this.service_is_delete = service_is_delete;
            }

            public void setService_user(Service_userEntity service_user) {
                this.service_user = service_user;
            }

            public void setService_user_id(int service_user_id) {
                this.service_user_id = service_user_id;
            }

            public void setStart_at(String start_at) {
                this.start_at = start_at;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setSure_at(String sure_at) {
                this.sure_at = sure_at;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setUser_balance(String user_balance) {
                this.user_balance = user_balance;
            }

            public String getAccept_at() {
                return accept_at;
            }

            public String getAddress() {
                return address;
            }

            public String getChanged_at() {
                return changed_at;
            }

            public CityEntity getCity() {
                return city;
            }

            public int getCity_id() {
                return city_id;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getDemand_is_delete() {
                return demand_is_delete;
            }

            public boolean isDemand_is_owner() {
                return demand_is_owner;
            }

            public boolean isDemand_is_receiver() {
                return demand_is_receiver;
            }

            public int getDemand_user_id() {
                return demand_user_id;
            }

            public String getEnd_at() {
                return end_at;
            }

            public int getId() {
                return id;
            }

            public int getImage_num() {
                return image_num;
            }

            public int getIs_changed() {
                return is_changed;
            }

            public boolean isIs_demand() {
                return is_demand;
            }

            public boolean isIs_owner() {
                return is_owner;
            }

            public boolean isIs_receiver() {
                return is_receiver;
            }

            public boolean isIs_service() {
                return is_service;
            }

            public String getOld_content() {
                return old_content;
            }

            public String getOld_price() {
                return old_price;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getPay_at() {
                return pay_at;
            }

            public String getPrice() {
                return price;
            }

            public ProvinceEntity getProvince() {
                return province;
            }

            public int getProvince_id() {
                return province_id;
            }

            public int getPublisher_id() {
                return publisher_id;
            }

            public String getRefund_apply_at() {
                return refund_apply_at;
            }

            public String getRefund_reason() {
                return refund_reason;
            }

            public String getRefund_sure_at() {
                return refund_sure_at;
            }

            public String getService_at() {
                return service_at;
            }

            public int getService_id() {
                return service_id;
            }

            public int getService_is_delete() {
                return service_is_delete;
            }

            public Service_userEntity getService_user() {
                return service_user;
            }

            public int getService_user_id() {
                return service_user_id;
            }

            public String getStart_at() {
                return start_at;
            }

            public int getState() {
                return state;
            }

            public int getStatus() {
                return status;
            }

            public String getSure_at() {
                return sure_at;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public String getUser_balance() {
                return user_balance;
            }

            /**
             * Plain region record holding id, pid, level, is_hot, name and pin. No method here
             * resolves pid to another object, so pid stays a bare number that callers must match
             * themselves.
             */
            public class CityEntity {

                private int id;
                private int is_hot;
                private int level;
                private String name;
                private int pid;
                private String pin;

                public void setId(int id) {
                    this.id = id;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public void setIs_hot(int is_hot) {
                    this.is_hot = is_hot;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPid(int pid) {
                    this.pid = pid;
                }

                public void setPin(String pin) {
                    this.pin = pin;
                }

                public int getId() {
                    return id;
                }

                public int getLevel() {
                    return level;
                }

                public int getIs_hot() {
                    return is_hot;
                }

                public String getName() {
                    return name;
                }

                public int getPid() {
                    return pid;
                }

                public String getPin() {
                    return pin;
                }
            }

            /**
             * Has the same members as CityEntity but is a separate type. A CityEntity cannot be
             * passed to setProvince, so code that handles both kinds needs two versions or a
             * conversion.
             */
            public class ProvinceEntity {

                private int id;
                private int is_hot;
                private int level;
                private String name;
                private int pid;
                private String pin;

                public void setId(int id) {
                    this.id = id;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public void setIs_hot(int is_hot) {
                    this.is_hot = is_hot;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPid(int pid) {
                    this.pid = pid;
                }

                public void setPin(String pin) {
                    this.pin = pin;
                }

                public int getId() {
                    return id;
                }

                public int getLevel() {
                    return level;
                }

                public int getIs_hot() {
                    return is_hot;
                }

                public String getName() {
                    return name;
                }

                public int getPid() {
                    return pid;
                }

                public String getPin() {
                    return pin;
                }
            }

            /**
             * The service user attached to an order. The CityEntity and ProvinceEntity declared
             * inside it hide BookEntity's types of the same names, so this class's city and
             * province fields are of Service_userEntity.CityEntity and
             * Service_userEntity.ProvinceEntity. An object from BookEntity.getCity() therefore
             * cannot be passed to this setCity.
             */
            public class Service_userEntity {

                private String address;
                /**
                 * balance and freezing are text amounts, like the order's price fields, and must
                 * be parsed before any sum or comparison.
                 */
                private String balance;
                private String birth;
                private CityEntity city;
                /**
                 * city_id, province_id and town_id are Strings here, whereas BookEntity holds
                 * city_id and province_id as ints. Comparing book.getCity_id() with
                 * service_user.getCity_id() therefore needs a conversion such as Integer.parseInt,
                 * which throws on null or non-numeric text.
                 */
                private String city_id;
                private String created_at;
                private String deleted_at;
                private String email;
                private String freezing;
                private int id;
                private String id_card;
                private String img;
                /**
                 * is_email_checked and is_real are int flags returned exactly as stored; no method
                 * here maps them to booleans.
                 */
                private int is_email_checked;
                private int is_real;
                private String last_login_at;
                private String last_login_ip;
                private int level_id;
                private String name;
                private String nation;
                private String password;
                private String phone;
                private ProvinceEntity province;
                private String province_id;
                private String qq;
                private String service_token;
                private int service_type;
                private int sex;
                private int state;
                private String town_id;
                private String updated_at;

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setBalance(String balance) {
                    this.balance = balance;
                }

                public void setBirth(String birth) {
                    this.birth = birth;
                }

                public void setCity(CityEntity city) {
                    this.city = city;
                }

                public void setCity_id(String city_id) {
                    this.city_id = city_id;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public void setDeleted_at(String deleted_at) {
                    this.deleted_at = deleted_at;
                }

                public void setEmail(String email) {
                    this.email = email;
                }

                public void setFreezing(String freezing) {
                    this.freezing = freezing;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setId_card(String id_card) {
                    this.id_card = id_card;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public void setIs_email_checked(int is_email_checked) {
                    this.is_email_checked = is_email_checked;
                }

                public void setIs_real(int is_real) {
                    this.is_real = is_real;
                }

                public void setLast_login_at(String last_login_at) {
                    this.last_login_at = last_login_at;
                }

                public void setLast_login_ip(String last_login_ip) {
                    this.last_login_ip = last_login_ip;
                }

                public void setLevel_id(int level_id) {
                    this.level_id = level_id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNation(String nation) {
                    this.nation = nation;
                }

                public void setPassword(String password) {
                    this.password = password;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public void setProvince(ProvinceEntity province) {
                    this.province = province;
                }

                public void setProvince_id(String province_id) {
                    this.province_id = province_id;
                }

                public void setQq(String qq) {
                    this.qq = qq;
                }

                public void setService_token(String service_token) {
                    this.service_token = service_token;
                }

                public void setService_type(int service_type) {
                    this.service_type = service_type;
                }

                public void setSex(int sex) {
                    this.sex = sex;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public void setTown_id(String town_id) {
                    this.town_id = town_id;
                }

                public void setUpdated_at(String updated_at) {
                    this.updated_at = updated_at;
                }

                public String getAddress() {
                    return address;
                }

                public String getBalance() {
                    return balance;
                }

                public String getBirth() {
                    return birth;
                }

                public CityEntity getCity() {
                    return city;
                }

                public String getCity_id() {
                    return city_id;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public String getDeleted_at() {
                    return deleted_at;
                }

                public String getEmail() {
                    return email;
                }

                public String getFreezing() {
                    return freezing;
                }

                public int getId() {
                    return id;
                }

                public String getId_card() {
                    return id_card;
                }

                public String getImg() {
                    return img;
                }

                public int getIs_email_checked() {
                    return is_email_checked;
                }

                public int getIs_real() {
                    return is_real;
                }

                public String getLast_login_at() {
                    return last_login_at;
                }

                public String getLast_login_ip() {
                    return last_login_ip;
                }

                public int getLevel_id() {
                    return level_id;
                }

                public String getName() {
                    return name;
                }

                public String getNation() {
                    return nation;
                }

                public String getPassword() {
                    return password;
                }

                public String getPhone() {
                    return phone;
                }

                public ProvinceEntity getProvince() {
                    return province;
                }

                public String getProvince_id() {
                    return province_id;
                }

                public String getQq() {
                    return qq;
                }

                public String getService_token() {
                    return service_token;
                }

                public int getService_type() {
                    return service_type;
                }

                public int getSex() {
                    return sex;
                }

                public int getState() {
                    return state;
                }

                public String getTown_id() {
                    return town_id;
                }

                public String getUpdated_at() {
                    return updated_at;
                }

                /**
                 * Separate from BookEntity.CityEntity despite identical fields. Creating one takes
                 * a Service_userEntity instance, as in user.new CityEntity(), and it is the only
                 * city type this user's setCity accepts.
                 */
                public class CityEntity {

                    private int id;
                    private int is_hot;
                    private int level;
                    private String name;
                    private int pid;
                    private String pin;

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setLevel(int level) {
                        this.level = level;
                    }

                    public void setIs_hot(int is_hot) {
                        this.is_hot = is_hot;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setPid(int pid) {
                        this.pid = pid;
                    }

                    public void setPin(String pin) {
                        this.pin = pin;
                    }

                    public int getId() {
                        return id;
                    }

                    public int getLevel() {
                        return level;
                    }

                    public int getIs_hot() {
                        return is_hot;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getPid() {
                        return pid;
                    }

                    public String getPin() {
                        return pin;
                    }
                }

                /**
                 * Counterpart of the CityEntity just above and the only province type setProvince
                 * in this user class accepts. Like every region record here, it leaves pid
                 * unresolved.
                 */
                public class ProvinceEntity {

                    private int id;
                    private int is_hot;
                    private int level;
                    private String name;
                    private int pid;
                    private String pin;

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setLevel(int level) {
                        this.level = level;
                    }

                    public void setIs_hot(int is_hot) {
                        this.is_hot = is_hot;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setPid(int pid) {
                        this.pid = pid;
                    }

                    public void setPin(String pin) {
                        this.pin = pin;
                    }

                    public int getId() {
                        return id;
                    }

                    public int getLevel() {
                        return level;
                    }

                    public int getIs_hot() {
                        return is_hot;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getPid() {
                        return pid;
                    }

                    public String getPin() {
                        return pin;
                    }
                }
            }
        }
    }
}
