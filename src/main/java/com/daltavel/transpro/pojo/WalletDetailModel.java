/*
 * A plain holder with a getter and setter per field. The amounts and the date stay as the text
 * they were set with and are never parsed, so any sum or ordering must convert them first.
 */
package com.daltavel.transpro.pojo;

/**
 * One wallet transaction row: remarks, debit and credit amounts ("" when absent) and date.
 */
public class WalletDetailModel {

    private String remarks;
    /**
     * Nothing ties debit and credit together; a row may carry both, one or neither.
     */
    private String debitAmount;
    private String creditAmount;
    private String dateTime;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(String debitAmount) {
        this.debitAmount = debitAmount;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
