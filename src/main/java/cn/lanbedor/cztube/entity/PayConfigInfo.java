/*
 * Plain mutable holder for four payment settings: an integer lid, an openpay flag, a priceimg
 * string and a remark. It has no XML or JSON annotations and no checks; the constructor sets all
 * four fields, and each field has a getter and a setter.
 */
package cn.lanbedor.cztube.entity;

public class PayConfigInfo {
    int lid;
    boolean openpay;
    String priceimg;
    String remark;

    /**
     * Stores the arguments as given, so null strings are kept as null.
     */
    public PayConfigInfo(int lid, boolean openpay, String priceimg, String remark) {
        this.lid = lid;
        this.openpay = openpay;
        this.priceimg = priceimg;
        this.remark = remark;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public boolean isOpenpay() {
        return openpay;
    }

    public void setOpenpay(boolean openpay) {
        this.openpay = openpay;
    }

    public String getPriceimg() {
        return priceimg;
    }

    public void setPriceimg(String priceimg) {
        this.priceimg = priceimg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
