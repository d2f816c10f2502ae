/*
 * Stand-in for the SDK's account server (a sign-in service, not rebuilt here): HTTP on loopback,
 * users and verification codes in memory; getVerifyCode prints the code in place of an SMS.
 */
package accountserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class AccountServer {

    private static class User {
        String userId, username, password, phone, token = UUID.randomUUID().toString();
        int idFlag = 1;
    }

    private final List<User> _users = new ArrayList<>();
    private final Map<String, String> _codes = new HashMap<>();
    private HttpServer _server;

    public static AccountServer start(int port) throws IOException {
        AccountServer accountServer = new AccountServer();
        accountServer._server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        accountServer._server.createContext("/", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            byte[] reply = accountServer.handle(exchange.getRequestURI().getPath().substring(1), params)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        accountServer._server.start();
        return accountServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    public synchronized String getCode(String phone) {
        return _codes.get(phone);
    }

    public void stop() {
        _server.stop(0);
    }

    private synchronized String handle(String action, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        boolean codeOk = !phone.isEmpty() && p.getOrDefault("code", "").equals(_codes.get(phone));
        User user = find(phone), byToken = null;
        for (User u : _users)
            if (u.token.equals(p.get("token")))
                byToken = u;
        switch (action) {
            case "getVerifyCode":
                if ("2".equals(p.get("codeType")) == (user == null))
                    return reply(1, user == null ? "该手机号未注册" : "该手机号已注册", null);
                _codes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
                System.out.println("SMS to " + phone + ": " + _codes.get(phone));
                return reply(0, "验证码已发送", null);
            case "register":
                if (!codeOk || user != null)
                    return reply(1, codeOk ? "该手机号已注册" : "验证码错误", null);
                user = new User();
                user.userId = String.valueOf(10000 + _users.size());
                user.username = p.get("username").isEmpty() ? phone : p.get("username");
                user.password = p.get("password");
                user.phone = phone;
                _users.add(user);
                return reply(0, "注册成功", user);
            case "login":
                user = find(p.get("username"));
                if (user == null || !user.password.equals(p.get("password")))
                    return reply(1, "用户名或密码错误", null);
                return reply(0, "登陆成功", user);
            case "resetPasswordVerifyCode":
            case "resetPassword":
                if (!codeOk || user == null)
                    return reply(1, "验证码错误", null);
                if (action.equals("resetPassword"))
                    user.password = p.get("password");
                return reply(0, "验证成功", null);
            case "bindPhoneVerifyCode":
            case "realNameAuth":
                if (byToken == null || !codeOk && action.startsWith("bind"))
                    return reply(1, byToken == null ? "请先登陆" : "验证码错误", null);
                if (action.startsWith("bind"))
                    byToken.phone = phone;
                else
                    byToken.idFlag = 0;
                return reply(0, "成功", null);
        }
        return reply(1, "未知请求：" + action, null);
    }

    private User find(String name) {
        for (User u : _users)
            if (!name.isEmpty() && (name.equals(u.username) || name.equals(u.phone)))
                return u;
        return null;
    }

    private static String reply(int code, String msg, User u) {
        String data = u == null ? "{}" : String.format("{\"userId\":\"%s\",\"username\":\"%s\",\"accessToken\":\"%s\","
                + "\"token\":\"%s\",\"idFlag\":%d,\"loginAuthType\":2,\"orderAuthType\":1}",
                u.userId, u.username, "at-" + u.token, u.token, u.idFlag);
        return String.format("{\"code\":%d,\"msg\":\"%s\",\"data\":%s}", code, msg, data);
    }
}
