/* Part of the backend stand-in (see Backend): accounts (SMS codes, sign-in, registration, password
 * and phone changes, cancellation), the profile, uploads and the agreement texts. */
package com.zensaren.movies.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

class AccountApi {
    private static final Random random = new Random();

    static void register(Backend backend) {
        // A fresh 6-digit code per number, kept in data "sms_codes" (number -> code) and logged.
        backend.route("user/sendSms", call -> {
            String mobile = call.s("mobile");
            if (!mobile.matches("^1\\d{10}$")) {
                throw new Backend.ApiException("手机号格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes(backend).addProperty(mobile, code);
            // Nothing is sent to the phone: printing the code here is the only way it leaves the
            // backend, so whoever tests reads it from this output, where a real SMS route would
            // text it to the number.
            System.out.println("backend: sms code for " + mobile + " is " + code);
            return new Backend.Message("发送成功");
        });
        backend.route("user/login", call -> {
            JsonObject user = userByMobile(backend, call.s("mobile"));
            if (user == null || !user.get("password").getAsString().equals(call.s("password"))) {
                throw new Backend.ApiException("账号或密码错误");
            }
            return signedIn(user);
        });
        backend.route("user/register", call -> {
            String mobile = call.s("mobile");
            if (userByMobile(backend, mobile) != null) {
                throw new Backend.ApiException("该手机号已注册");
            }
            String password = newPassword(call);
            useCode(backend, mobile, call.s("verify"));
            JsonObject user = new JsonObject();
            user.addProperty("id", nextId(backend.list("users")));
            user.addProperty("mobile", mobile);
            user.addProperty("password", password);
            user.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
            user.addProperty("avatar", "/media/avatar.png");
            user.addProperty("is_vip", 0);
            user.addProperty("vip_day", "0");
            user.addProperty("gender", 0);
            user.addProperty("birthday", "");
            user.add("records", new JsonArray());
            backend.list("users").add(user);
            return signedIn(user);
        });
        backend.route("user/resetPwd", call -> {
            JsonObject user = userByMobile(backend, call.s("mobile"));
            if (user == null) {
                throw new Backend.ApiException("该手机号未注册");
            }
            String password = newPassword(call);
            useCode(backend, call.s("mobile"), call.s("verify"));
            user.addProperty("password", password);
            return new Backend.Message("密码已重置");
        });
        backend.route("user_info/changePassword", call -> {
            JsonObject user = ownMobile(call);
            String password = newPassword(call);
            useCode(backend, call.s("mobile"), call.s("verify"));
            user.addProperty("password", password);
            return new Backend.Message("密码修改成功");
        });
        // Changing the number: the current number is verified first (replace), then the new one.
        backend.route("user_info/replace", call -> {
            JsonObject user = ownMobile(call);
            useCode(backend, call.s("mobile"), call.s("verify"));
            user.addProperty("mobile_verified", true);
            return new Backend.Message("验证成功");
        });
        backend.route("user_info/confirmNew", call -> {
            JsonObject user = call.requireUser();
            String mobile = call.s("mobile");
            if (!user.has("mobile_verified")) {
                throw new Backend.ApiException("请先验证原手机号");
            }
            if (userByMobile(backend, mobile) != null) {
                throw new Backend.ApiException("该手机号已注册");
            }
            useCode(backend, mobile, call.s("verify"));
            user.addProperty("mobile", mobile);
            user.remove("mobile_verified");
            return new Backend.Message("更换成功");
        });
        backend.route("user_info/cancellation", call -> {
            JsonObject user = ownMobile(call);
            useCode(backend, call.s("mobile"), call.s("verify"));
            backend.list("users").remove(user);
            return new Backend.Message("账号已注销");
        });
        backend.route("user_info/editProfile", call -> {
            JsonObject user = call.requireUser();
            if (call.s("nickname").trim().isEmpty()) {
                throw new Backend.ApiException("请输入昵称");
            }
            user.addProperty("nickname", call.s("nickname"));
            user.addProperty("avatar", call.s("avatar"));
            user.addProperty("gender", call.i("gender", 0));
            user.addProperty("birthday", call.s("birthday"));
            return new Backend.Message("修改成功");
        });
        // The part "file" is kept (its size) under data "uploads"; its address serves a picture.
        backend.route("upload/upload", call -> {
            JsonObject user = call.requireUser();
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) {
                throw new Backend.ApiException("请选择文件");
            }
            JsonArray uploads = backend.list("uploads");
            JsonObject upload = new JsonObject();
            upload.addProperty("user_id", user.get("id").getAsInt());
            upload.addProperty("size", file.length);
            // Only the upload's length is stored, never its bytes, and the returned address names
            // a picture by upload count rather than the sent file, where an upload service would
            // keep the file itself.
            upload.addProperty("url", backend.abs("/media/upload" + (uploads.size() + 1) + ".png"));
            uploads.add(upload);
            JsonObject reply = new JsonObject();
            reply.add("url", upload.get("url"));
            return reply;
        });
        backend.route("base/getUserAgreement", call -> {
            JsonObject agreements = backend.data.getAsJsonObject("agreements");
            String type = String.valueOf(call.i("type", 0));
            if (!agreements.has(type)) {
                throw new Backend.ApiException("协议不存在");
            }
            return agreements.get(type);
        });
    }

    private static JsonObject codes(Backend backend) {
        if (!backend.data.has("sms_codes")) {
            backend.data.add("sms_codes", new JsonObject());
        }
        return backend.data.getAsJsonObject("sms_codes");
    }

    /** The code last sent to mobile must match; it is used up by the request it passes. */
    private static void useCode(Backend backend, String mobile, String verify) throws Backend.ApiException {
        JsonObject codes = codes(backend);
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(verify)) {
            throw new Backend.ApiException("验证码错误");
        }
        codes.remove(mobile);
    }

    private static String newPassword(Backend.Call call) throws Backend.ApiException {
        String password = call.s("password");
        if (password.isEmpty()) {
            throw new Backend.ApiException("请输入密码");
        }
        if (!password.equals(call.s("repassword"))) {
            throw new Backend.ApiException("密码不一致");
        }
        return password;
    }

    /** The signed-in user, whose own number the request must name. */
    private static JsonObject ownMobile(Backend.Call call) throws Backend.ApiException {
        JsonObject user = call.requireUser();
        if (!user.get("mobile").getAsString().equals(call.s("mobile"))) {
            throw new Backend.ApiException("手机号与当前账号不一致");
        }
        return user;
    }

    static JsonObject userByMobile(Backend backend, String mobile) {
        for (JsonElement e : backend.list("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray users) {
        int max = 0;
        for (JsonElement user : users) {
            max = Math.max(max, user.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** A new token for user, the reply of sign-in and registration. */
    private static JsonObject signedIn(JsonObject user) {
        String token = "token-" + user.get("id").getAsString() + "-" + Long.toHexString(random.nextLong());
        user.addProperty("token", token);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        return reply;
    }
}
