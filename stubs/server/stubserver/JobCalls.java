/*
 * Stand-in for the app's own server: the job calls. The job list with every filter of the jobs tab, a job's page
 * (counting views), recommended jobs, a person's starred and applied state, stars, applications (kept as
 * deliveries for the resume side), the recruiter's number under the privacy rule, the chat identity of a user,
 * trade areas, job categories, the label groups of the "more" filters, reports and the starred jobs. Also the
 * small helpers the resume and company-side calls share (object, put, copy, byId, failIf, ids, labelValue, ...).
 */
package stubserver;

import static stubserver.CompanyCalls.flag;
import static stubserver.CompanyCalls.list;
import static stubserver.CompanyCalls.number;
import static stubserver.CompanyCalls.page;
import static stubserver.CompanyCalls.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Failure;

public class JobCalls {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** How far "nearby" reaches, in metres. */
    private static final int NEARBY = 10000;
    /** How long a protected number may be called after it is given out, in seconds. */
    private static final int CONTACT_SECONDS = 180;

    void register(StubServer server) {
        server.calls.put("/api/jobs", (form, user, s) -> {
            String lat = form.getOrDefault("lat", "");
            String lng = form.getOrDefault("lng", "");
            int area = number(form, "job_area_value", -2);
            int tradeArea = number(form, "trade_area_id", -1);
            List<Integer> rights = ids(form.get("subarea_right_ids"));
            List<Integer> lefts = ids(form.get("subarea_left_ids"));
            String keyword = form.getOrDefault("keyword", "");
            String low = form.getOrDefault("salary_low", "");
            String high = form.getOrDefault("salary_high", "");
            boolean face = "1".equals(form.get("salary_face"));
            String welfare = form.getOrDefault("welfare", "");
            String workExp = labelValue(s, "job", "workExp", form.get("work_exp"));
            String edu = labelValue(s, "job", "edu", form.get("edu"));
            String companyLabel = form.getOrDefault("company_label", "");
            int workType = number(form, "work_type", 0);
            boolean freshGraduate = number(form, "fresh_graduate", 0) == 1;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : openJobs(s, user)) {
                JsonObject company = company(s, job);
                int metres = lat.isEmpty() || lng.isEmpty() ? -1 : metres(job, Double.parseDouble(lat), Double.parseDouble(lng));
                int salaryLow = number(job, "salary_low");
                int salaryHigh = number(job, "salary_high");
                boolean jobFace = salaryLow == 0 && salaryHigh == 0;
                if ((!keyword.isEmpty() && !text(job, "title").contains(keyword) && !text(company, "name").contains(keyword))
                        || (tradeArea != -1 && number(job, "trade_area_id") != tradeArea)
                        || (area == -1 && (metres < 0 || metres > NEARBY))
                        || (area >= 0 && number(job, "region") != area)
                        || (!rights.isEmpty() && !rights.contains(number(job, "subarea")))
                        || (rights.isEmpty() && !lefts.isEmpty() && !lefts.contains(parentOf(s, number(job, "subarea"))))
                        || (face && !jobFace)
                        || ((!low.isEmpty() || !high.isEmpty()) && jobFace)
                        || (!low.isEmpty() && salaryHigh < Integer.parseInt(low))
                        || (!high.isEmpty() && salaryLow > Integer.parseInt(high))
                        || (!welfare.isEmpty() && !welfareCodes(job).contains(welfare))
                        || (workExp != null && !text(job, "work_years_value").equals(workExp))
                        || (edu != null && !text(job, "edu_value").equals(edu))
                        || (!companyLabel.isEmpty() && !Arrays.asList(text(company, "labels").split(",")).contains(companyLabel))
                        || (workType > 0 && number(job, "work_type") != workType)
                        || (freshGraduate && number(job, "fresh_graduate") != 1)) {
                    continue;
                }
                rows.add(put(item(s, job), "distance", metres));
            }
            if (area != -1) {
                return latestFirst(rows, "info_updated_at", form);
            }
            rows.sort(Comparator.comparingInt(row -> row.get("distance").getAsInt()));
            return page(rows, form, "items");
        });
        server.calls.put("/api/job", (form, user, s) -> {
            JsonObject job = job(s, number(form, "id", 0));
            if ("1".equals(form.get("view"))) {
                job.addProperty("views", number(job, "views") + 1);
            }
            JsonObject company = company(s, job);
            JsonObject detail = job.deepCopy();
            detail.remove("contact_tel");
            JsonObject area = byId(list(s, "trade_areas"), number(job, "trade_area_id"));
            return put(detail, "company_name", text(company, "name"),
                    "company", object("logo", logo(company), "short_name", text(company, "short_name"), "is_vip", flag(company, "is_vip"),
                            "labels", text(company, "labels"), "scale_value", text(company, "scale_value"),
                            "subarea", company.has("subarea") && company.get("subarea").isJsonObject() ? company.get("subarea") : null),
                    "is_service", flag(company, "is_service") ? 1 : 0,
                    "trading_area", area == null ? new JsonObject() : object("name", area.get("name")));
        });
        server.calls.put("/api/job/recommended", (form, user, s) -> {
            int companyId = number(form, "company_id", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : openJobs(s, user)) {
                if (number(form, "type", 0) != 2 || number(job, "company_id") == companyId) {
                    rows.add(item(s, job));
                }
            }
            return latestFirst(rows, "info_updated_at", form);
        });
        server.calls.put("/api/job/status", (form, user, s) -> {
            JsonArray answer = new JsonArray();
            for (int id : ids(form.get("ids"))) {
                answer.add(object("favorite", user != null && mine(s, "job_stars", user, id) != null ? 1 : 0,
                        "delivery", user != null && mine(s, "deliveries", user, id) != null ? 1 : 0));
            }
            return answer;
        });
        server.calls.put("/api/job/star", (form, user, s) -> {
            JsonObject me = person(user);
            JsonObject job = job(s, number(form, "id", 0));
            if (mine(s, "job_stars", me, job.get("id").getAsInt()) == null) {
                JsonArray stars = s.getAsJsonArray("job_stars");
                stars.add(object("id", StubServer.nextId(stars), "user_id", me.get("id"), "job_id", job.get("id"), "created_at", now()));
            }
            return null;
        });
        server.calls.put("/api/job/unstar", (form, user, s) -> {
            s.getAsJsonArray("job_stars").remove(mine(s, "job_stars", person(user), number(form, "id", 0)));
            return new JsonObject();
        });
        server.calls.put("/api/job/apply", (form, user, s) -> {
            JsonObject me = person(user);
            JsonObject job = job(s, number(form, "id", 0));
            failIf(!openJobs(s, null).contains(job), 400, "该职位已停止招聘");
            JsonObject resume = ResumeCalls.resumeOf(s, me);
            failIf(resume == null, 400, "请先创建简历");
            failIf(number(resume, "privacy") == 100, 400, "您的简历关闭状态无法投递");
            failIf(mine(s, "deliveries", me, job.get("id").getAsInt()) != null, 400, "您已申请过该职位");
            JsonArray deliveries = s.getAsJsonArray("deliveries");
            deliveries.add(object("id", StubServer.nextId(deliveries), "user_id", me.get("id"), "job_id", job.get("id"),
                    "company_id", job.get("company_id"), "created_at", now(), "viewed", false));
            return new JsonObject();
        });
        // a protected number is shown masked, and may be called for CONTACT_SECONDS from now
        server.calls.put("/api/job/contact", (form, user, s) -> {
            person(user);
            JsonObject job = job(s, number(form, "id", 0));
            JsonObject company = company(s, job);
            String tel = text(job, "contact_tel");
            failIf(tel.isEmpty(), 400, "该职位未留联系电话");
            boolean protect = !job.has("contact_protect") || number(job, "contact_protect") == 1;
            return object("contact", object("protect", protect ? 1 : 0, "full_tel", tel,
                            "tel", protect && tel.length() > 7 ? tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4) : tel,
                            "expire_type", 0, "expire", protect ? CONTACT_SECONDS : 0),
                    "company", object("name", text(company, "name"), "contact", text(company, "contact")),
                    "user", object("name", text(job, "contact_name")));
        });
        server.calls.put("/api/im/user", (form, user, s) -> {
            String id = form.getOrDefault("user_id", "");
            if (id.isEmpty() || "0".equals(id)) {
                id = text(job(s, number(form, "job_id", 0)), "user_id");
            }
            String userId = id;
            failIf(list(s, "users").stream().noneMatch(each -> text(each, "id").equals(userId)), 404, "该用户不存在");
            return object("userAccId", "user_" + id);
        });
        server.calls.put("/api/trade-areas", (form, user, s) -> s.get("trade_areas"));
        server.calls.put("/api/job/categories", (form, user, s) -> {
            JsonArray answer = new JsonArray();
            for (JsonObject group : list(s, "subareas")) {
                if (number(group, "pid") == 0) {
                    JsonArray children = new JsonArray();
                    for (JsonObject subarea : list(s, "subareas")) {
                        if (number(subarea, "pid") == group.get("id").getAsInt()) {
                            children.add(object("id", subarea.get("id"), "name", subarea.get("name")));
                        }
                    }
                    answer.add(object("id", group.get("id"), "name", group.get("name"), "children", children));
                }
            }
            return answer;
        });
        server.calls.put("/api/job/filter-labels", (form, user, s) -> {
            JsonObject all = s.getAsJsonObject("job_filter_labels");
            failIf(!all.has(form.getOrDefault("type", "")), 400, "没有这类筛选");
            return all.get(form.get("type"));
        });
        server.calls.put("/api/job/report", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            failIf(form.getOrDefault("cause", "").isEmpty(), 400, "请选择举报原因");
            failIf(form.getOrDefault("desc", "").trim().isEmpty(), 400, "请输入举报说明");
            JsonObject job = job(s, number(form, "job_id", 0));
            JsonArray reports = s.getAsJsonArray("job_reports");
            reports.add(object("id", StubServer.nextId(reports), "user_id", me.get("id"), "job_id", job.get("id"), "company_id", job.get("company_id"),
                    "cause", form.getOrDefault("cause", ""), "desc", form.getOrDefault("desc", ""), "name", form.getOrDefault("name", ""),
                    "phone", form.getOrDefault("phone", ""), "created_at", now()));
            return new JsonObject();
        });
        server.calls.put("/api/job/starred", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject star : list(s, "job_stars")) {
                if (star.get("user_id").getAsInt() == me.get("id").getAsInt()) {
                    JsonObject job = job(s, star.get("job_id").getAsInt());
                    JsonObject company = company(s, job);
                    rows.add(object("info_id", job.get("id"), "info", item(s, job), "updated_at", star.get("created_at"), "viewed_status", "",
                            "company", object("is_service", flag(company, "is_service") ? 1 : 0, "is_vip", flag(company, "is_vip"),
                                    "labels", text(company, "labels"))));
                }
            }
            return latestFirst(rows, "updated_at", form);
        });
    }

    /** The jobs still hiring, without those of companies user blocked. */
    static List<JsonObject> openJobs(JsonObject s, JsonObject user) {
        Set<Integer> blocked = ResumeCalls.blockedCompanyIds(s, user);
        return new ArrayList<>(list(s, "jobs").stream().filter(job -> open(job) && !blocked.contains(number(job, "company_id"))).toList());
    }

    /** Hiring: status absent or 1, and not past expired_at. */
    static boolean open(JsonObject job) {
        return (!job.has("status") || number(job, "status") == 1)
                && (text(job, "expired_at").isEmpty() || text(job, "expired_at").compareTo(now()) > 0);
    }

    /** A job as a row of the job lists (JobBean.Items). */
    static JsonObject item(JsonObject s, JsonObject job) {
        return put(copy(new JsonObject(), job, "id", "title", "salary_display", "region", "work_years_value", "edu_value", "work_type"),
                "newly", text(job, "created_at").compareTo(LocalDateTime.now().minusDays(3).format(TIME)) >= 0,
                "company_name", text(company(s, job), "name"), "info_updated_at", text(job, "updated_at"), "distance", -1);
    }

    private static JsonObject job(JsonObject s, int id) {
        JsonObject job = byId(list(s, "jobs"), id);
        failIf(job == null, 404, "该职位不存在");
        return job;
    }

    private static JsonObject company(JsonObject s, JsonObject job) {
        JsonObject company = CompanyCalls.company(s, number(job, "company_id"));
        return company == null ? new JsonObject() : company;
    }

    private static JsonObject person(JsonObject user) {
        failIf(number(StubServer.needUser(user), "type") == 2, 403, "当前为企业账号，请登录个人账号");
        return user;
    }

    private static JsonObject mine(JsonObject s, String key, JsonObject user, int jobId) {
        return list(s, key).stream().filter(entry -> entry.get("user_id").getAsInt() == user.get("id").getAsInt()
                && entry.get("job_id").getAsInt() == jobId).findFirst().orElse(null);
    }

    private static int parentOf(JsonObject s, int subarea) {
        JsonObject entry = byId(list(s, "subareas"), subarea);
        return entry == null ? 0 : number(entry, "pid");
    }

    private static List<String> welfareCodes(JsonObject job) {
        boolean listed = job.has("welfare_value") && job.get("welfare_value").isJsonArray();
        return (listed ? list(job, "welfare_value") : List.<JsonObject>of()).stream().map(label -> text(label, "code")).toList();
    }

    /** Metres from (lat, lng) to the job's addressInfo.location [lng, lat]; -1 when the job has no place. */
    private static int metres(JsonObject job, double lat, double lng) {
        JsonArray location = job.has("addressInfo") ? job.getAsJsonObject("addressInfo").getAsJsonArray("location") : null;
        if (location == null || location.size() < 2) {
            return -1;
        }
        double lat2 = location.get(1).getAsDouble();
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.pow(Math.sin(Math.toRadians(location.get(0).getAsDouble() - lng) / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    static JsonObject latestFirst(List<JsonObject> rows, String key, Map<String, String> form) {
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, key)).reversed());
        return page(rows, form, "items");
    }

    /** The value of the label code in the group key of the filter labels of type; null for no code or none. */
    static String labelValue(JsonObject s, String type, String key, String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (JsonObject group : list(s.getAsJsonObject("job_filter_labels"), type)) {
            for (JsonObject label : list(group, "labels")) {
                if (key.equals(text(group, "key")) && code.equals(text(label, "code"))) {
                    return text(label, "value");
                }
            }
        }
        return null;
    }

    /** The company's logo as {url}: it may be kept as a URL or as {url}; null for none. */
    static JsonElement logo(JsonObject company) {
        JsonElement logo = company.get("logo");
        return logo != null && logo.isJsonPrimitive() ? object("url", logo) : logo != null && logo.isJsonObject() ? logo : null;
    }

    static JsonObject byId(List<JsonObject> items, int id) {
        return items.stream().filter(item -> number(item, "id") == id).findFirst().orElse(null);
    }

    static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    /** Adds the names and values given in turn (JSON, text, number, yes/no or null) to target; returns target. */
    static JsonObject put(JsonObject target, Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            target.add((String) namesAndValues[i], value == null || value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number amount ? new JsonPrimitive(amount)
                    : value instanceof Boolean truth ? new JsonPrimitive(truth) : new JsonPrimitive(value.toString()));
        }
        return target;
    }

    static JsonObject object(Object... namesAndValues) {
        return put(new JsonObject(), namesAndValues);
    }

    static void failIf(boolean refused, int code, String message) {
        if (refused) {
            throw new Failure(code, message);
        }
    }

    /** Ids as the app sends them, "3,7"; none for null, "" or "0". */
    static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String id : (text == null ? "" : text).split(",")) {
            if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
