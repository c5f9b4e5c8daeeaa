/*
 * Describes one purchasable SKU: its id, price, stock, a selling flag, and the spec entries
 * (attribute/value pairs) that identify it. equalSpecs matches a candidate spec selection against
 * this SKU. The two string builders render the specs for display, one with values only and one
 * with attribute names too. All three read the list set through setSpecs.
 */
package com.nornefen.struct;

import java.util.List;

public class ProductSkus {
    private long skuid;
    private double price;
    private int stock;
    private boolean upselling;
    private List<ProductSpecs> specs;

    public long getSkuid() {
        return skuid;
    }

    public void setSkuid(long skuid) {
        this.skuid = skuid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean getUpselling() {
        return upselling;
    }
    public void setUpselling(boolean upselling) {
        this.upselling = upselling;
    }

    public void setSpecs(List<ProductSpecs> specs) {
        this.specs = specs;
    }

    public List<ProductSpecs> getSpecs() {
        return specs;
    }

    /**
     * Returns true only when both lists are non-empty, have the same size, and every non-null
     * entry of specsList equals some entry of specs via ProductSpecs.equals. It checks membership,
     * not counts, so [A, A] against [A, B] returns true. Null entries in specsList are skipped.
     */
    public boolean equalSpecs(List<ProductSpecs> specsList) {
        if (specs == null || specs.size() == 0 || specsList == null || specsList.size() == 0) {
            return false;
        }
        boolean result = true;
        if (specsList.size() != specs.size()) {
            return false;
        }
        for (ProductSpecs item : specsList) {
            if (item == null) {
                continue;
            }
            boolean isTrue = false;
            for (ProductSpecs skuItem : specs) {
                if (skuItem == null) {
                    continue;
                }
                if (skuItem.equals(item)) {
                    isTrue = true;
                    break;
                }
            }
            if (!isTrue) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 获得商品规格的值
     * @param splitChar 分割的字符串
     * @return   如：  红色 S码
     */
    public String getProductSpecsValue(String splitChar) {
        String result = "";
        // specs must be set: a null list throws NullPointerException, and an empty one returns "".
        // Values red and S with splitChar " " give "red S".
        for (int i = 0; i < specs.size(); i++) {
            ProductSpecs specsItem = specs.get(i);
            if (i == 0) {
                result = specsItem.getValue();
            } else {
                result += (splitChar + specsItem.getValue());
            }
        }

        return result;
    }

    /**
     * 获得商品规格的描述
     * @param splitChar 分割的字符串
     * @return   如：  颜色：白色，尺码：M码
     */
    public String getProductSpecs(String splitChar) {
        String result = "";
        // Each entry renders as the attribute, a full-width colon, then the value, and entries are
        // joined by splitChar. Like the method above, this needs specs to be non-null.
        for (int i = 0; i < specs.size(); i++) {
            ProductSpecs specsItem = specs.get(i);
            if (i == 0) {
                result = specsItem.getAttribute() + "：" + specsItem.getValue();
            } else {
                result += (splitChar + specsItem.getAttribute() + "："+ specsItem.getValue());
            }
        }

        return result;
    }
}
