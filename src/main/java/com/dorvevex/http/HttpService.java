/*
 * Declares the server API as a Retrofit interface, which HttpManager turns into its one shared
 * implementation. Each method becomes an HTTP POST to the HttpPath constant named in its
 * annotation. A call returns an RxJava Observable that emits the reply parsed by Gson into the
 * declared bean type. The request is sent only when something subscribes, and failures such as
 * non-2xx statuses arrive through onError, where ObserverResultInfo maps them to messages. Methods
 * marked @FormUrlEncoded send their @Field or @FieldMap values as a form body; the others send an
 * empty body, except uploadImage, which sends a prebuilt multipart body.
 */
package com.dorvevex.http;

import com.dorvevex.bean.ADBean;
import com.dorvevex.bean.BalanceParam;
import com.dorvevex.bean.CancelOrderParam;
import com.dorvevex.bean.CarBaseInfoParam;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.bean.CouponRechargeParam;
import com.dorvevex.bean.CouponsParam;
import com.dorvevex.bean.DiscountParam;
import com.dorvevex.bean.FeedbackParam;
import com.dorvevex.bean.LoginResultParam;
import com.dorvevex.bean.MerchantParam;
import com.dorvevex.bean.MessageResultParam;
import com.dorvevex.bean.MoneyDetailResultParam;
import com.dorvevex.bean.OrderDetailParam;
import com.dorvevex.bean.OrderListParam;
import com.dorvevex.bean.OrderParam;
import com.dorvevex.bean.OtherResultParam;
import com.dorvevex.bean.PayInfo;
import com.dorvevex.bean.PayResultParam;
import com.dorvevex.bean.RechargeParam;
import com.dorvevex.bean.RegionPriceParam;
import com.dorvevex.bean.RegionResultParam;
import com.dorvevex.bean.ResultDataParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.bean.ServiceListParam;
import com.dorvevex.bean.UpdateParam;
import com.dorvevex.bean.UploadImageResultParam;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HttpService {
    /**
     * 保存地址区域信息
     */
    @FormUrlEncoded
    @POST(HttpPath.region)
    Observable<RegionResultParam> send_region(@Field("latitude") double latitude, @Field("longitude") double longitude);

    /**
     * 搜索商家信息
     */
    @FormUrlEncoded
    @POST(HttpPath.SEARCH_MERCHANT)
    Observable<MerchantParam> search_merchant(@Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * 充值服务
     */
    @FormUrlEncoded
    @POST(HttpPath.RECHARGE_INFO)
    Observable<PayResultParam> recharge_info(@Field("rechargeId") int id);

    /**
     * 充值金额列表
     */
    @POST(HttpPath.RECHARGE_AMOUNT)
    Observable<RechargeParam> getRecgargeAmount();

    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST(HttpPath.UPDATE_USER_INFO)
    Observable<MoneyDetailResultParam> updateUserInfo(@FieldMap Map<String, Object> params);

    /**
     * 修改手机号
     */
    @FormUrlEncoded
    @POST(HttpPath.UPDATE_PHONE)
    Observable<MoneyDetailResultParam> updatePhone(@Field("phone") String phone,@Field("validateCode") String validateCode);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST(HttpPath.UPDATE_PASSWD)
    Observable<ResultParam> updatePasswd(@Field("phone") String phone, @Field("password") String password,@Field("validateCode") String validateCode);


    /**
     * 添加意见反馈
     */
    @FormUrlEncoded
    @POST(HttpPath.ADD_FEEDBACK)
    Observable<OtherResultParam> addFeedback(@FieldMap Map<String, Object> params);

    /**
     * 获取账户余额信息
     */
    @POST(HttpPath.BALANCE)
    Observable<BalanceParam> getBalance();

    /**
     * 获取消费记录列表
     */
    @FormUrlEncoded
    @POST(HttpPath.MONEY_DETAILS)
    Observable<MoneyDetailResultParam> getMoneyDetailsList(@FieldMap Map<String, Object> params);

    /**
     * 获取意见反馈记录列表
     */
    @POST(HttpPath.FEEDBACK_LIST)
    Observable<FeedbackParam> getFeedbackList();

    /**
     * 删除我的车辆
     */
    @FormUrlEncoded
    @POST(HttpPath.DEL_CAR_LIST)
    Observable<ResultParam> delCar(@Field("id") int id);

    /**
     * 支付方式
     */
    @POST(HttpPath.BALANCE_PAY_TYPE)
    Observable<PayInfo> balance_pay_type();

    /**
     * 余额支付接口
     */
    @FormUrlEncoded
    @POST(HttpPath.BALANCE_PAY)
    Observable<ResultParam> balance_pay(@Field("id") int id);

    /**
     * 订单评论
     */
    @FormUrlEncoded
    @POST(HttpPath.ORDER_COMMENTS)
    Observable<ResultParam> orderComments(@FieldMap Map<String, Object> params);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST(HttpPath.GET_VALIDATE_CODE)
    Observable<ResultDataParam> getValidateCode(@Field("pandaCarandoridPhone") String phone, @Field("pandaCarandoridType") int type);

    /**
     * 获取验证码后的注册
     */
    @FormUrlEncoded
    @POST(HttpPath.REGISTER)
    Observable<ResultParam> register(@FieldMap Map<String, Object> params);

    /**
     * 获取验证码后的登录
     */
    @FormUrlEncoded
    @POST(HttpPath.LOGIN)
    Observable<LoginResultParam> login(@FieldMap Map<String, Object> params);

    /**
     * 获取支付信息
     */
    @FormUrlEncoded
    @POST(HttpPath.PAY_INFO)
    Observable<PayResultParam> pay_info(@Field("type") int type,@Field("orderId") int id);
    /**
     * 获取服务类型
     */
    @FormUrlEncoded
    @POST(HttpPath.SERVICE_LIST)
    Observable<ServiceListParam> getServiceList(@FieldMap Map<String, Object> params);
    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST(HttpPath.CREATE_ORDER)
    Observable<OrderParam> createOrder(@FieldMap Map<String, Object> params);
    /**
     * 获取价格信息
     */
    @FormUrlEncoded
    @POST(HttpPath.GET_PRICE_INFO)
    Observable<RegionPriceParam> getProceInfo(@FieldMap Map<String, Object> params);
    /**
     * 获取车辆信息
     */
    @POST(HttpPath.GET_CAR_LIST)
    Observable<CarListResultParam> getCarList();
    /**
     * 获取优惠券
     */
    @POST(HttpPath.COUPONS)
    Observable<CouponsParam> getCoupons();

    /**
     * 获取优惠券
     */
    @FormUrlEncoded
    @POST(HttpPath.COUPONS)
    Observable<CouponsParam> getCoupons(@Field("used") int used);
    /**
     * 修改车辆信息
     */
    @FormUrlEncoded
    @POST(HttpPath.EDIT_CAR_LIST)
    Observable<ResultParam> editCar(@FieldMap Map<String, Object> params);
    /**
     * 添加投诉
     */
    @FormUrlEncoded
    @POST(HttpPath.ORDER_APPEAL)
    Observable<ResultParam> orderAppeal(@FieldMap Map<String, Object> params);

    /**
     * 获取服务时间列表
     */
    @FormUrlEncoded
    @POST(HttpPath.GET_SERVICE_TIME)
    Observable<RegionPriceParam> getServiceTime(@Field("time") String time);

    /**
     * 客户首次下单优惠
     */
    @POST(HttpPath.FIRST_DISCOUNT)
    Observable<DiscountParam> getFirstDiscount();
    /**
     * 获取车辆品牌信息
     */
    @POST(HttpPath.ADD_CAR_BASE_INFO)
    Observable<CarBaseInfoParam> getBaseCarInfo();
    /**
     * 添加车辆信息
     */
    @FormUrlEncoded
    @POST(HttpPath.ADD_CAR_INFO)
    Observable<ResultParam> addCar(@FieldMap Map<String, Object> params);
    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST(HttpPath.ORDER_DETAIL)
    Observable<OrderDetailParam> getOrderDetail(@Field("id") int id);
    /**
     * 获取礼品信息
     */
    @FormUrlEncoded
    @POST(HttpPath.coupon_recharge_detail)
    Observable<CouponRechargeParam> coupon_recharge_detail(@Field("code") String code);

    /**
     * 兑换礼品
     */
    @FormUrlEncoded
    @POST(HttpPath.coupon_recharge)
    Observable<ResultParam> coupon_recharge(@Field("code") String code);
    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST(HttpPath.MSG_LIST)
    Observable<MessageResultParam> getMessageList(@FieldMap Map<String, Object> params);
    /**
     * 获取更新信息
     */
    @FormUrlEncoded
    @POST(HttpPath.UPDATE)
    Observable<UpdateParam> getUpdate(@Field("code") int code,@Field("channel") String channel);
    /**
     * 获取服务热线号码
     */
    @POST(HttpPath.SERVICE_PHONE)
    Observable<OtherResultParam> getServicePhone();
    /**
     * 退出登录
     */
    @POST(HttpPath.EXIT)
    Observable<ResultParam> exit();
    /**
     * 获取订单取消金额
     */
    @POST(HttpPath.CANCEL_FINE)
    Observable<CancelOrderParam> cancelOrderFine();
    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST(HttpPath.ORDER_DEL)
    Observable<ResultParam> del_order(@Field("id") int id);
    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST(HttpPath.ORDER_CANCEL)
    Observable<ResultParam> cancel_order(@Field("id") int id);
    /**
     * 获取服务订单
     */
    @FormUrlEncoded
    @POST(HttpPath.ORDER_LIST)
    Observable<OrderListParam> getOrderList(@FieldMap Map<String, Object> params);
    /**
     * 获取用户基本信息
     */
    @POST(HttpPath.CUSTOMER_INFO)
    Observable<LoginResultParam> login_info();
    /**
     * 上传图片
     */
    @POST(HttpPath.UPLOAD_IMAGE_TEMP)
    Observable<UploadImageResultParam> uploadImage(@Body MultipartBody body);

    /**
     * 获取广告列表
     */
    @POST(HttpPath.ad_list)
    Observable<ADBean> ad_list();

    /**
     * 订单完成
     */
    @FormUrlEncoded
    @POST(HttpPath.ORDER_COMPLETE)
    Observable<ResultParam> complete_order(@Field("id") int id);
}
