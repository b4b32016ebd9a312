/*
 * Read-only invite entry: the invited phone number and the creation date as a string.
 */
package draveDor.model;

public class InviteRuleModel {
    private String phoneNumber;
    private String createDate;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCreateDate() {
        return createDate;
    }
}
