/*
 * Read-only gift entry: id, title, description, image, price in payMoney and remaining stock in
 * inventoryNum; no field has a setter.
 */
package draveDor.model;

public class GiftModel {
    private int id;
    private String title;
    private String desc;
    private String img;
    private int payMoney;
    private int inventoryNum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public int getInventoryNum() {
        return inventoryNum;
    }
}
