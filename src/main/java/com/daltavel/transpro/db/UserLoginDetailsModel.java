/*
 * Holds one set of login details as plain mutable strings, each with its own getter and setter.
 * The three constructors fill different subsets: none, only the booking id, or every advisor field
 * plus the mobile number. Any field that is not passed in stays null until its setter is called.
 * Nothing is validated, so values are stored exactly as given.
 */
package com.daltavel.transpro.db;

public class UserLoginDetailsModel {

    private String advisorOrgId;
    private String bookingId;
    private String advisorAdvisorId;
    private String advisorAdvisorName;
    private String advisorOrgName;
    private String advisorLoginId;
    private String advisorUserType;
    private String advisorstatus;
    private String advisorMessage;
    private String advisorRefId;
    private String mobileNo;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * Leaves every field null, so the values have to be filled in later through the setters.
     */
    public UserLoginDetailsModel() {
        super();
    }
    /**
     * Sets only bookingId, so every advisor field and mobileNo stay null.
     */
    public UserLoginDetailsModel(String bookingId) {
        this.bookingId = bookingId;
    }
    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    /**
     * Sets ten fields but not bookingId, which stays null. All parameters are Strings, so passing
     * two of them in swapped order still compiles and silently stores each value in the other's
     * field.
     */
    public UserLoginDetailsModel(String advisorOrgId, String advisorAdvisorId, String advisorAdvisorName, String advisorOrgName, String advisorLoginId, String advisorUserType, String advisorstatus, String advisorMessage, String advisorRefId, String  mobileNo) {
        this.advisorOrgId = advisorOrgId;
        this.advisorAdvisorId = advisorAdvisorId;
        this.advisorAdvisorName = advisorAdvisorName;
        this.advisorOrgName = advisorOrgName;
        this.advisorLoginId = advisorLoginId;
        this.advisorUserType = advisorUserType;
        this.advisorstatus = advisorstatus;
        this.advisorMessage = advisorMessage;
        this.advisorRefId = advisorRefId;
        this.mobileNo = mobileNo;
    }

    public String getAdvisorOrgId() {
        return advisorOrgId;
    }

    public void setAdvisorOrgId(String advisorOrgId) {
        this.advisorOrgId = advisorOrgId;
    }

    public String getAdvisorAdvisorId() {
        return advisorAdvisorId;
    }

    public void setAdvisorAdvisorId(String advisorAdvisorId) {
        this.advisorAdvisorId = advisorAdvisorId;
    }

    public String getAdvisorAdvisorName() {
        return advisorAdvisorName;
    }

    public void setAdvisorAdvisorName(String advisorAdvisorName) {
        this.advisorAdvisorName = advisorAdvisorName;
    }

    public String getAdvisorOrgName() {
        return advisorOrgName;
    }

    public void setAdvisorOrgName(String advisorOrgName) {
        this.advisorOrgName = advisorOrgName;
    }

    public String getAdvisorLoginId() {
        return advisorLoginId;
    }

    public void setAdvisorLoginId(String advisorLoginId) {
        this.advisorLoginId = advisorLoginId;
    }

    public String getAdvisorUserType() {
        return advisorUserType;
    }

    public void setAdvisorUserType(String advisorUserType) {
        this.advisorUserType = advisorUserType;
    }

    public String getAdvisorstatus() {
        return advisorstatus;
    }

    public void setAdvisorstatus(String advisorstatus) {
        this.advisorstatus = advisorstatus;
    }

    public String getAdvisorMessage() {
        return advisorMessage;
    }

    public void setAdvisorMessage(String advisorMessage) {
        this.advisorMessage = advisorMessage;
    }

    public String getAdvisorRefId() {
        return advisorRefId;
    }

    public void setAdvisorRefId(String advisorRefId) {
        this.advisorRefId = advisorRefId;
    }
}
