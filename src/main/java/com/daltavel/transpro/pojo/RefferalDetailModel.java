package com.daltavel.transpro.pojo;

/**
 * One referral row: the referred user's name and mobile, the referral amount and the journey status ("1" completed, "0" not).
 */
public class RefferalDetailModel {

    private String name;
    private String mobile;
    /**
     * Kept as text; nothing here checks that it is a number.
     */
    private String amount;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
