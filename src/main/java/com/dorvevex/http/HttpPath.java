/*
 * Holds the endpoint URLs that HttpService's @POST annotations point at, each built by
 * concatenating a path onto Root. The fields are static final Strings set from literals and other
 * constants, which makes them compile-time constants, and Java requires that for annotation
 * values. Making one non-final or computing it at run time would stop HttpService from compiling.
 * The values are absolute, so Retrofit sends each call to exactly that URL, and only HttpManager's
 * ServerInterceptor can redirect them at run time.
 */
package com.dorvevex.http;

public class HttpPath {
    /**
     * Root is also passed to Retrofit as its base URL, so it must keep its trailing '/'. Changing
     * it moves every constant built from it.
     */
    public static final String Root = "https://api.service-host.example/front/";
    public static final String REGISTER = Root+"customer/reg";//注册
    /**
     * This URL is written out in full instead of being built from Root, so it does not follow a
     * change to Root.
     */
    public static final String GET_VALIDATE_CODE = "https://api.service-host.example/front/customer/get_andorid_validate_code";//获取验证码
    public static final String LOGIN = Root+"login";//登录
    public static final String SERVICE_LIST = Root+"customer/sec/service/list";
    public static final String UPLOAD_IMAGE_TEMP = Root+"sec/upload_image_tmp";//上传图片
    public static final String GET_PRICE_INFO = Root+"customer/sec/region/price_info";
    public static final String GET_CAR_LIST = Root+"customer/sec/car/list";
    public static final String BALANCE = Root+"customer/cus_balance";
    public static final String FIRST_DISCOUNT = Root+"customer/sec/first/order/discount";
    public static final String CUSTOMER_INFO = Root+"customer/sec/customer_info";
    public static final String ORDER_LIST = Root + "customer/sec/order/list";
    public static final String CANCEL_FINE = Root + "cancel/fine";
    public static final String ORDER_CANCEL = Root + "customer/sec/order/cancel";
    public static final String EXIT = Root + "logout";
    public static final String SERVICE_PHONE = Root + "service_phone";
    public static final String UPDATE = Root + "upgrade";
    /**
     * This URL carries its own query string, which stays part of it wherever the constant is used.
     */
    public static final String HELP = Root + "customer/help_center?type=1";
    public static final String MSG_LIST = Root + "customer/sec/message/list";
    public static final String ORDER_DETAIL = Root + "customer/sec/order/detail";
    public static final String EDIT_CAR_LIST = Root + "customer/sec/car/edit";
    public static final String ADD_CAR_INFO = Root + "customer/sec/car/add";
    public static final String ADD_CAR_BASE_INFO = Root + "customer/sec/car/base_info";
    public static final String GET_SERVICE_TIME = Root + "customer/sec/time_slot/price_list";
    public static final String CREATE_ORDER = Root + "customer/sec/order/create";
    public static final String PAY_INFO = Root + "customer/sec/get_payment_infor";
    public static final String ORDER_COMMENTS = Root + "customer/sec/order/comments";
    public static final String BALANCE_PAY = Root + "customer/sec/balance_pay";
    public static final String BALANCE_PAY_TYPE = Root + "customer/sec/get_payment_method";
    public static final String COUPONS = Root + "customer/sec/coupons";
    public static final String ORDER_COMPLETE = Root + "customer/sec/order/finished";
    public static final String DEL_CAR_LIST = Root + "customer/sec/car/del";
    public static final String FEEDBACK_LIST = Root + "customer/sec/feedback/list";
    public static final String ORDER_APPEAL = Root + "customer/sec/order/appeal";
    public static final String MONEY_DETAILS = Root + "customer/sec/consume_details";
    public static final String ADD_FEEDBACK = Root + "customer/sec/feedback/add";
    public static final String UPDATE_USER_INFO = Root + "customer/sec/update_info";
    public static final String UPDATE_PHONE = Root + "customer/sec/update_phone";
    public static final String UPDATE_PASSWD = Root + "customer/update_pass";
    public static final String RECHARGE_AMOUNT = Root + "customer/rechargable_amount_list";
    public static final String RECHARGE_INFO = Root + "customer/sec/create_order_for_recharge";
    public static final String ORDER_DEL = Root + "customer/sec/order/delete";
    public static final String SEARCH_MERCHANT = Root+"customer/sec/merchant/search";
    public static final String region = Root + "customer/sec/region/half";
    public static final String ad_list = Root + "advertisement/list";
    public static final String coupon_recharge = Root + "customer/sec/coupon_recharge/get";
    public static final String coupon_recharge_detail = Root + "customer/sec/coupon_recharge/find";
    public static final String aggrement = Root + "aggrement?channel=customer";
  }
