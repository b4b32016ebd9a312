/*
 * Read-only record of one exchange: shop item name, amount paid and a preformatted time string.
 */
package draveDor.model;

public class ExchangeRecord {
    private String shopName;
    private int payMoney;
    private String creationTimeStr;

    public String getShopName() {
        return shopName;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public String getCreationTimeStr() {
        return creationTimeStr;
    }
}
