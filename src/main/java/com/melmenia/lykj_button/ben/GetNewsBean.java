/*
 * Holds one response with a message, a URL, a status and a single DataEntity record. The record
 * carries names, image strings, region objects, counters and a list of two-level category pairs.
 * Unlike EvalueCenterBean, data here is one object and not a list. Most fields are written by
 * setters and read by getters without checks, but has_many_cate and the HasManyCateBean fields
 * have getters only, so they keep their defaults unless assigned by means outside these methods.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

/**
 * getData returns null when setData was never called, so a chain such as getData().getName() needs
 * a null check first. A status of 0 is also indistinguishable from an unset one.
 */
public class GetNewsBean {

    private String msg;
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
     * Inner class, created as bean.new DataEntity(). Its CityEntity and ProvinceEntity are its own
     * nested types, distinct from the same-named types in EvalueCenterBean, so objects cannot be
     * moved between the two beans without copying field by field.
     */
    public class DataEntity {

        private int account_id;
        private String address;
        private String card_back;
        private String card_face;
        private String card_person;
        /**
         * A boolean read through isCheck_permission(); it defaults to false when never set.
         */
        private boolean check_permission;
        private CityEntity city;
        /**
         * city_id and province_id sit beside the city and province objects and are not kept in
         * step with them.
         */
        private int city_id;
        private String code;
        private String created_at;
        private String deleted_at;
        private int favourable_commit;
        /**
         * favourable_per is a String stored independently of favourable_commit and total_commit.
         * With 8 favourable out of 10 total it is not recomputed to any value here, so a
         * percentage must either be computed by the caller from the two ints or shown as the given
         * text.
         */
        private String favourable_per;
        /**
         * finish_num and view_num are counters taken as given and default to 0.
         */
        private int finish_num;
        private int id;
        private String img;
        private String name;
        private ProvinceEntity province;
        private int province_id;
        private String remark;
        /**
         * service_level_1 and service_level_2 are single text values held apart from
         * has_many_cate; nothing here keeps them consistent with the category list.
         */
        private String service_level_1;
        private String service_level_2;
        private int state;
        private int status;
        private int total_commit;
        private int total_star;
        private String updated_at;
        private int user_id;
        private int view_num;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setAccount_id(int account_id) {
            this.account_id = account_id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCard_back(String card_back) {
            this.card_back = card_back;
        }

        public void setCard_face(String card_face) {
            this.card_face = card_face;
        }

        public void setCard_person(String card_person) {
            this.card_person = card_person;
        }

        public void setCheck_permission(boolean check_permission) {
            this.check_permission = check_permission;
        }

        public void setCity(CityEntity city) {
            this.city = city;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }

        public void setFavourable_commit(int favourable_commit) {
            this.favourable_commit = favourable_commit;
        }

        public void setFavourable_per(String favourable_per) {
            this.favourable_per = favourable_per;
        }

        public void setFinish_num(int finish_num) {
            this.finish_num = finish_num;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProvince(ProvinceEntity province) {
            this.province = province;
        }

        public void setProvince_id(int province_id) {
            this.province_id = province_id;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setService_level_1(String service_level_1) {
            this.service_level_1 = service_level_1;
        }

        public void setService_level_2(String service_level_2) {
            this.service_level_2 = service_level_2;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTotal_commit(int total_commit) {
            this.total_commit = total_commit;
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

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public int getAccount_id() {
            return account_id;
        }

        public String getAddress() {
            return address;
        }

        public String getCard_back() {
            return card_back;
        }

        public String getCard_face() {
            return card_face;
        }

        public String getCard_person() {
            return card_person;
        }

        public boolean isCheck_permission() {
            return check_permission;
        }

        public CityEntity getCity() {
            return city;
        }

        public int getCity_id() {
            return city_id;
        }

        public String getCode() {
            return code;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDeleted_at() {
            return deleted_at;
        }

        public int getFavourable_commit() {
            return favourable_commit;
        }

        public String getFavourable_per() {
            return favourable_per;
        }

        public int getFinish_num() {
            return finish_num;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public ProvinceEntity getProvince() {
            return province;
        }

        public int getProvince_id() {
            return province_id;
        }

        public String getRemark() {
            return remark;
        }

        public String getService_level_1() {
            return service_level_1;
        }

        public String getService_level_2() {
            return service_level_2;
        }

        public int getState() {
            return state;
        }

        public int getStatus() {
            return status;
        }

        public int getTotal_commit() {
            return total_commit;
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

        public int getView_num() {
            return view_num;
        }

        /** The shop's service categories, each a first and a second level. */
        private List<HasManyCateBean> has_many_cate;

        /**
         * Returns the stored list itself, or null when nothing was assigned, since this class
         * offers no setter for it.
         */
        public List<HasManyCateBean> getHas_many_cate() {
            return has_many_cate;
        }

        /**
         * Pairs two category ids with their names. Nothing ties cate_1 to cate_1_name, and with
         * only getters present, the ids read 0 and the names null unless assigned by means outside
         * these methods.
         */
        public class HasManyCateBean {
            private int cate_1;
            private int cate_2;
            private String cate_1_name;
            private String cate_2_name;

            public int getCate_1() {
                return cate_1;
            }

            public int getCate_2() {
                return cate_2;
            }

            public String getCate_1_name() {
                return cate_1_name;
            }

            public String getCate_2_name() {
                return cate_2_name;
            }
        }

        /**
         * Same members as the region types in EvalueCenterBean, but a separate type nested in this
         * DataEntity; only this class's setCity accepts it.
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

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }

            public void setLevel(int level) {
                this.level = level;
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

            public int getIs_hot() {
                return is_hot;
            }

            public int getLevel() {
                return level;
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
         * Counterpart of the CityEntity above and the only type this DataEntity's setProvince
         * accepts. Its pid stays a bare number with no lookup.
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

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }

            public void setLevel(int level) {
                this.level = level;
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

            public int getIs_hot() {
                return is_hot;
            }

            public int getLevel() {
                return level;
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
