package portal;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

/**
 * SMS codes (100006, 100007), password recovery (100005, 100008) and registration: the identity
 * routes (Alipay 100017/100018, operator 100029, UnionPay 100030, face 100116/100110, ID photo
 * 100012/100013) check the applicant against the real-name registry (data/identities.json), then
 * an SMS code proves the phone and 100023 sets the password, which creates the account.
 */
final class RegisterHandlers {
    private final Store store;
    private String alipayKey;

    RegisterHandlers(Store store) {
        this.store = store;
    }

    void register(Map<Integer, Handler> table) {
        table.put(100005, this::checkUser);
        table.put(100006, this::sendCode);
        table.put(100007, this::verifyCode);
        table.put(100008, this::retrievePassword);
        table.put(100017, this::alipayRegist);
        table.put(100018, this::alipayCall);
        table.put(100029, this::operatorRegist);
        table.put(100030, this::unionpayRegist);
        table.put(100116, this::certifyRegist);
        table.put(100110, this::certifyCallback);
        table.put(100012, this::photoUpload);
        table.put(100013, this::photoSave);
        table.put(100023, this::setPassword);
    }

    /** 100005: finds the account for a phone (and ID number when given); body is its id. */
    private ApiReply checkUser(ApiRequest req) {
        String phone = req.param("phone");
        if (!Store.validPhone(phone)) {
            return ApiReply.fail("请输入正确的手机号码");
        }
        Store.User u = store.userByLogin(phone);
        if (u == null) {
            return ApiReply.fail("该手机号未注册");
        }
        String idcard = req.param("idcard");
        if (!idcard.isEmpty() && !idcard.equalsIgnoreCase(Store.str(u.profile, "idcard"))) {
            return ApiReply.fail("身份证号码与手机号码不匹配");
        }
        return ApiReply.ok("", new JsonPrimitive(u.id)).with("body", u.id);
    }

    /** 100006: sends a 6-digit code (kept in the SMS outbox, see /stub/sms), one a minute per number. */
    private ApiReply sendCode(ApiRequest req) {
        String mobile = req.param("mobile");
        if (!Store.validPhone(mobile)) {
            return ApiReply.fail("请输入正确的手机号码");
        }
        Store.Sms last = store.lastSms(mobile);
        if (last != null && System.currentTimeMillis() - last.sentAt < 60_000) {
            return ApiReply.fail("验证码发送过于频繁，请稍后再试");
        }
        String use = req.param("smsUse");
        if ("修改手机号".equals(use) && store.userByLogin(mobile) != null) {
            return ApiReply.fail("该手机号已被注册");
        }
        store.sendSms(mobile, use);
        return ApiReply.ok("验证码已发送", null);
    }

    /** 100007: checks a code; for a registration it also marks that registration's phone proven. */
    private ApiReply verifyCode(ApiRequest req) {
        String phone = req.param("phone");
        String userId = req.param("userId");
        Store.Registration reg = store.registrations.get(userId);
        if (reg != null && !reg.phone.equals(phone)) {
            return ApiReply.fail("手机号与认证信息不一致");
        }
        Store.User u = reg == null ? store.userById(userId) : null;
        if (reg == null && u != null && !u.phone.equals(phone)) {
            return ApiReply.fail("身份证号码与手机号码不匹配。");
        }
        String err = store.checkSms(phone, req.param("code"));
        if (err != null) {
            return ApiReply.fail(err);
        }
        if (reg != null) {
            reg.smsVerified = true;
        }
        JsonObject data = new JsonObject();
        data.addProperty("retflag", 1);
        return ApiReply.ok("验证成功", data);
    }

    /** 100008: a new password for an account whose phone was just proven by 100007. */
    private ApiReply retrievePassword(ApiRequest req) {
        Store.User u = store.userById(req.param("userId"));
        if (u == null || u.cancelled) {
            return ApiReply.fail("用户不存在");
        }
        if (!store.smsVerified(u.phone)) {
            return ApiReply.fail("请先完成短信验证");
        }
        String pwd = req.param("password");
        if (pwd.isEmpty()) {
            return ApiReply.fail("请输入新密码");
        }
        Store.setPassword(u, pwd);
        store.endSessions(u.id);
        store.lastSms(u.phone).verified = false;
        JsonObject data = new JsonObject();
        data.addProperty("resultFlag", 1);
        return ApiReply.ok("密码修改成功，请重新登录", data);
    }

