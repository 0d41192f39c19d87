// Replacement server (see DevServer): the login area's endpoints beyond DevServer's code login: the
// one-key login (the sign-in service's token checked here, see the OneLogin stand-in), the older
// screens' password setting and phone check, and the change of the signed-in user's phone. Called from
// DevServer.route under its lock; state lives in DevServer's users and codes. Paths not listed answer null.
package com.evlarix.Interlocution.devserver;

import com.evlarix.Interlocution.utils.CryptoUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class LoginRoutes {
    private LoginRoutes() {
    }

    private static final Set<String> usedProcesses = new HashSet<>();

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "POST account/one_login":
                return oneLogin(DevServer.json(body));
            case "POST account/set_password":
                return setPassword(DevServer.decryptData(body), true);
            case "POST account/verify_phone":
                // the older screen sends its body encrypted ({"data"}); the phone change sends plain JSON
                if (DevServer.json(body).has("data")) return setPassword(DevServer.decryptData(body), false);
                return changePhone(DevServer.user(auth), DevServer.json(body));
            case "POST account/change_phone":
                return changePhone(DevServer.user(auth), DevServer.json(body));
            default:
                return null;
        }
    }

    private static DevServer.User byPhone(String phone) {
        for (DevServer.User x : DevServer.users.values()) if (phone.equals(x.phone)) return x;
        return null;
    }

    /**
     * The sign-in service's token is "<process_id>.<number>": it must name the request's process,
     * which signs in once, and a phone number. That phone's account signs in (a new one is made).
     * Answers the account object itself, as AccountParser reads it.
     */
    private static JsonObject oneLogin(JsonObject req) {
        String process = DevServer.str(req, "process_id");
        String token = DevServer.str(req, "token");
        if (process.isEmpty() || !token.startsWith(process + ".")) throw new DevServer.Failure(400, "一键登录凭证无效");
        String phone = token.substring(process.length() + 1);
        if (!phone.matches("\\d{5,15}")) throw new DevServer.Failure(400, "一键登录凭证无效");
        if (!usedProcesses.add(process)) throw new DevServer.Failure(400, "一键登录凭证已使用");
        DevServer.User u = byPhone(phone);
        boolean register = u == null;
        if (register) {
            u = DevServer.newUser();
            u.phone = phone;
        }
        String data = DevServer.str(DevServer.loginAnswer(u, register), "data");
        return JsonParser.parseString(CryptoUtils.aesDecrypt(data)).getAsJsonObject();
    }

    /**
     * Needs the code last sent to the phone (and its ticket, when given). A new phone becomes an
     * account with the profile sent; the password is stored when setting it, or for a new account.
     */
    private static JsonObject setPassword(JsonObject req, boolean always) {
        String phone = DevServer.str(req, "phone");
        String password = DevServer.str(req, "password");
        if (phone.isEmpty()) throw new DevServer.Failure(400, "手机号不能为空");
        if (password.isEmpty()) throw new DevServer.Failure(400, "密码不能为空");
        String[] pending = DevServer.pendingCodes.get(phone);
        if (pending == null || !pending[0].equals(DevServer.str(req, "code"))) throw new DevServer.Failure(400, "验证码错误");
        String ticket = DevServer.str(req, "ticket");
        if (!ticket.isEmpty() && !ticket.equals(pending[1])) throw new DevServer.Failure(400, "验证码已失效，请重新获取");
        DevServer.pendingCodes.remove(phone);
        DevServer.User u = byPhone(phone);
        boolean register = u == null;
        if (register) {
            u = DevServer.newUser();
            u.phone = phone;
            if (req.has("gender")) u.gender = req.get("gender").getAsInt();
            if (req.has("birth_y")) {
                u.birthY = req.get("birth_y").getAsInt();
                u.birthM = req.get("birth_m").getAsInt();
                u.birthD = req.get("birth_d").getAsInt();
            }
        }
        if (always || register) u.passwordHash = CryptoUtils.md5Salted(password);
        return DevServer.loginAnswer(u, register);
    }

    /** The signed-in user's phone becomes the one the code last sent went to (its ticket too): {"status": 0, "phone"}. */
    private static JsonObject changePhone(DevServer.User u, JsonObject req) {
        String phone = DevServer.str(req, "phone");
        if (phone.isEmpty()) throw new DevServer.Failure(400, "手机号不能为空");
        String[] pending = DevServer.pendingCodes.get(phone);
        if (pending == null || !pending[0].equals(DevServer.str(req, "code"))) throw new DevServer.Failure(400, "验证码错误");
        if (!pending[1].equals(DevServer.str(req, "ticket"))) throw new DevServer.Failure(400, "验证码已失效，请重新获取");
        DevServer.pendingCodes.remove(phone);
        u.phone = phone;
        u.countryCode = DevServer.str(req, "countryCode");
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("phone", phone);
        return o;
    }
}
