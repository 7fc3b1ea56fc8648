/*
 * Holds five integer counts, named prepare, pay, service, accept and negotiate, that are supplied
 * together at construction and can each be changed later through its own setter.
 */
package com.melmenia.lykj_button.bean;

public class MsgNum {
    private int prepare_num;
    private int pay_num;
    private int service_num;
    private int accept_num;
    private int negotiate_num;

    /**
     * All five parameters are int, so passing them in the wrong order still compiles; the order is
     * prepare, pay, service, accept, negotiate.
     */
    public MsgNum(int prepare_num, int pay_num, int service_num, int accept_num, int negotiate_num) {
        this.prepare_num = prepare_num;
        this.pay_num = pay_num;
        this.service_num = service_num;
        this.accept_num = accept_num;
        this.negotiate_num = negotiate_num;
    }

    public int getNegotiate_num() {
        return negotiate_num;
    }

    public void setNegotiate_num(int negotiate_num) {
        this.negotiate_num = negotiate_num;
    }

    public int getPrepare_num() {
        return prepare_num;
    }

    public void setPrepare_num(int prepare_num) {
        this.prepare_num = prepare_num;
    }

    public int getPay_num() {
        return pay_num;
    }

    public void setPay_num(int pay_num) {
        this.pay_num = pay_num;
    }

    public int getService_num() {
        return service_num;
    }

    public void setService_num(int service_num) {
        this.service_num = service_num;
    }

    public int getAccept_num() {
        return accept_num;
    }

    public void setAccept_num(int accept_num) {
        this.accept_num = accept_num;
    }
}
