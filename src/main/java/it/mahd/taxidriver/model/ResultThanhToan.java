/*
 * Holds an int Result, a TransactionNo and a Description with plain accessors; Result reads 0
 * until it is set.
 */
package it.mahd.taxidriver.model;

public class ResultThanhToan {
    /**
     * The field and its type share the name Data, so within this class Data refers to the field or
     * the type depending on context.
     */
    private Data Data;

    private int Result;

    private String TransactionNo;

    private String Description;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public String getTransactionNo() {
        return TransactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        TransactionNo = transactionNo;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
