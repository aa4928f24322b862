/*
 * A plain holder of ten text fields, each with a getter and setter. Nothing is checked, converted
 * or derived, and a field that was never set reads as null. AccountTest reads a saved row back
 * through UserLocalDAO.getUserInfo. It compares getUserLoginId with the server's member id and
 * getUserMobile with the mobile number used to log in.
 */
package com.daltavel.transpro.pojo;

/**
 * The logged-in user as stored in the local userlogindetails table.
 */
public class LoginDetailModel {

    private String userName;
    private String userEmailId;
    private String userMobile;
    /**
     * Holds the server's member id, not the mobile number or a user name, as AccountTest's login
     * check expects.
     */
    private String userLoginId;
    private String isdCode;
    /**
     * A String like every field here, not a boolean; whatever text is set comes back unchanged.
     */
    private String isCorporate;
    /**
     * The four corporate fields are independent of isCorporate; setting one of them does not touch
     * the flag.
     */
    private String corporateGuestId;
    private String corporateEmailId;
    private String corporateEmpId;
    private String corporateCostCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmailId() {
        return userEmailId;
    }

    public void setUserEmailId(String userEmailId) {
        this.userEmailId = userEmailId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    public String getIsdCode() {
        return isdCode;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public String getIsCorporate() {
        return isCorporate;
    }

    public void setIsCorporate(String isCorporate) {
        this.isCorporate = isCorporate;
    }

    public String getCorporateGuestId() {
        return corporateGuestId;
    }

    public void setCorporateGuestId(String corporateGuestId) {
        this.corporateGuestId = corporateGuestId;
    }

    public String getCorporateEmailId() {
        return corporateEmailId;
    }

    public void setCorporateEmailId(String corporateEmailId) {
        this.corporateEmailId = corporateEmailId;
    }

    public String getCorporateEmpId() {
        return corporateEmpId;
    }

    public void setCorporateEmpId(String corporateEmpId) {
        this.corporateEmpId = corporateEmpId;
    }

    public String getCorporateCostCode() {
        return corporateCostCode;
    }

    public void setCorporateCostCode(String corporateCostCode) {
        this.corporateCostCode = corporateCostCode;
    }
}
