/*
 * One order, the shape used both by OrderDetailParam for a single order and by OrderListParam for
 * a list. It holds ids and int state codes, several amounts, the service address and coordinates,
 * the merchant's id, code, phone and coordinates, and a set of long timestamps. items holds each
 * car in the order, and each item's details hold comments and image lists from before and after.
 * All three classes are Serializable, so a whole order can be passed as an Intent or Bundle extra;
 * every field can only be read.
 */
package com.dorvevex.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    private int id;
    private String no;
    /**
     * An int code; the values are not defined in this class, and the same holds for commont_state
     * and payment_type.
     */
    private int state;
    private int commont_state;
    private int payment_type;
    /**
     * The four amounts are separate doubles; the bean does not relate them, so any total is worked
     * out by the code that uses them.
     */
    private double amount;
    private double amount_discount;
    private double time_price;
    private double region_discount_price;
    private String address;
    private String district;
    private double latitude;
    private double longitude;
    private String remark;
    private String service_time;
    private int merchant_id;
    private String merchant_code;
    /**
     * Read through getmPhone.
     */
    private String mPhone;
    private double merchantLatitude;
    private double merchantLongitude;
    /**
     * Six long timestamps with no unit stated here; a field that was never assigned holds Java's
     * default of 0.
     */
    private long create_time;
    private long grab_time;
    private long arrival_time;
    private long complete_time;
    private long finished_time;
    private long cancel_time;
    /**
     * One entry per car in the order.
     */
    private List<ItemsBean> items;

    public int getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public int getState() {
        return state;
    }

    public int getCommont_state() {
        return commont_state;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public double getAmount() {
        return amount;
    }

    public double getAmount_discount() {
        return amount_discount;
    }

    public double getTime_price() {
        return time_price;
    }

    public double getRegion_discount_price() {
        return region_discount_price;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRemark() {
        return remark;
    }

    public String getService_time() {
        return service_time;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public String getMerchant_code() {
        return merchant_code;
    }

    public String getmPhone() {
        return mPhone;
    }

    public double getMerchantLatitude() {
        return merchantLatitude;
    }

    public double getMerchantLongitude() {
        return merchantLongitude;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getGrab_time() {
        return grab_time;
    }

    public long getArrival_time() {
        return arrival_time;
    }

    public long getComplete_time() {
        return complete_time;
    }

    public long getFinished_time() {
        return finished_time;
    }

    public long getCancel_time() {
        return cancel_time;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Pairs a car's type_id, type, colour, plate and image with a service string and its amount.
     */
    public static class ItemsBean implements Serializable {
        private int type_id;
        private String type;
        private String color;
        private String lincense_no;
        private String image;
        private String service;
        private double amount;
        /**
         * A boxed Double, unlike the other amounts, so it can be null; unboxing a null into a
         * double without a check throws NullPointerException.
         */
        private Double serviceItemDiscountAmount;
        private List<DetailsBean> details;

        public int getType_id() {
            return type_id;
        }

        public String getType() {
            return type;
        }

        public String getColor() {
            return color;
        }

        public String getLincense_no() {
            return lincense_no;
        }

        public String getImage() {
            return image;
        }

        public String getService() {
            return service;
        }

        public double getAmount() {
            return amount;
        }

        public Double getServiceItemDiscountAmount() {
            return serviceItemDiscountAmount;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * A before and after pair: one comment string and one list of image strings for each side.
         */
        public static class DetailsBean implements Serializable {
            private String comment_before;
            private List<String> image_befores;
            private String comment_after;
            private List<String> image_afters;

            public String getComment_before() {
                return comment_before;
            }

            public List<String> getImage_befores() {
                return image_befores;
            }

            public String getComment_after() {
                return comment_after;
            }

            public List<String> getImage_afters() {
                return image_afters;
            }
        }
    }
}