    /** Common checks of the form fields; null when they pass. */
    private String checkApplicant(String name, String idcard, String phone) {
        if (name.isEmpty()) {
            return "请输入姓名";
        }
        if (!Store.validIdCard(idcard)) {
            return "身份证格式不正确";
        }
        if (!Store.validPhone(phone)) {
            return "请输入正确的手机号码";
        }
        if (store.userByLogin(phone) != null) {
            return "该手机号已注册，请直接登录";
        }
        for (Store.User u : store.users.values()) {
            if (!u.cancelled && idcard.equalsIgnoreCase(Store.str(u.profile, "idcard"))) {
                return "该身份证号已注册";
            }
        }
        return null;
    }

    private Store.Registration newRegistration(String channel, String name, String idcard, String phone) {
        Store.Registration r = new Store.Registration();
        r.id = "R" + store.nextId();
        r.channel = channel;
        r.name = name;
        r.idcard = idcard.toUpperCase();
        r.phone = phone;
        store.registrations.put(r.id, r);
        return r;
    }

    private static boolean flag(JsonObject identity, String name) {
        return identity != null && "true".equals(Store.str(identity, name));
    }

    private synchronized String alipayPrivateKey() throws Exception {
        if (alipayKey == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            alipayKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        }
        return alipayKey;
    }

    /** 100017: starts an Alipay registration; body carries the auth parameters and its id. */
    private ApiReply alipayRegist(ApiRequest req) throws Exception {
        String name = req.param("name");
        String idcard = req.param("idcard");
        String phone = req.param("phone");
        String err = checkApplicant(name, idcard, phone);
        if (err != null) {
            return ApiReply.fail(err);
        }
        Store.Registration r = newRegistration("alipay", name, idcard, phone);
        JsonObject body = new JsonObject();
        body.addProperty("pid", "2088000000000001");
        body.addProperty("appid", "2021000000000001");
        body.addProperty("privateKey", alipayPrivateKey());
        body.addProperty("id", r.id);
        return ApiReply.ok("", body).with("body", body);
    }

    /** 100018: the Alipay auth result; 9000 and a registry match mark the identity proven. */
    private ApiReply alipayCall(ApiRequest req) {
        Store.Registration r = store.registrations.get(req.param("userId"));
        if (r == null || !"alipay".equals(r.channel)) {
            return ApiReply.fail("认证信息不存在，请重新认证");
        }
        if (!"9000".equals(req.param("resultStatus"))) {
            return ApiReply.fail("支付宝授权未完成");
        }
        if (!flag(store.identity(r.name, r.idcard, null), "alipay")) {
            return ApiReply.fail("支付宝实名信息与填写信息不一致");
        }
        r.identityChecked = true;
        return ApiReply.ok("认证成功", null);
    }

    /** 100029: operator check of name, ID number and phone; body is the registration id. */
    private ApiReply operatorRegist(ApiRequest req) {
        String name = req.param("name");
        String idcard = req.param("idcard");
        String phone = req.param("phone");
        String err = checkApplicant(name, idcard, phone);
        if (err != null) {
            return ApiReply.fail(err);
        }
        if (store.identity(name, idcard, phone) == null) {
            return ApiReply.fail("运营商实名信息校验未通过，请确认手机号为本人实名办理");
        }
        Store.Registration r = newRegistration("operator", name, idcard, phone);
        r.identityChecked = true;
        return ApiReply.ok("认证成功", new JsonPrimitive(r.id)).with("body", r.id);
    }

    /** 100030: UnionPay check of the bank card against the holder; body is the registration id. */
    private ApiReply unionpayRegist(ApiRequest req) {
        String name = req.param("name");
        String idcard = req.param("idcard");
        String phone = req.param("phone");
        String card = req.param("cardNo").replace(" ", "");
        String err = checkApplicant(name, idcard, phone);
        if (err != null) {
            return ApiReply.fail(err);
        }
        if (!card.matches("\\d{16,19}")) {
            return ApiReply.fail("请输入正确的银行卡号");
        }
        JsonObject id = store.identity(name, idcard, phone);
        boolean cardOk = false;
        if (id != null && id.has("bankCards")) {
            for (com.google.gson.JsonElement c : id.getAsJsonArray("bankCards")) {
                cardOk |= card.equals(c.getAsString());
            }
        }
        if (!cardOk) {
            return ApiReply.fail("银行卡信息校验未通过");
        }
        Store.Registration r = newRegistration("unionpay", name, idcard, phone);
        r.identityChecked = true;
        return ApiReply.ok("认证成功", new JsonPrimitive(r.id)).with("body", r.id);
    }

