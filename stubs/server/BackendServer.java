// Stand-in for the app's own backend (https://api.service-host.example/front/, not served here): a small
// HTTP server that keeps accounts, cars, orders, coupons, messages and uploads in memory and answers
// every path HttpService posts to under /front/ with {success, msg, data}. Services, prices, merchants,
// gift codes and ads come from data.json beside this file. SMS is a device: codes are printed. Orders
// are priced as WashCarActivity shows them. The merchant side is the console: "next <id>" moves an
// order on (0 unpaid -> 1 paid, standing for the Alipay/WeChat notice, -> 2 dispatched -> 3 arrived
// -> 4 washed -> 5 finished) and marks a recharge started with get_payment_infor as paid; "reply <phone> <text>"
// answers that user's feedback as the administrator. The merchant's photos of a car on arrival and after
// the wash are files/before.png and files/after.png.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final String COOKIE = "SESSION";
    private static final long CODE_VALID_MS = 10 * 60 * 1000L;
    private static final long CANCEL_FREE_MS = 5 * 60 * 1000L;
    private static final long APPEAL_MS = 24 * 60 * 60 * 1000L;
    private static final int UPLOAD_MAX = 10 * 1024 * 1024;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Data data;
    private final File dataDir;

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Car> cars = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Recharge> recharges = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Note> messages = new ArrayList<>();
    private final List<Note> feedbacks = new ArrayList<>();
    private final List<Appeal> appeals = new ArrayList<>();
    private final Map<String, Integer> giftUsed = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1;

    private BackendServer(int port, String dataPath) throws IOException {
        File file = new File(dataPath);
        data = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
        dataDir = file.getAbsoluteFile().getParentFile();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, System.getProperty("dorvevex.data", "stubs/server/data.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            System.setProperty("dorvevex.data", args[1]);
        }
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on http://127.0.0.1:" + server.getPort() + "/front/");
        System.out.println("Console: \"next <orderId>\" moves an order on, \"orders\" lists them, \"reply <phone> <text>\" answers feedback.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("next") && words.length > 1) {
                server.advanceOrder(Integer.parseInt(words[1]));
            } else if (words[0].equals("orders")) {
                server.printOrders();
            } else if (words[0].equals("reply") && words.length > 2) {
                server.reply(words[1], line.trim().split("\\s+", 3)[2]);
            } else if (!words[0].isEmpty()) {
                System.out.println("commands: next <orderId> | orders | reply <phone> <text>");
            }
        }
    }

    public synchronized void advanceOrder(int id) {
        long now = System.currentTimeMillis();
        Recharge recharge = findRecharge(id);
        if (recharge != null) {
            if (recharge.paid || recharge.payment_type < 0) {
                System.out.println("Recharge " + id + ": nothing to do (paid=" + recharge.paid + ")");
                return;
            }
            recharge.paid = true;
            User user = findUser(recharge.userId);
            user.balance = round(user.balance + recharge.amount + recharge.amount_present);
            addRecord(user, 1, recharge.amount + recharge.amount_present);
            addMessage(user, "充值成功", "您已充值" + money(recharge.amount) + "元，赠送" + money(recharge.amount_present) + "元");
            System.out.println("Recharge " + id + ": paid, balance of " + user.phone + " is " + money(user.balance));
            return;
        }
        Order order = findOrder(id);
        if (order == null) {
            System.out.println("No order " + id);
            return;
        }
        User user = findUser(order.userId);
        int from = order.state;
        switch (order.state) {
            case 0:
                if (order.payment_type < 0) {
                    System.out.println("Order " + id + ": no payment started");
                    return;
                }
                paid(order, user);
                break;
            case 1:
                dispatch(order, user);
                break;
            case 2:
                order.state = 3;
                order.arrival_time = now;
                addMessage(user, "技师已到达", "订单" + order.no + "的技师已到达，开始为您服务");
                break;
            case 3:
                order.state = 4;
                order.complete_time = now;
                addMessage(user, "服务已完成", "订单" + order.no + "已清洗完成，请确认完成");
                break;
            case 4:
                finish(order, user);
                break;
            default:
                System.out.println("Order " + id + ": state " + order.state + " has no next state");
                return;
        }
        System.out.println("Order " + id + ": " + from + " -> " + order.state
                + (order.merchant != null ? " (merchant " + order.merchant.code + ")" : ""));
    }

    public synchronized void reply(String phone, String content) {
        User user = findUser(phone);
        if (user == null) {
            System.out.println("No user " + phone);
            return;
        }
        Note n = new Note();
        n.userId = user.id;
        n.content = content;
        n.replier = "管理员";
        n.time = System.currentTimeMillis();
        feedbacks.add(n);
    }

    private synchronized void printOrders() {
        for (Order o : orders) {
            System.out.println(o.id + "  " + o.no + "  state " + o.state + "  " + money(o.amount) + "元  "
                    + findUser(o.userId).phone + (o.deleted ? "  (deleted)" : ""));
        }
        for (Recharge r : recharges) {
            System.out.println(r.id + "  recharge " + money(r.amount) + "元  " + (r.paid ? "paid" : "unpaid"));
        }
    }

    private void paid(Order order, User user) {
        order.state = 1;
        if (order.couponId > 0) {
            findCoupon(order.couponId).used = true;
        }
        for (Item item : order.items) {
            Car car = findCar(item.carId);
            if (car != null) {
                car.accepted = 1;
            }
        }
        user.is_created = 1;
        addMessage(user, "下单成功", "订单" + order.no + "已支付" + money(order.amount) + "元，正在为您安排技师");
    }

    private void dispatch(Order order, User user) {
        if (order.merchant == null) {
            Merchant nearest = null;
            for (Merchant m : data.merchants) {
                if (nearest == null || distance(order.latitude, order.longitude, m.latitude, m.longitude)
                        < distance(order.latitude, order.longitude, nearest.latitude, nearest.longitude)) {
                    nearest = m;
                }
            }
            order.merchant = nearest;
        }
        order.state = 2;
        order.grab_time = System.currentTimeMillis();
        addMessage(user, "订单已派单", "工号" + order.merchant.code + "的技师已接单，正在赶来");
    }

    private void finish(Order order, User user) {
        order.state = 5;
        order.finished_time = System.currentTimeMillis();
        addMessage(user, "订单已完成", "订单" + order.no + "已完成，欢迎评价");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                send(ex, 200, contentType(path), uploads.get(path.substring(9)));
            } else if (path.startsWith("/files/") && new File(dataDir, path.substring(1)).isFile()) {
                send(ex, 200, contentType(path), Files.readAllBytes(new File(dataDir, path.substring(1)).toPath()));
            } else if (path.startsWith("/front/") && ex.getRequestMethod().equals("POST")) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                String route = path.substring(7);
                if (type != null && type.startsWith("multipart/form-data") && body.length > UPLOAD_MAX) {
                    send(ex, 413, "text/plain", "Payload Too Large".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                User user = sessions.get(cookie(ex.getRequestHeaders().get("Cookie")));
                Map<String, Object> result;
                if ((path.contains("/sec/") || route.equals("customer/cus_balance")) && user == null) {
                    result = fail("请先登录");
                } else if (type != null && type.startsWith("multipart/form-data")) {
                    result = route.equals("sec/upload_image_tmp") ? upload(body, type, host) : null;
                } else {
                    result = route(route, form(body), user, host, ex);
                }
                if (result == null) {
                    send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> route(String route, Map<String, String> f, User user, String host, HttpExchange ex) {
        switch (route) {
            case "customer/get_andorid_validate_code": return sendCode(f.get("pandaCarandoridPhone"), num(f.get("pandaCarandoridType")));
            case "customer/reg": return register(f);
            case "login": return login(f, ex, host);
            case "logout": return logout(ex);
            case "customer/update_pass": return updatePassword(f);
            case "customer/cus_balance": return ok(map("balance", user.balance));
            case "customer/rechargable_amount_list": return ok(data.recharge_amounts);
            case "service_phone": return ok(map("service_phone", data.service_phone));
            case "cancel/fine": return ok(map("cancel_order_fine", data.cancel_order_fine));
            case "upgrade": return upgrade(num(f.get("code")), host);
            case "advertisement/list": return ads(host);
            case "customer/sec/customer_info": return ok(userJson(user, host));
            case "customer/sec/update_info": return updateInfo(user, f);
            case "customer/sec/update_phone": return updatePhone(user, f.get("phone"), f.get("validateCode"));
            case "customer/sec/region/half": return ok(regionAt(dbl(f.get("latitude")), dbl(f.get("longitude"))).upgrade);
            case "customer/sec/region/price_info": return priceInfo(f);
            case "customer/sec/time_slot/price_list": return timeSlot(f.get("time"));
            case "customer/sec/first/order/discount": return ok(map("first_order_discount", data.first_order_discount));
            case "customer/sec/merchant/search": return searchMerchants(dbl(f.get("latitude")), dbl(f.get("longitude")));
            case "customer/sec/car/base_info": return ok(map("carType", data.car_types, "carColor", data.car_colors));
            case "customer/sec/car/list": return carList(user, host);
            case "customer/sec/car/add": return saveCar(user, null, f);
            case "customer/sec/car/edit": return saveCar(user, findCar(num(f.get("id"))), f);
            case "customer/sec/car/del": return deleteCar(user, num(f.get("id")));
            case "customer/sec/service/list": return serviceList(f.get("typeId"), host);
            case "customer/sec/order/create": return createOrder(user, f);
            case "customer/sec/order/list": return orderList(user, f, host);
            case "customer/sec/order/detail": return orderDetail(user, num(f.get("id")), host);
            case "customer/sec/order/cancel": return cancelOrder(user, num(f.get("id")));
            case "customer/sec/order/delete": return deleteOrder(user, num(f.get("id")));
            case "customer/sec/order/finished": return finishOrder(user, num(f.get("id")));
            case "customer/sec/order/comments": return comment(user, f);
            case "customer/sec/order/appeal": return appeal(user, f);
            case "customer/sec/get_payment_method": return ok(Arrays.asList(map("code", 0, "name", "余额"),
                    map("code", 1, "name", "支付宝"), map("code", 2, "name", "微信")));
            case "customer/sec/balance_pay": return balancePay(user, num(f.get("id")));
            case "customer/sec/get_payment_infor": return payInfo(user, num(f.get("type")), num(f.get("orderId")));
            case "customer/sec/create_order_for_recharge": return createRecharge(user, num(f.get("rechargeId")));
            case "customer/sec/consume_details": return moneyDetails(user, f);
            case "customer/sec/coupons": return couponList(user, f.get("used"));
            case "customer/sec/coupon_recharge/find": return giftCode(f.get("code"));
            case "customer/sec/coupon_recharge/get": return redeemGiftCode(user, f.get("code"));
            case "customer/sec/message/list": return messageList(user, f);
            case "customer/sec/feedback/add": return addFeedback(user, f);
            case "customer/sec/feedback/list": return feedbackList(user);
            default: return null;
        }
    }

    private Map<String, Object> sendCode(String phone, int type) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return fail("请输入正确的手机号");
        }
        User user = findUser(phone);
        if ((type == 1 || type == 3) && user != null) {
            return fail("该手机号已注册");
        }
        if ((type == 2 || type == 4) && user == null) {
            return fail("该手机号未注册");
        }
        if (type < 1 || type > 4) {
            return fail("验证码类型不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, new Code(code, System.currentTimeMillis()));
        lastCodes.put(phone, code);
        System.out.println("SMS to " + phone + " (type " + type + "): " + code);
        return okMsg("验证码已发送", null);
    }

    private String useCode(String phone, int type, String code) {
        Code sent = codes.get(phone + "/" + type);
        if (sent == null || !sent.code.equals(code)) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - sent.time > CODE_VALID_MS) {
            return "验证码已过期";
        }
        codes.remove(phone + "/" + type);
        return null;
    }

    private Map<String, Object> register(Map<String, String> f) {
        String phone = f.get("phone");
        String password = f.get("password");
        if (phone == null || findUser(phone) != null) {
            return fail("该手机号已注册");
        }
        if (password == null || password.length() < 6) {
            return fail("密码至少为6位数");
        }
        User recommender = null;
        if (!empty(f.get("recommender"))) {
            for (User u : users) {
                if (u.invitation_code.equalsIgnoreCase(f.get("recommender").trim())) {
                    recommender = u;
                }
            }
            if (recommender == null) {
                return fail("推荐码不存在");
            }
        }
        String wrong = useCode(phone, 1, f.get("validateCode"));
        if (wrong != null) {
            return fail(wrong);
        }
        User user = new User();
        user.id = nextId++;
        user.phone = phone;
        user.password = password;
        user.name = "用户" + phone.substring(7);
        user.invitation_code = invitationCode();
        users.add(user);
        for (CouponRule rule : data.new_user_coupons) {
            addCoupon(user, rule);
        }
        addMessage(user, "欢迎使用", "注册成功，新用户优惠券已放入您的账户");
        if (recommender != null) {
            addCoupon(recommender, data.invite_coupon);
            addMessage(recommender, "邀请成功", "您邀请的用户" + phone.substring(0, 3) + "****" + phone.substring(7)
                    + "已注册，优惠券已放入您的账户");
        }
        return okMsg("注册成功", null);
    }

    private String invitationCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean taken = false;
            for (User u : users) {
                taken |= u.invitation_code.equals(sb.toString());
            }
            if (!taken) {
                return sb.toString();
            }
        }
    }

    private Map<String, Object> login(Map<String, String> f, HttpExchange ex, String host) {
        User user = findUser(f.get("username"));
        if (user == null || !user.password.equals(f.get("password"))) {
            return fail("用户名或密码错误");
        }
        user.registration_id = f.get("registration_id");
        byte[] token = new byte[16];
        random.nextBytes(token);
        String session = hex(token);
        sessions.put(session, user);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
        return okMsg("登录成功", userJson(user, host));
    }

    private Map<String, Object> logout(HttpExchange ex) {
        sessions.remove(cookie(ex.getRequestHeaders().get("Cookie")));
        return okMsg("已退出登录", null);
    }

    private Map<String, Object> updatePassword(Map<String, String> f) {
        User user = findUser(f.get("phone"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (f.get("password") == null || f.get("password").length() < 6) {
            return fail("密码至少为6位数");
        }
        String wrong = useCode(user.phone, 2, f.get("validateCode"));
        if (wrong != null) {
            return fail(wrong);
        }
        user.password = f.get("password");
        return okMsg("密码修改成功", null);
    }

    private Map<String, Object> updatePhone(User user, String phone, String code) {
        if (phone == null || findUser(phone) != null) {
            return fail("该手机号已注册");
        }
        String wrong = useCode(phone, 3, code);
        if (wrong != null) {
            return fail(wrong);
        }
        user.phone = phone;
        return okMsg("修改成功", null);
    }

    private Map<String, Object> updateInfo(User user, Map<String, String> f) {
        if (f.containsKey("head")) {
            user.head = fileName(f.get("head"));
        }
        if (f.containsKey("name")) {
            if (empty(f.get("name").trim())) {
                return fail("请填写内容");
            }
            user.name = f.get("name").trim();
        }
        if (f.containsKey("gender")) {
            user.gender = num(f.get("gender"));
        }
        return okMsg("设置成功", null);
    }

    private Map<String, Object> userJson(User u, String host) {
        return map("username", u.phone, "phone", u.phone, "name", u.name, "gender", u.gender,
                "head", url(u.head, host), "balance", u.balance, "invitation_code", u.invitation_code,
                "is_created", u.is_created);
    }

    private Map<String, Object> upgrade(int code, String host) {
        if (data.version.code > code) {
            return ok(map("code", data.version.code, "forced", data.version.forced, "path", url(data.version.path, host)));
        }
        return okMsg("已是最新版本", null);
    }

    private Map<String, Object> ads(String host) {
        List<Object> list = new ArrayList<>();
        for (Ad ad : data.ads) {
            list.add(map("images", url(ad.images, host)));
        }
        return ok(list);
    }

    private Region regionAt(double lat, double lng) {
        for (Region r : data.regions) {
            if (distance(lat, lng, r.latitude, r.longitude) <= r.radius) {
                return r;
            }
        }
        return new Region();
    }

    private Map<String, Object> priceInfo(Map<String, String> f) {
        Region region = regionAt(dbl(f.get("latitude")), dbl(f.get("longitude")));
        return ok(map("id", region.id, "discount", region.discount));
    }

    private Map<String, Object> timeSlot(String time) {
        Matcher m = Pattern.compile("\\d+").matcher(time == null ? "" : time);
        List<Integer> parts = new ArrayList<>();
        while (m.find()) {
            parts.add(Integer.parseInt(m.group()));
        }
        if (parts.size() < 5) {
            return fail("时间格式不正确");
        }
        TimeSlot slot = slotAt(parts.get(3) * 60 + parts.get(4));
        if (slot == null) {
            return fail("该时间段不提供服务");
        }
        return ok(map("id", slot.id, "price", slot.price));
    }

    private TimeSlot slotAt(int minute) {
        for (TimeSlot slot : data.time_slots) {
            if (minutes(slot.start) <= minute && minute < minutes(slot.end)) {
                return slot;
            }
        }
        return null;
    }

    private Map<String, Object> searchMerchants(double lat, double lng) {
        List<Merchant> near = new ArrayList<>();
        for (Merchant m : data.merchants) {
            if (distance(lat, lng, m.latitude, m.longitude) <= data.merchant_search_radius) {
                near.add(m);
            }
        }
        near.sort((a, b) -> Double.compare(distance(lat, lng, a.latitude, a.longitude),
                distance(lat, lng, b.latitude, b.longitude)));
        List<Object> list = new ArrayList<>();
        for (Merchant m : near) {
            list.add(map("id", m.id, "latitude", m.latitude, "longitude", m.longitude));
        }
        return ok(list);
    }

    private Map<String, Object> serviceList(String typeIds, String host) {
        if (empty(typeIds)) {
            return fail("请先添加车辆");
        }
        String[] types = typeIds.split(",");
        List<Object> list = new ArrayList<>();
        for (Service s : data.services) {
            boolean forAll = true;
            for (String t : types) {
                forAll &= s.prices.containsKey(t.trim());
            }
            if (forAll) {
                list.add(map("id", s.id, "name", s.name, "price", s.prices.get(types[0].trim()), "rebate", s.rebate,
                        "description", s.description, "service_detail_img", url(s.image, host)));
            }
        }
        return ok(list);
    }

    private Map<String, Object> carList(User user, String host) {
        List<Object> list = new ArrayList<>();
        for (Car c : cars) {
            if (c.userId == user.id && !c.deleted) {
                list.add(map("id", c.id, "license_no", c.no, "type", c.type, "typeName", typeName(c.type),
                        "color", c.color, "image", url(c.image, host), "accepted", c.accepted));
            }
        }
        return ok(list);
    }

    private Map<String, Object> saveCar(User user, Car car, Map<String, String> f) {
        boolean add = f.get("id") == null;
        if (!add && (car == null || car.userId != user.id || car.deleted)) {
            return fail("车辆不存在");
        }
        String no = f.get("no") == null ? "" : f.get("no").trim().toUpperCase();
        if (no.isEmpty()) {
            return fail("请填写车牌号");
        }
        if (typeName(num(f.get("type"))) == null) {
            return fail("请选择车型");
        }
        if (empty(f.get("color"))) {
            return fail("请选择车辆颜色");
        }
        if (empty(f.get("image"))) {
            return fail("请上传车辆照片");
        }
        for (Car c : cars) {
            if (c.userId == user.id && !c.deleted && c.no.equals(no) && c != car) {
                return fail("该车辆已添加");
            }
        }
        if (add) {
            car = new Car();
            car.id = nextId++;
            car.userId = user.id;
            cars.add(car);
        }
        car.no = no;
        car.type = num(f.get("type"));
        car.color = f.get("color");
        car.image = fileName(f.get("image"));
        return okMsg(add ? "添加成功" : "修改成功", null);
    }

    private Map<String, Object> deleteCar(User user, int id) {
        Car car = findCar(id);
        if (car == null || car.userId != user.id || car.deleted) {
            return fail("车辆不存在");
        }
        car.deleted = true;
        return okMsg("删除成功", null);
    }

    private String typeName(int type) {
        for (Named t : data.car_types) {
            if (t.id == type) {
                return t.name;
            }
        }
        return null;
    }

    private Map<String, Object> createOrder(User user, Map<String, String> f) {
        List<ItemRequest> requested;
        try {
            requested = gson.fromJson(f.get("items"), new TypeToken<List<ItemRequest>>() { }.getType());
        } catch (RuntimeException e) {
            requested = null;
        }
        if (requested == null || requested.isEmpty()) {
            return fail("请先添加车辆");
        }
        Order order = new Order();
        order.latitude = dbl(f.get("latitude"));
        order.longitude = dbl(f.get("longitude"));
        Region region = regionAt(order.latitude, order.longitude);
        double timePrice;
        int slotId = num(f.get("timeSlotId"));
        if (slotId > 0) {
            TimeSlot slot = null;
            for (TimeSlot s : data.time_slots) {
                slot = s.id == slotId ? s : slot;
            }
            if (slot == null) {
                return fail("时间段不存在");
            }
            timePrice = slot.price;
        } else {
            String[] hm = new SimpleDateFormat("H:m").format(new Date()).split(":");
            TimeSlot slot = slotAt(Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
            timePrice = slot == null ? 0 : slot.price;
        }
        Coupon coupon = null;
        if (f.get("coupon_id") != null) {
            coupon = findCoupon(num(f.get("coupon_id")));
            if (coupon == null || coupon.userId != user.id || coupon.used || coupon.until < System.currentTimeMillis()) {
                return fail("优惠券不可用");
            }
            if (!empty(coupon.full_name) && !coupon.full_name.equals(region.name)) {
                return fail("该优惠券不能在此区域使用");
            }
        }
        if ("1".equals(f.get("is_add"))) {
            for (Merchant m : data.merchants) {
                order.merchant = m.id == num(f.get("merchant_id")) ? m : order.merchant;
            }
        } else if (!empty(f.get("merchant_code"))) {
            for (Merchant m : data.merchants) {
                order.merchant = m.code.equals(f.get("merchant_code")) ? m : order.merchant;
            }
            if (order.merchant == null) {
                return fail("工号不存在");
            }
        }
        double total = 0;
        double regionCut = 0;
        for (ItemRequest r : requested) {
            Car car = findCar(r.car_id);
            if (car == null || car.userId != user.id || car.deleted) {
                return fail("车辆不存在");
            }
            if (r.service_id == null || r.service_id.isEmpty()) {
                return fail("请选择服务内容");
            }
            Item item = new Item();
            item.carId = car.id;
            item.type_id = car.type;
            item.type = typeName(car.type);
            item.color = car.color;
            item.lincense_no = car.no;
            item.image = car.image;
            List<String> names = new ArrayList<>();
            for (int serviceId : r.service_id) {
                Service service = null;
                for (Service s : data.services) {
                    service = s.id == serviceId ? s : service;
                }
                if (service == null || !service.prices.containsKey(String.valueOf(car.type))) {
                    return fail("该车型没有所选服务");
                }
                names.add(service.name);
                item.amount += service.prices.get(String.valueOf(car.type)) * service.rebate;
            }
            item.service = String.join(";", names);
            double cut = region.discount > 0 ? item.amount - item.amount * region.discount : 0;
            double first = region.upgrade == 0 && car.accepted == 0 ? (item.amount - cut) * (1 - data.first_order_discount) : 0;
            item.discount = first;
            regionCut += cut;
            total += item.amount - cut - first;
            order.items.add(item);
        }
        total += timePrice;
        if (coupon != null) {
            total -= coupon.amount;
            order.items.get(0).discount += coupon.amount;
            order.couponId = coupon.id;
        }
        order.id = nextId++;
        order.userId = user.id;
        order.create_time = System.currentTimeMillis();
        order.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(order.create_time)) + String.format("%04d", order.id);
        order.amount = round(Math.max(0, total));
        order.amount_discount = round(regionCut);
        order.time_price = timePrice;
        order.district = region.name == null ? "" : region.name;
        order.address = f.get("address");
        order.remark = f.get("remark");
        order.service_time = f.get("service_time") == null ? "" : f.get("service_time");
        orders.add(order);
        return ok(map("id", order.id));
    }

    private Map<String, Object> orderList(User user, Map<String, String> f, String host) {
        List<String> states = Arrays.asList((f.get("state") == null ? "" : f.get("state")).split(","));
        int offset = num(f.get("pageOffset"));
        int size = f.get("pageSize") == null ? 20 : num(f.get("pageSize"));
        List<Object> list = new ArrayList<>();
        int skipped = 0;
        for (int i = orders.size() - 1; i >= 0 && list.size() < size; i--) {
            Order o = orders.get(i);
            if (o.userId == user.id && !o.deleted && states.contains(String.valueOf(o.state)) && skipped++ >= offset) {
                list.add(orderJson(o, host));
            }
        }
        return ok(list);
    }

    private Map<String, Object> orderDetail(User user, int id, String host) {
        Order order = findOrder(id);
        if (order == null || order.userId != user.id || order.deleted) {
            return fail("订单不存在");
        }
        return ok(orderJson(order, host));
    }

    private Map<String, Object> cancelOrder(User user, int id) {
        Order order = findOrder(id);
        if (order == null || order.userId != user.id || order.deleted) {
            return fail("订单不存在");
        }
        if (order.state > 2) {
            return fail(order.state == 6 ? "订单已取消" : "服务中的订单不能取消");
        }
        long now = System.currentTimeMillis();
        double fine = order.state == 2 && now - order.create_time >= CANCEL_FREE_MS ? round(order.amount * data.cancel_order_fine) : 0;
        if (order.state > 0) {
            if (order.payment_type == 0) {
                user.balance = round(user.balance + order.amount - fine);
                addRecord(user, 2, order.amount);
                if (fine > 0) {
                    addRecord(user, -1, fine);
                }
            }
            if (order.couponId > 0) {
                findCoupon(order.couponId).used = false;
            }
        }
        order.state = 6;
        order.cancel_time = now;
        addMessage(user, "订单已取消", "订单" + order.no + "已取消" + (fine > 0 ? "，扣除取消费用" + money(fine) + "元" : ""));
        return okMsg("已取消订单", null);
    }

    private Map<String, Object> deleteOrder(User user, int id) {
        Order order = findOrder(id);
        if (order == null || order.userId != user.id || order.deleted) {
            return fail("订单不存在");
        }
        if (order.state != 5 && order.state != 6) {
            return fail("该订单不能删除");
        }
        order.deleted = true;
        return okMsg("已删除订单", null);
    }

    private Map<String, Object> finishOrder(User user, int id) {
        Order order = findOrder(id);
        if (order == null || order.userId != user.id || order.deleted) {
            return fail("订单不存在");
        }
        if (order.state == 3) {
            return fail("请提示商家先确认完成");
        }
        if (order.state != 4) {
            return fail("订单状态不正确");
        }
        finish(order, user);
        return okMsg("订单已完成", null);
    }

    private Map<String, Object> comment(User user, Map<String, String> f) {
        Order order = findOrder(num(f.get("id")));
        if (order == null || order.userId != user.id || order.deleted) {
            return fail("订单不存在");
        }
        if (order.state != 5) {
            return fail("订单完成后才能评价");
        }
        if (order.commont_state == 1) {
            return fail("该订单已评价");
        }
        if (empty(f.get("content"))) {
            return fail("请填写评价内容");
        }
        order.commont_state = 1;
        order.comment = f.get("content");
        order.vote = Math.max(1, Math.min(5, num(f.get("vote"))));
        return okMsg("评价成功", null);
    }

    private Map<String, Object> appeal(User user, Map<String, String> f) {
        Order order = findOrder(num(f.get("id")));
        if (order == null || order.userId != user.id || order.deleted) {
            return fail("订单不存在");
        }
        if (order.state != 5) {
            return fail("订单完成后才能申诉");
        }
        if (System.currentTimeMillis() - order.finished_time > APPEAL_MS) {
            return fail("订单完成已超过24小时，不能申诉");
        }
        if (empty(f.get("content"))) {
            return fail("请填写申诉内容");
        }
        if (empty(f.get("images"))) {
            return fail("至少上传一张照片");
        }
        Appeal appeal = new Appeal();
        appeal.orderId = order.id;
        appeal.content = f.get("content");
        for (String image : f.get("images").split(",")) {
            appeal.images.add(fileName(image));
        }
        appeals.add(appeal);
        addMessage(user, "申诉已提交", "订单" + order.no + "的申诉已提交，客服会尽快处理");
        return okMsg("申诉已提交", null);
    }

    private Map<String, Object> orderJson(Order o, String host) {
        List<Object> items = new ArrayList<>();
        for (Item i : o.items) {
            List<Object> details = new ArrayList<>();
            if (o.arrival_time > 0) {
                details.add(map("comment_before", "", "image_befores", Arrays.asList(url("files/before.png", host)),
                        "comment_after", "", "image_afters", o.complete_time > 0 ? Arrays.asList(url("files/after.png", host)) : new ArrayList<String>()));
            }
            items.add(map("type_id", i.type_id, "type", i.type, "color", i.color, "lincense_no", i.lincense_no,
                    "image", url(i.image, host), "service", i.service, "amount", round(i.amount),
                    "serviceItemDiscountAmount", round(i.discount), "details", details));
        }
        Map<String, Object> json = map("id", o.id, "no", o.no, "state", o.state, "commont_state", o.commont_state,
                "payment_type", o.payment_type, "amount", o.amount, "amount_discount", o.amount_discount,
                "time_price", o.time_price, "region_discount_price", o.amount_discount, "address", o.address,
                "district", o.district, "latitude", o.latitude, "longitude", o.longitude, "remark", o.remark,
                "service_time", o.service_time, "create_time", o.create_time, "grab_time", o.grab_time,
                "arrival_time", o.arrival_time, "complete_time", o.complete_time, "finished_time", o.finished_time,
                "cancel_time", o.cancel_time, "items", items, "vote", o.vote, "comment", o.comment);
        for (Appeal a : appeals) {
            if (a.orderId == o.id) {
                json.put("appeal_images", a.images);
            }
        }
        if (o.merchant != null && o.state >= 2) {
            json.putAll(map("merchant_id", o.merchant.id, "merchant_code", o.merchant.code, "mPhone", o.merchant.phone,
                    "merchantLatitude", o.merchant.latitude, "merchantLongitude", o.merchant.longitude));
        }
        return json;
    }

    private Map<String, Object> balancePay(User user, int id) {
        Order order = findOrder(id);
        if (order == null || order.userId != user.id || order.deleted) {
            return fail("订单不存在");
        }
        if (order.state != 0) {
            return fail("订单已支付");
        }
        if (user.balance < order.amount) {
            return fail("余额不足");
        }
        user.balance = round(user.balance - order.amount);
        addRecord(user, 0, order.amount);
        order.payment_type = 0;
        paid(order, user);
        return okMsg("支付成功", null);
    }

    private Map<String, Object> payInfo(User user, int type, int id) {
        Order order = findOrder(id);
        Recharge recharge = findRecharge(id);
        double amount;
        String no;
        if (order != null && order.userId == user.id && order.state == 0 && !order.deleted) {
            order.payment_type = type;
            amount = order.amount;
            no = order.no;
        } else if (recharge != null && recharge.userId == user.id && !recharge.paid) {
            recharge.payment_type = type;
            amount = recharge.amount;
            no = "R" + recharge.id;
        } else {
            return fail("订单不存在或已支付");
        }
        if (type == 1) {
            // The order string carries out_trade_no, total_amount and subject as plain parameters
            // and has no sign, charset, sign_type, timestamp or version. Alipay's
            // alipay.trade.app.pay string instead puts those three values inside a biz_content
            // JSON parameter and is signed.
            return ok(map("id", id, "requestBody", "app_id=" + data.pay.get("alipay_app_id")
                    + "&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + money(amount)
                    + "&subject=" + (order != null ? "洗车订单" : "余额充值")));
        }
        if (type == 2) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            // The prepayid is built here from the order or recharge number. With WeChat Pay the
            // prepay_id is returned by WeChat's unified order call.
            Map<String, Object> req = map("appid", data.pay.get("wechat_app_id"), "partnerid", data.pay.get("wechat_partner_id"),
                    "prepayid", "wx" + no, "noncestr", hex(bytes), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (String key : new String[]{"appid", "noncestr", "partnerid", "prepayid", "timestamp"}) {
                signed.append(key).append('=').append(req.get(key)).append('&');
            }
            // The sign is the uppercase MD5 of appid, noncestr, partnerid, prepayid and timestamp
            // in that order, then package=Sign=WXPay, with no merchant key, and the map sent back
            // has no package field. WeChat Pay's APP signature differs: it sorts all six fields,
            // package among them, by name and appends &key= with the merchant's API key before
            // hashing.
            req.put("sign", md5(signed + "package=Sign=WXPay").toUpperCase());
            req.put("id", id);
            return ok(req);
        }
        return fail("不支持的支付方式");
    }

    private Map<String, Object> createRecharge(User user, int rechargeId) {
        for (RechargeAmount a : data.recharge_amounts) {
            if (a.id == rechargeId) {
                Recharge r = new Recharge();
                r.id = nextId++;
                r.userId = user.id;
                r.amount = a.amount;
                r.amount_present = a.amount_present;
                recharges.add(r);
                return ok(map("id", r.id));
            }
        }
        return fail("充值金额不存在");
    }

    private Map<String, Object> moneyDetails(User user, Map<String, String> f) {
        int offset = num(f.get("pageOffset"));
        int size = f.get("pageSize") == null ? 20 : num(f.get("pageSize"));
        List<Object> list = new ArrayList<>();
        int skipped = 0;
        for (int i = records.size() - 1; i >= 0 && list.size() < size; i--) {
            Record r = records.get(i);
            if (r.userId == user.id && skipped++ >= offset) {
                list.add(map("type", r.type, "amount", r.amount, "create_time", String.valueOf(r.time)));
            }
        }
        return ok(list);
    }

    private Map<String, Object> couponList(User user, String used) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Coupon c : coupons) {
            boolean usable = !c.used && c.until >= now;
            if (c.userId == user.id && (used == null || usable == used.equals("0"))) {
                list.add(map("id", c.id, "amount", c.amount, "full_name", c.full_name,
                        "until_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.until))));
            }
        }
        return ok(list);
    }

    private GiftCode findGiftCode(String code) {
        for (GiftCode g : data.gift_codes) {
            if (g.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return g;
            }
        }
        return null;
    }

    private Map<String, Object> giftCode(String code) {
        GiftCode g = findGiftCode(code);
        if (g == null) {
            return ok(null);
        }
        if (giftUsed.containsKey(g.code)) {
            return fail("该充值码已被使用");
        }
        return ok(map("c_no", g.code, "amount", g.amount, "start_time", String.valueOf(day(g.start)),
                "until_time", String.valueOf(day(g.until) + 24 * 60 * 60 * 1000L - 1)));
    }

    private Map<String, Object> redeemGiftCode(User user, String code) {
        GiftCode g = findGiftCode(code);
        long now = System.currentTimeMillis();
        if (g == null) {
            return fail("没有该充值码");
        }
        if (giftUsed.containsKey(g.code)) {
            return fail("该充值码已被使用");
        }
        if (now < day(g.start) || now >= day(g.until) + 24 * 60 * 60 * 1000L) {
            return fail("该充值码不在有效期内");
        }
        giftUsed.put(g.code, user.id);
        user.balance = round(user.balance + g.amount);
        addRecord(user, 1, g.amount);
        addMessage(user, "充值成功", "充值码" + g.code + "已充值" + money(g.amount) + "元");
        return okMsg("充值成功", null);
    }

    private Map<String, Object> messageList(User user, Map<String, String> f) {
        int offset = num(f.get("pageOffset"));
        int size = f.get("pageSize") == null ? 20 : num(f.get("pageSize"));
        List<Object> list = new ArrayList<>();
        int skipped = 0;
        for (int i = messages.size() - 1; i >= 0 && list.size() < size; i--) {
            Note n = messages.get(i);
            if (n.userId == user.id && skipped++ >= offset) {
                list.add(map("title", n.title, "content", n.content, "create_time", n.time));
            }
        }
        return ok(list);
    }

    private Map<String, Object> addFeedback(User user, Map<String, String> f) {
        if (empty(f.get("content"))) {
            return fail("请填写反馈内容");
        }
        Note n = new Note();
        n.userId = user.id;
        n.title = f.get("title");
        n.content = f.get("content");
        n.contact = f.get("contact");
        n.replier = "";
        n.time = System.currentTimeMillis();
        feedbacks.add(n);
        return okMsg("反馈成功", null);
    }

    private Map<String, Object> feedbackList(User user) {
        List<Object> list = new ArrayList<>();
        for (Note n : feedbacks) {
            if (n.userId == user.id) {
                list.add(map("content", n.content, "replier", n.replier));
            }
        }
        return ok(list);
    }

    private Map<String, Object> upload(byte[] body, String contentType, String host) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= body.length && body[pos + delimiter.length] != '-') {
            int headersStart = pos + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                String original = m.find() ? m.group(1) : "";
                String ext = original.lastIndexOf('.') >= 0 ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".jpg";
                String name = "img" + (uploads.size() + 1) + "_" + System.currentTimeMillis() + ext;
                uploads.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                return okMsg("上传成功", map("fileName", name, "url", url(name, host)));
            }
            pos = next;
        }
        return fail("没有上传文件");
    }

    private void addRecord(User user, int type, double amount) {
        Record r = new Record();
        r.userId = user.id;
        r.type = type;
        r.amount = round(amount);
        r.time = System.currentTimeMillis();
        records.add(r);
    }

    private void addMessage(User user, String title, String content) {
        Note n = new Note();
        n.userId = user.id;
        n.title = title;
        n.content = content;
        n.time = System.currentTimeMillis();
        messages.add(n);
    }

    private void addCoupon(User user, CouponRule rule) {
        Coupon c = new Coupon();
        c.id = nextId++;
        c.userId = user.id;
        c.amount = rule.amount;
        c.full_name = rule.full_name == null ? "" : rule.full_name;
        c.until = System.currentTimeMillis() + rule.days * 24L * 60 * 60 * 1000;
        coupons.add(c);
    }

    private User findUser(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User findUser(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private Car findCar(int id) {
        for (Car c : cars) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private Order findOrder(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    private Recharge findRecharge(int id) {
        for (Recharge r : recharges) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    private Coupon findCoupon(int id) {
        for (Coupon c : coupons) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> ok(Object data) {
        return okMsg("", data);
    }

    private static Map<String, Object> okMsg(String msg, Object data) {
        return map("success", true, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", false, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String fileName(String value) {
        return value == null ? "" : value.substring(value.lastIndexOf('/') + 1);
    }

    private static String url(String name, String host) {
        if (empty(name) || name.startsWith("http")) {
            return name == null ? "" : name;
        }
        return "http://" + host + "/" + (name.contains("/") ? name : "uploads/" + name);
    }

    private static String cookie(List<String> headers) {
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    if (part.trim().startsWith(COOKIE + "=")) {
                        return part.trim().substring(COOKIE.length() + 1);
                    }
                }
            }
        }
        return "";
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return f;
    }

    private static int num(String s) {
        return empty(s) ? 0 : (int) Double.parseDouble(s.trim());
    }

    private static double dbl(String s) {
        return empty(s) ? 0 : Double.parseDouble(s.trim());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static long day(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static class User {
        int id;
        String phone;
        String password;
        String name;
        int gender = -1;
        String head = "";
        double balance;
        String invitation_code;
        int is_created;
        String registration_id;
    }

    private static class Code {
        final String code;
        final long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private static class Car {
        int id;
        int userId;
        String no;
        int type;
        String color;
        String image;
        int accepted;
        boolean deleted;
    }

    private static class Order {
        int id;
        int userId;
        String no;
        int state;
        int commont_state;
        int payment_type = -1;
        double amount;
        double amount_discount;
        double time_price;
        String address;
        String district;
        double latitude;
        double longitude;
        String remark;
        String service_time;
        Merchant merchant;
        int couponId;
        long create_time;
        long grab_time;
        long arrival_time;
        long complete_time;
        long finished_time;
        long cancel_time;
        boolean deleted;
        String comment;
        int vote;
        List<Item> items = new ArrayList<>();
    }

    private static class Item {
        int carId;
        int type_id;
        String type;
        String color;
        String lincense_no;
        String image;
        String service;
        double amount;
        double discount;
    }

    private static class ItemRequest {
        int car_id;
        List<Integer> service_id;
    }

    private static class Recharge {
        int id;
        int userId;
        double amount;
        double amount_present;
        int payment_type = -1;
        boolean paid;
    }

    private static class Coupon {
        int id;
        int userId;
        double amount;
        String full_name;
        long until;
        boolean used;
    }

    private static class Record {
        int userId;
        int type;
        double amount;
        long time;
    }

    private static class Note {
        int userId;
        String title;
        String content;
        String contact;
        String replier;
        long time;
    }

    private static class Appeal {
        int orderId;
        String content;
        List<String> images = new ArrayList<>();
    }

    private static class Data {
        String service_phone;
        double cancel_order_fine;
        double first_order_discount;
        double merchant_search_radius;
        Version version;
        List<Named> car_types;
        List<Named> car_colors;
        List<Service> services;
        List<TimeSlot> time_slots;
        List<Region> regions;
        List<Merchant> merchants;
        List<GiftCode> gift_codes;
        List<RechargeAmount> recharge_amounts;
        List<CouponRule> new_user_coupons;
        CouponRule invite_coupon;
        List<Ad> ads;
        Map<String, String> pay;
    }

    private static class Version {
        int code;
        boolean forced;
        String path;
    }

    private static class Named {
        int id;
        String name;
    }

    private static class Service {
        int id;
        String name;
        String description;
        String image;
        double rebate;
        Map<String, Double> prices;
    }

    private static class TimeSlot {
        int id;
        String start;
        String end;
        double price;
    }

    private static class Region {
        int id;
        String name = "";
        double latitude;
        double longitude;
        double radius;
        double discount;
        int upgrade;
    }

    private static class Merchant {
        int id;
        String code;
        String name;
        String phone;
        double latitude;
        double longitude;
    }

    private static class GiftCode {
        String code;
        double amount;
        String start;
        String until;
    }

    private static class RechargeAmount {
        int id;
        double amount;
        double amount_present;
    }

    private static class CouponRule {
        double amount;
        int days;
        String full_name;
    }

    private static class Ad {
        String images;
    }
}
