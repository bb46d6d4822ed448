/*
 * Stand-in for the app's own server: the account calls. Picture codes (an image, and the same image
 * encrypted for the login screen), SMS codes (written to the log instead of sent), logins, registrations,
 * the user info and its changes, the greeting, a company's resume labels.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stubserver.StubServer.Failure;

/**
 * These classes serve the account calls by putting handlers into the server's calls and files
 * maps, keyed by path. Each handler gets the form, the caller's account and the state s, whose
 * users, companies and resume_labels arrays it reads and changes. A picture code is drawn from
 * LETTERS and kept under a random UUID token. Its PNG goes out AES-encrypted in Base64 and also at
 * a captcha URL. /api/sms/code accepts only the code of the given token. /api/captcha/check
 * accepts any code still kept and marks the phone, which /api/sms/send then consumes. checkSms
 * uses up each phone's SMS code on login, registration and account changes.
 */
public class AccountCalls {
    /** The key the app decrypts a picture code's image with (EncryptUtils.DEFAULT_SEC_KEY). */
    static final String SEC_KEY = "zendetor-job-key";
    private static final String LETTERS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Picture codes given out and not used yet, by their token. */
    final Map<String, String> pictureCodes = new HashMap<>();
    /** Phones whose picture code was checked, so an SMS code may go to them. */
    final Set<String> checkedPhones = new HashSet<>();
    /** The SMS code last sent to each phone. */
    final Map<String, String> smsCodes = new HashMap<>();
    private String lastPictureCode;

    /** The SMS code last sent to phone and not used yet: what the phone's owner reads in the message. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The text of the picture code last given out: what its reader sees in the image. */
    public synchronized String lastPictureCode() {
        return lastPictureCode;
    }

