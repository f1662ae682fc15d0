/*
 * Serializes campaign rules to and from a pipe-delimited text form. A CampaignUnit holds product
 * quantities and benefits. Its toString joins each item's own toString with '|'. Its fromString
 * splits on '|' and hands each token to ProductQuantity.fromString or CampaignBenefit.fromString,
 * depending on a benefit= prefix. Product names pass through encode on the way out and decode on
 * the way in, both governed by the shared static encodeType, so text must be read back under the
 * same encodeType it was written with.
 */
package com.galdevex.ajili.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CampaignUtils {

    /**
     * Selects the name encoding, and only 0 is handled; any other value makes encode and decode
     * return null, which the toString methods then write as the literal text null.
     */
    static int encodeType = 0;


    /**
     * Turns the name into UTF-8 bytes and passes them to UrlUtils.urlEncode; a null str throws
     * NullPointerException from getBytes.
     */
    public static String encode(String str) {
        if (encodeType == 0)
            return UrlUtils.urlEncode(str.getBytes(Charset.forName("UTF-8")));

        return null;
    }

    /**
     * Reverses encode through UrlUtils.urlDecode; an UnsupportedEncodingException or
     * IllegalArgumentException is printed and the method falls through to return null instead of
     * throwing.
     */
    public static String decode(String str) {
        if (encodeType == 0) {
            try {
                return UrlUtils.urlDecode(str.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * One campaign: the products (with quantities) it involves and the benefits it grants. The
     * getters return the live lists, so callers editing them change the unit.
     */
    public static class CampaignUnit {
        //Product and quantity
        private List<ProductQuantity> productQuantities = new ArrayList<ProductQuantity>();

        //Benefits
        private List<CampaignBenefit> benefits = new ArrayList<CampaignBenefit>();

        /**
         * Removes only the first entry with the same product id; the break ends the loop right
         * after removal, since continuing a for-each over a list just modified can throw
         * ConcurrentModificationException.
         */
        public void removeProductQuantity(ProductQuantity q) {
            for (ProductQuantity productQuantity : productQuantities) {
                if (productQuantity.getProductId() == q.getProductId()) {
                    productQuantities.remove(productQuantity);
                    break;
                }
            }
        }

        /**
         * A benefit with product id -1 is a plain discount, and passing one clears every benefit,
         * product benefits included; otherwise only the first benefit with the same product id is
         * removed.
         */
        public void removeBenefit(CampaignBenefit b) {
            if (b.getProductId() != -1) {
                for (CampaignBenefit benefit : benefits) {
                    if (benefit.getProductId() == b.getProductId()) {
                        benefits.remove(benefit);
                        break;
                    }
                }
            } else {
                benefits.clear();
            }

        }



        @Override
        public String toString() {

            // Product quantities come first, then benefits, each followed by '|', e.g. product 5
            // with quantity 2 plus a 10.0 discount gives detail=5&q=2&n=<name>|benefit=10.0.
            StringBuffer buffer = new StringBuffer();

            for (ProductQuantity productQuantity : productQuantities) {
                buffer.append(productQuantity.toString()).append("|");
            }

            for (CampaignBenefit benefit : benefits) {
                buffer.append(benefit.toString()).append("|");
            }

            // Drops the trailing separator; when both lists are empty nothing was appended and the
            // result is the empty string.
            if ((productQuantities.size() != 0 || benefits.size() != 0))
                buffer.deleteCharAt(buffer.length() - 1);

            return buffer.toString();
        }

        /**
         * Any token lacking the benefit= prefix is parsed as a product quantity, so malformed
         * tokens surface as RuntimeException from ProductQuantity.fromString. An empty input
         * splits into one empty token and is rejected the same way, so the empty string written
         * for an empty unit does not parse back.
         */
        public static CampaignUnit fromString(String str) {

            CampaignUnit unit = new CampaignUnit();

            for (String token : str.split("\\|")) {
                if (token.startsWith("benefit=")) {
                    unit.benefits.add(CampaignBenefit.fromString(token));
                } else {
                    unit.productQuantities.add(ProductQuantity.fromString(token));
                }
            }

            return unit;

        }

        public List<ProductQuantity> getProductQuantities() {
            return productQuantities;
        }

        public void setProductQuantities(List<ProductQuantity> productQuantities) {
            this.productQuantities = productQuantities;
        }

        public List<CampaignBenefit> getBenefits() {
            return benefits;
        }

        public void setBenefits(List<CampaignBenefit> benefits) {
            this.benefits = benefits;
        }
    }

    //Quantity of product
    public static class ProductQuantity {
        private int quantity;
        private int productId;
        private String productName;

        /**
         * Writes the fields as detail=<productId>&q=<quantity>&n=<encoded name>, the exact shape
         * fromString accepts.
         */
        @Override
        public String toString() {
            String name = CampaignUtils.encode(productName);
            return "detail=" + productId + "&q=" + quantity + "&n=" + name;
        }

        /**
         * Requires exactly three '&'-separated key=value parts with keys detail, q and n in any
         * order; anything else throws RuntimeException, and a non-numeric id or quantity throws
         * NumberFormatException. A repeated key passes the count check: the later value wins and
         * the absent field stays 0 or null.
         */
        public static ProductQuantity fromString(String str) {

            ProductQuantity quantity = new ProductQuantity();
            String[] parts = str.split("&");

            if (parts.length != 3) {
                throw new RuntimeException("Invalid ProductQuantity string [" + str + "]");
            }

            for (String part : parts) {
                int index = part.indexOf('=');

                if (index == -1) {
                    throw new RuntimeException("Invalid ProductQuantity string [" + str + "]");
                }

                if (part.startsWith("detail=")) {
                    quantity.productId = Integer.parseInt(part.substring(index + 1));
                } else if (part.startsWith("q=")) {
                    quantity.quantity = Integer.parseInt(part.substring(index + 1));
                } else if (part.startsWith("n=")) {

                    // A decoding failure leaves productName null rather than failing the parse.
                    quantity.productName = CampaignUtils.decode(part.substring(index + 1));

                } else {
                    throw new RuntimeException("Invalid ProductQuantity string [" + str + "]");
                }

            }

            return quantity;

        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }


        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }


    }

    /**
     * Either a plain discount (productId -1) or a product granted as a benefit, with its price,
     * real price, quantity and name.
     */
    public static class CampaignBenefit {
        private double discount;
        private int productId = -1; //-1 means a plain discount without product
        private double productPrice;
        private int quantity;

        private double productRealPrice;



        private String productName;

        @Override
        public String toString() {
            // A discount of 10 becomes benefit=10.0; a product benefit becomes e.g.
            // benefit=detail=7&q=1&v=9.9&r=12.5&n=<encoded name>.
            if (productId == -1)
                return "benefit=" + discount;
            else {

                String name = CampaignUtils.encode(productName);
                return "benefit=detail=" + productId + "&q=" + quantity + "&v=" + productPrice + "&r=" + productRealPrice + "&n=" + name;
            }
        }

        public static CampaignBenefit fromString(String str) {

            CampaignBenefit benefit = new CampaignBenefit();
            // The first '=' ends the benefit prefix; the prefix text itself is not checked.
            int index = str.indexOf('=');

            // Without '&' the rest is read as the discount, e.g. benefit=10.0 gives 10.0 and
            // productId stays -1.
            if (str.indexOf('&') == -1) {
                //Only a discount value
                benefit.setDiscount(Double.parseDouble(str.substring(index + 1)));
            } else {

                // Unlike ProductQuantity, unknown keys are ignored and missing ones keep their
                // defaults, so text without detail= still yields productId -1 and writes back as a
                // plain discount of 0.0.
                for (String part : str.substring(index + 1).split("&")) {
                    if (part.startsWith("detail=")) {
                        benefit.setProductId(Integer.parseInt(part.substring(part.indexOf("=") + 1)));
                    } else if (part.startsWith("q=")) {
                        // Each single-letter key plus '=' is two characters, hence substring(2).
                        benefit.setQuantity(Integer.parseInt(part.substring(2)));
                    } else if (part.startsWith("n=")) {
                        benefit.setProductName(CampaignUtils.decode(part.substring(2)));
                    } else if(part.startsWith("v=")){
                        benefit.setProductPrice(Double.parseDouble(part.substring(2)));
                    } else if(part.startsWith("r=")){
                        benefit.setProductRealPrice(Double.parseDouble(part.substring(2)));
                    }
                }

            }


            return benefit;

        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }


        public double getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(double productPrice) {
            this.productPrice = productPrice;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public double getProductRealPrice() {
            return productRealPrice;
        }

        public void setProductRealPrice(double productRealPrice) {
            this.productRealPrice = productRealPrice;
        }
    }
}
