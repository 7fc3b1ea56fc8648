/*
 * Holds one response whose payload is a single profile record rather than a list, alongside a
 * message, a link and a numeric status. The record nests four inner types: a level record, two
 * count groups with identical fields, and a store record. Accessors store and return values
 * unchanged, and nested objects are shared by reference, so changing a returned object changes the
 * bean. All nested types are non-static inner classes, so each needs an instance of its enclosing
 * class to be created.
 */
package com.melmenia.lykj_button.ben;

public class MineDataBean {

    private String msg;
    /**
     * A single object, not a list. It is null until setData runs, so a call such as
     * getData().getName() throws NullPointerException before then.
     */
    private DataEntity data;
    private String url;
    private int status;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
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

    public DataEntity getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Inner class of MineDataBean, built as bean.new DataEntity(). Its own inner types in turn
     * need a DataEntity instance, as in data.new LevelEntity().
     */
    public class DataEntity {

        private String img;
        private String address;
        /**
         * Nested object held by reference and null when unset, in which case the separate level_id
         * int stays 0. Nothing here keeps level_id and level.getId() in step.
         */
        private LevelEntity level;
        private String city;
        /**
         * sex and is_real are plain ints with no range check, so any value passes; both read 0
         * when never set.
         */
        private int sex;
        private int level_id;
        private int is_real;
        private String birth;
        private DemandEntity demand;
        /**
         * balance and freezing are kept as text, so callers must parse them, and a null or
         * non-numeric value makes that parse throw.
         */
        private String balance;
        private String freezing;
        private String province;
        private String phone;
        private ServiceEntity service;
        /**
         * Unread count with both a getter and a setter, declared ahead of the other accessors; it
         * defaults to 0.
         */
        private int un_read_num;
        private String name;
        private int id;
        /**
         * Has a getter but no setter, so no code in this file assigns it. It stays null unless it
         * is filled from outside these accessors, for instance by reflection.
         */
        private StoreEntity store;

        public int getUn_read_num() {
            return un_read_num;
        }

        public void setUn_read_num(int un_read_num) {
            this.un_read_num = un_read_num;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLevel(LevelEntity level) {
            this.level = level;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setLevel_id(int level_id) {
            this.level_id = level_id;
        }

        public void setIs_real(int is_real) {
            this.is_real = is_real;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public void setDemand(DemandEntity demand) {
            this.demand = demand;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setFreezing(String freezing) {
            this.freezing = freezing;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setService(ServiceEntity service) {
            this.service = service;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public String getAddress() {
            return address;
        }

        public LevelEntity getLevel() {
            return level;
        }

        public String getCity() {
            return city;
        }

        public int getSex() {
            return sex;
        }

        public int getLevel_id() {
            return level_id;
        }

        public int getIs_real() {
            return is_real;
        }

        public String getBirth() {
            return birth;
        }

        public DemandEntity getDemand() {
            return demand;
        }

        public String getBalance() {
            return balance;
        }

        public String getFreezing() {
            return freezing;
        }

        public String getProvince() {
            return province;
        }

        public String getPhone() {
            return phone;
        }

        public ServiceEntity getService() {
            return service;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        /**
         * The user's shop, or null when the user has none.
         */
        public StoreEntity getStore() {
            return store;
        }

        /**
         * status: 0 rejected, 1 in review, 2 open.
         */
        public class StoreEntity {
            /**
             * Both fields have getters only, with no setters or constructor, so through these
             * methods they keep their default of 0.
             */
            private int id;
            private int status;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }
        }

        public class LevelEntity {

            /**
             * score is text, not a number, so comparing two levels by score needs a parse first,
             * and a null score fails that parse.
             */
            private String score;
            private String img;
            private String updated_at;
            private String created_at;
            private int id;
            private String title;

            public void setScore(String score) {
                this.score = score;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getScore() {
                return score;
            }

            public String getImg() {
                return img;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * Five int counters, all 0 until set. ServiceEntity declares the same five fields but is a
         * separate type, so one cannot be passed where the other is expected.
         */
        public class DemandEntity {

            private int service_num;
            private int prepare_num;
            private int pay_num;
            private int accept_num;
            private int negotiate_num;

            public int getNegotiate_num() {
                return negotiate_num;
            }

            public void setNegotiate_num(int negotiate_num) {
                this.negotiate_num = negotiate_num;
            }

            public void setService_num(int service_num) {
                this.service_num = service_num;
            }

            public void setPrepare_num(int prepare_num) {
                this.prepare_num = prepare_num;
            }

            public void setPay_num(int pay_num) {
                this.pay_num = pay_num;
            }

            public void setAccept_num(int accept_num) {
                this.accept_num = accept_num;
            }

            public int getService_num() {
                return service_num;
            }

            public int getPrepare_num() {
                return prepare_num;
            }

            public int getPay_num() {
                return pay_num;
            }

            public int getAccept_num() {
                return accept_num;
            }
        }

        /**
         * Mirrors DemandEntity field for field. A change to one type's fields is not picked up by
         * the other, so keep both in line wherever they must match.
         */
        public class ServiceEntity {

            private int service_num;
            private int prepare_num;
            private int pay_num;
            private int accept_num;
            private int negotiate_num;

            public int getNegotiate_num() {
                return negotiate_num;
            }

            public void setNegotiate_num(int negotiate_num) {
                this.negotiate_num = negotiate_num;
            }

            public void setService_num(int service_num) {
                this.service_num = service_num;
            }

            public void setPrepare_num(int prepare_num) {
                this.prepare_num = prepare_num;
            }

            public void setPay_num(int pay_num) {
                this.pay_num = pay_num;
            }

            public void setAccept_num(int accept_num) {
                this.accept_num = accept_num;
            }

            /**
             * Each getter returns its field as set and no totals are computed. A sum over the five
             * counts, for example 1+2+0+3+0 = 6, is left to the caller.
             */
            public int getService_num() {
                return service_num;
            }

            public int getPrepare_num() {
                return prepare_num;
            }

            public int getPay_num() {
                return pay_num;
            }

            public int getAccept_num() {
                return accept_num;
            }
        }
    }
}