    void register(StubServer server) {
        server.calls.put("/api/captcha/picture", (form, user, s) -> {
            int len = Integer.parseInt(form.getOrDefault("len", "4"));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < len; i++) {
                code.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
            }
            String rand = UUID.randomUUID().toString();
            pictureCodes.put(rand, code.toString());
            lastPictureCode = code.toString();
            JsonObject answer = new JsonObject();
            answer.addProperty("code_type", 81);
            answer.addProperty("code_rand", rand);
            answer.addProperty("code", encrypt(image(code.toString())));
            answer.addProperty("captcha", server.url() + "captcha/" + rand + ".png");
            return answer;
        });
        server.files.put("/captcha/", name -> image(pictureCodes.get(name.replace(".png", ""))));
        server.calls.put("/api/user/exist-phone", (form, user, s) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("exist", userByPhone(s, form.get("phone")) != null);
            return answer;
        });
        // login: the picture code of code_rand, typed as pic_verify, lets an SMS code go to the phone
        server.calls.put("/api/sms/code", (form, user, s) -> {
            String code = pictureCodes.get(form.getOrDefault("code_rand", ""));
            if (code == null || !code.equalsIgnoreCase(form.getOrDefault("pic_verify", ""))) {
                throw new Failure(408, "图形验证码错误");
            }
            pictureCodes.remove(form.get("code_rand"));
            return sendSms(form.get("phone"));
        });
        // registration and account changes: any picture code given out, typed as pic_text, checks the phone
        server.calls.put("/api/captcha/check", (form, user, s) -> {
            String typed = form.getOrDefault("pic_text", "");
            for (Map.Entry<String, String> code : pictureCodes.entrySet()) {
                if (code.getValue().equalsIgnoreCase(typed)) {
                    pictureCodes.remove(code.getKey());
                    checkedPhones.add(form.get("phone"));
                    return new JsonObject();
                }
            }
            throw new Failure(408, "图形验证码错误");
        });
        server.calls.put("/api/sms/send", (form, user, s) -> {
            if (!checkedPhones.remove(form.get("phone"))) {
                throw new Failure(408, "图形验证码已失效，请重新输入");
            }
            return sendSms(form.get("phone"));
        });
        server.calls.put("/api/user/login/phone", (form, user, s) -> {
            checkSms(form);
            JsonObject found = userByPhone(s, form.get("phone"));
            if (found == null) {
                throw new Failure(404, "该手机号未注册");
            }
            return login(found);
        });
        server.calls.put("/api/user/login/password", (form, user, s) -> {
            String account = form.getOrDefault("account", "");
            for (JsonElement each : s.getAsJsonArray("users")) {
                JsonObject found = each.getAsJsonObject();
                if ((account.equals(text(found, "phone")) || account.equals(text(found, "username")))
                        && !text(found, "password").isEmpty() && form.getOrDefault("password", "").equals(text(found, "password"))) {
                    return login(found);
                }
            }
            throw new Failure(400, "账号或密码错误");
        });
        server.calls.put("/api/user/register", (form, user, s) -> login(newUser(s, form, Integer.parseInt(form.get("type")))));
        server.calls.put("/api/user/register/company", (form, user, s) -> {
            JsonObject owner = newUser(s, form, 2);
            JsonObject company = new JsonObject();
            company.addProperty("id", StubServer.nextId(s.getAsJsonArray("companies")));
            company.addProperty("name", form.get("company_name"));
            company.addProperty("user_id", owner.get("id").getAsInt());
            s.getAsJsonArray("companies").add(company);
            return login(owner);
        });
        server.calls.put("/api/user/info", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            JsonObject info = new JsonObject();
            info.add("id", me.get("id"));
            info.add("type", me.get("type"));
            info.addProperty("phone", text(me, "phone"));
            info.addProperty("username", text(me, "username"));
            info.addProperty("default_pwd", text(me, "password").isEmpty());
            info.addProperty("invalid_pwd", me.has("invalid_pwd") && me.get("invalid_pwd").getAsBoolean());
            info.add("detail", me.has("detail") ? me.get("detail") : new JsonObject());
            return info;
        });
        server.calls.put("/api/user/change/username", (form, user, s) -> {
            String name = form.getOrDefault("username", "");
            if (name.isEmpty()) {
                throw new Failure(400, "请输入用户名");
            }
            StubServer.needUser(user).addProperty("username", name);
            return null;
        });
        server.calls.put("/api/user/change/phone", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            checkSms(form);
            JsonObject other = userByPhone(s, form.get("phone"));
            if (other != null && other != me) {
                throw new Failure(400, "该手机号已注册");
            }
            me.addProperty("phone", form.get("phone"));
            return null;
        });
        server.calls.put("/api/user/change/password", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            // a first password needs no code; a change needs one sent to the account's phone
            if (!text(me, "password").isEmpty()) {
                Map<String, String> withPhone = new HashMap<>(form);
                withPhone.put("phone", text(me, "phone"));
                checkSms(withPhone);
            }
            me.addProperty("password", password(form));
            me.addProperty("invalid_pwd", false);
            return null;
        });
        server.calls.put("/api/user/reset/password", (form, user, s) -> {
            checkSms(form);
            JsonObject found = userByPhone(s, form.get("phone"));
            if (found == null) {
                throw new Failure(404, "该手机号未注册");
            }
            found.addProperty("password", password(form));
            found.addProperty("invalid_pwd", false);
            return null;
        });
        server.calls.put("/api/user/greet", (form, user, s) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("greet", text(StubServer.needUser(user), "greet"));
            return answer;
        });
        server.calls.put("/api/user/greet/save", (form, user, s) -> {
            StubServer.needUser(user).addProperty("greet", form.getOrDefault("greet", ""));
            return null;
        });
        server.calls.put("/api/company/resume-labels", (form, user, s) -> {
            JsonObject answer = new JsonObject();
            answer.add("items", s.get("resume_labels"));
            return answer;
        });
    }

    /** What a login or a registration gives the app of the account. */
    static JsonObject login(JsonObject user) {
        JsonObject login = new JsonObject();
        for (String name : new String[]{"id", "token", "username", "avatar", "phone", "type", "pid"}) {
            if (user.has(name)) {
                login.add(name, user.get(name));
            }
        }
        return login;
    }

    static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    static JsonObject userByPhone(JsonObject s, String phone) {
        for (JsonElement each : s.getAsJsonArray("users")) {
            if (text(each.getAsJsonObject(), "phone").equals(phone)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject sendSms(String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("stub server: SMS code " + code + " to " + phone);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private void checkSms(Map<String, String> form) {
        String code = smsCodes.get(form.get("phone"));
        if (code == null || !code.equals(form.get("code"))) {
            throw new Failure(400, "短信验证码错误");
        }
        smsCodes.remove(form.get("phone"));
    }

    private static String password(Map<String, String> form) {
        String password = form.getOrDefault("password", "");
        if (password.length() < 6) {
            throw new Failure(400, "密码至少6位");
        }
        return password;
    }

    private JsonObject newUser(JsonObject s, Map<String, String> form, int type) {
        checkSms(form);
        if (userByPhone(s, form.get("phone")) != null) {
            throw new Failure(400, "该手机号已注册");
        }
        JsonArray users = s.getAsJsonArray("users");
        JsonObject user = new JsonObject();
        user.addProperty("id", StubServer.nextId(users));
        user.addProperty("username", form.get("username"));
        user.addProperty("phone", form.get("phone"));
        user.addProperty("password", "");
        user.addProperty("type", type);
        user.addProperty("pid", 0);
        user.addProperty("token", UUID.randomUUID().toString());
        users.add(user);
        return user;
    }

    static byte[] image(String code) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 100, 40);
        graphics.setColor(new Color(0x0078FF));
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        graphics.drawString(code == null ? "" : code, 14, 29);
        graphics.dispose();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SEC_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