    /** 100116: starts a face certification; body has the certifyId the verify SDK takes. */
    private ApiReply certifyRegist(ApiRequest req) {
        String name = req.param("name");
        String idcard = req.param("idcard");
        String phone = req.param("phone");
        String err = checkApplicant(name, idcard, phone);
        if (err != null) {
            return ApiReply.fail(err);
        }
        Store.Registration r = newRegistration("face", name, idcard, phone);
        r.certifyId = store.token();
        JsonObject body = new JsonObject();
        body.addProperty("id", r.id);
        body.addProperty("name", r.name);
        body.addProperty("idcard", r.idcard);
        body.addProperty("certifyId", r.certifyId);
        return ApiReply.ok("", body).with("body", body);
    }

    /** 100110: the face certification result for a registration (registry entry with face). */
    private ApiReply certifyCallback(ApiRequest req) {
        Store.Registration r = store.registrations.get(req.param("userId"));
        if (r == null || r.certifyId.isEmpty()) {
            return ApiReply.fail("认证信息不存在");
        }
        if (!flag(store.identity(r.name, r.idcard, null), "face")) {
            return ApiReply.fail("人脸认证未通过");
        }
        r.identityChecked = true;
        JsonObject data = new JsonObject();
        data.addProperty("id", r.id);
        data.addProperty("passed", true);
        return ApiReply.ok("认证成功", data);
    }

    /** 100012: stores the hand-held ID photo; body is the picture id. */
    private ApiReply photoUpload(ApiRequest req) {
        if (req.uploads.isEmpty() || req.uploads.get(0).bytes.length == 0) {
            return ApiReply.fail("图片上传失败,请重新上传");
        }
        String url = WebContent.storeUpload(store, req.uploads.get(0), "");
        String picId = url.substring(url.lastIndexOf('/') + 1).replace(".jpg", "");
        return ApiReply.ok("上传成功", new JsonPrimitive(picId)).with("body", picId);
    }

    /** 100013: files a photo registration for manual review (it stays unproven until reviewed). */
    private ApiReply photoSave(ApiRequest req) {
        String name = req.param("name");
        String idcard = req.param("idcard");
        String phone = req.param("phone");
        String err = checkApplicant(name, idcard, phone);
        if (err != null) {
            return ApiReply.fail(err);
        }
        if (!store.files.containsKey(req.param("id"))) {
            return ApiReply.fail("请先上传手持身份证照片");
        }
        Store.Registration r = newRegistration("photo", name, idcard, phone);
        r.photoId = req.param("id");
        return ApiReply.ok("资料已提交，请等待人工审核", new JsonPrimitive(r.id)).with("body", r.id);
    }

    /**
     * 100023: for a registration whose identity and phone are proven, creates the account with
     * this password (login name = phone); for an existing account with a proven phone, sets it.
     */
    private ApiReply setPassword(ApiRequest req) {
        String pwd = req.param("password");
        if (pwd.isEmpty()) {
            return ApiReply.fail("请输入密码");
        }
        String id = req.param("userId");
        Store.Registration r = store.registrations.get(id);
        if (r != null) {
            if (r.done) {
                return ApiReply.fail("该注册已完成，请直接登录");
            }
            if (!r.identityChecked) {
                return ApiReply.fail("photo".equals(r.channel) ? "资料审核中，请耐心等待" : "请先完成实名认证");
            }
            if (!r.smsVerified) {
                return ApiReply.fail("请先完成短信验证");
            }
            if (store.userByLogin(r.phone) != null) {
                return ApiReply.fail("该手机号已注册，请直接登录");
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", "U" + store.nextId());
            json.addProperty("username", r.phone);
            json.addProperty("password", "");
            json.addProperty("name", r.name);
            json.addProperty("idcard", r.idcard);
            json.addProperty("phone", r.phone);
            json.addProperty("avatar", "");
            json.addProperty("roleId", "1");
            json.addProperty("isPm", "0");
            json.addProperty("realNameState", "1");
            json.addProperty("registerChannel", r.channel);
            Store.User u = store.addUser(json);
            Store.setPassword(u, pwd);
            u.profile.addProperty("qrUrl", Store.BASE + "/h5/qr/show.html?qid=" + u.id);
            r.done = true;
            return ApiReply.ok("注册成功，请登录", null);
        }
        Store.User u = store.userById(id);
        if (u == null || u.cancelled) {
            return ApiReply.fail("用户不存在");
        }
        if (!store.smsVerified(u.phone)) {
            return ApiReply.fail("请先完成短信验证");
        }
        Store.setPassword(u, pwd);
        return ApiReply.ok("密码设置成功", null);
    }
}
