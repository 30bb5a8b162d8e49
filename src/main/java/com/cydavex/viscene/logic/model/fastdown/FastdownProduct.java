/*
 * Plain mutable holder for a fast-download product: its id, description text and price in fen, all
 * nullable values stored without checks.
 */
package com.cydavex.viscene.logic.model.fastdown;

public class FastdownProduct {
    private Integer fastdownProductId;
    private String desc;
    private Integer priceFen;

    public Integer getFastdownProductId() {
        return fastdownProductId;
    }

    public void setFastdownProductId(Integer fastdownProductId) {
        this.fastdownProductId = fastdownProductId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getPriceFen() {
        return priceFen;
    }

    public void setPriceFen(Integer priceFen) {
        this.priceFen = priceFen;
    }
}
