/*
 * Stand-in for the app's own server: the job calls. The job list with every filter of the jobs tab, a job's page
 * (counting views), recommended jobs, a person's starred and applied state, stars, applications (kept as
 * deliveries for the resume side), the recruiter's number under the privacy rule, the chat identity of a user,
 * trade areas, job categories, the label groups of the "more" filters, reports and the starred jobs.
 */
package stubserver;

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
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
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
                        || (!welfare.isEmpty() && !codes(job.get("welfare_value")).contains(welfare))
                        || (workExp != null && !text(job, "work_years_value").equals(workExp))
                        || (edu != null && !text(job, "edu_value").equals(edu))
                        || (!companyLabel.isEmpty() && !Arrays.asList(text(company, "labels").split(",")).contains(companyLabel))
                        || (workType > 0 && number(job, "work_type") != workType)
                        || (freshGraduate && number(job, "fresh_graduate") != 1)) {
                    continue;
                }
                JsonObject item = item(s, job);
                item.addProperty("distance", metres);
                rows.add(item);
            }
            if (area == -1) {
                rows.sort(Comparator.comparingInt(row -> row.get("distance").getAsInt()));
            } else {
                rows.sort(Comparator.comparing((JsonObject row) -> text(row, "info_updated_at")).reversed());
            }
            return page(rows, form);
        });
        server.calls.put("/api/job", (form, user, s) -> {
            JsonObject job = job(s, number(form, "id", 0));
            if ("1".equals(form.get("view"))) {
                job.addProperty("views", number(job, "views") + 1);
            }
            JsonObject company = company(s, job);
            JsonObject detail = job.deepCopy();
            detail.remove("contact_tel");
            detail.addProperty("company_name", text(company, "name"));
            detail.add("company", companyCard(company));
            detail.addProperty("is_service", flag(company, "is_service") ? 1 : 0);
            JsonObject tradingArea = new JsonObject();
            for (JsonObject area : list(s, "trade_areas")) {
                if (area.get("id").getAsInt() == number(job, "trade_area_id")) {
                    tradingArea.add("name", area.get("name"));
                }
            }
            detail.add("trading_area", tradingArea);
            return detail;
        });
        server.calls.put("/api/job/recommended", (form, user, s) -> {
            int companyId = number(form, "company_id", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : openJobs(s, user)) {
                if (number(form, "type", 0) != 2 || number(job, "company_id") == companyId) {
                    rows.add(item(s, job));
                }
            }
            rows.sort(Comparator.comparing((JsonObject row) -> text(row, "info_updated_at")).reversed());
            return page(rows, form);
        });
        server.calls.put("/api/job/status", (form, user, s) -> {
            JsonArray answer = new JsonArray();
            for (int id : ids(form.get("ids"))) {
                JsonObject status = new JsonObject();
                status.addProperty("id", id);
                status.addProperty("favorite", user != null && mine(s, "job_stars", user, id) != null ? 1 : 0);
                status.addProperty("delivery", user != null && mine(s, "deliveries", user, id) != null ? 1 : 0);
                answer.add(status);
            }
            return answer;
        });
        server.calls.put("/api/job/star", (form, user, s) -> {
            JsonObject me = person(user);
            JsonObject job = job(s, number(form, "id", 0));
            if (mine(s, "job_stars", me, job.get("id").getAsInt()) == null) {
                JsonArray stars = s.getAsJsonArray("job_stars");
                JsonObject star = new JsonObject();
                star.addProperty("id", StubServer.nextId(stars));
                star.add("user_id", me.get("id"));
                star.add("job_id", job.get("id"));
                star.addProperty("created_at", now());
                stars.add(star);
            }
            return null;
        });
        server.calls.put("/api/job/unstar", (form, user, s) -> {
            JsonObject star = mine(s, "job_stars", person(user), number(form, "id", 0));
            if (star != null) {
                s.getAsJsonArray("job_stars").remove(star);
            }
            return new JsonObject();
        });
        server.calls.put("/api/job/apply", (form, user, s) -> {
            JsonObject me = person(user);
            JsonObject job = job(s, number(form, "id", 0));
            if (!openJobs(s, null).contains(job)) {
                throw new Failure(400, "该职位已停止招聘");
            }
            JsonObject resume = ResumeCalls.resumeOf(s, me);
            if (resume == null) {
                throw new Failure(400, "请先创建简历");
            }
            if (number(resume, "privacy") == 100) {
                throw new Failure(400, "您的简历关闭状态无法投递");
            }
            if (mine(s, "deliveries", me, job.get("id").getAsInt()) != null) {
                throw new Failure(400, "您已申请过该职位");
            }
            JsonArray deliveries = s.getAsJsonArray("deliveries");
            JsonObject delivery = new JsonObject();
            delivery.addProperty("id", StubServer.nextId(deliveries));
            delivery.add("user_id", me.get("id"));
            delivery.add("job_id", job.get("id"));
            delivery.add("company_id", job.get("company_id"));
            delivery.addProperty("created_at", now());
            delivery.addProperty("viewed", false);
            deliveries.add(delivery);
            return new JsonObject();
        });
        // a protected number is shown masked, and may be called for CONTACT_SECONDS from now
        server.calls.put("/api/job/contact", (form, user, s) -> {
            person(user);
            JsonObject job = job(s, number(form, "id", 0));
            JsonObject company = company(s, job);
            String tel = text(job, "contact_tel");
            if (tel.isEmpty()) {
                throw new Failure(400, "该职位未留联系电话");
            }
            boolean protect = !job.has("contact_protect") || number(job, "contact_protect") == 1;
            JsonObject contact = new JsonObject();
            contact.addProperty("protect", protect ? 1 : 0);
            contact.addProperty("full_tel", tel);
            contact.addProperty("tel", protect && tel.length() > 7 ? tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4) : tel);
            contact.addProperty("expire_type", 0);
            contact.addProperty("expire", protect ? CONTACT_SECONDS : 0);
            JsonObject companyPart = new JsonObject();
            companyPart.addProperty("name", text(company, "name"));
            companyPart.addProperty("contact", text(company, "contact"));
            JsonObject userPart = new JsonObject();
            userPart.addProperty("name", text(job, "contact_name"));
            JsonObject answer = new JsonObject();
            answer.add("contact", contact);
            answer.add("company", companyPart);
            answer.add("user", userPart);
            return answer;
        });
        server.calls.put("/api/im/user", (form, user, s) -> {
            String id = form.getOrDefault("user_id", "");
            if (id.isEmpty() || "0".equals(id)) {
                id = text(job(s, number(form, "job_id", 0)), "user_id");
            }
            for (JsonObject each : list(s, "users")) {
                if (text(each, "id").equals(id)) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("userAccId", "user_" + id);
                    return answer;
                }
            }
            throw new Failure(404, "该用户不存在");
        });
        server.calls.put("/api/trade-areas", (form, user, s) -> s.get("trade_areas"));
        server.calls.put("/api/job/categories", (form, user, s) -> {
            JsonArray answer = new JsonArray();
            for (JsonObject group : list(s, "subareas")) {
                if (number(group, "pid") == 0) {
                    JsonArray children = new JsonArray();
                    for (JsonObject subarea : list(s, "subareas")) {
                        if (number(subarea, "pid") == group.get("id").getAsInt()) {
                            children.add(named(subarea));
                        }
                    }
                    JsonObject left = named(group);
                    left.add("children", children);
                    answer.add(left);
                }
            }
            return answer;
        });
        server.calls.put("/api/job/filter-labels", (form, user, s) -> {
            JsonObject all = s.getAsJsonObject("job_filter_labels");
            String type = form.getOrDefault("type", "");
            if (!all.has(type)) {
                throw new Failure(400, "没有这类筛选");
            }
            return all.get(type);
        });
        server.calls.put("/api/job/report", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            if (form.getOrDefault("cause", "").isEmpty()) {
                throw new Failure(400, "请选择举报原因");
            }
            if (form.getOrDefault("desc", "").trim().isEmpty()) {
                throw new Failure(400, "请输入举报说明");
            }
            JsonObject job = job(s, number(form, "job_id", 0));
            JsonArray reports = s.getAsJsonArray("job_reports");
            JsonObject report = new JsonObject();
            report.addProperty("id", StubServer.nextId(reports));
            report.add("user_id", me.get("id"));
            report.add("job_id", job.get("id"));
            report.add("company_id", job.get("company_id"));
            for (String name : new String[]{"cause", "desc", "name", "phone"}) {
                report.addProperty(name, form.getOrDefault(name, ""));
            }
            report.addProperty("created_at", now());
            reports.add(report);
            return new JsonObject();
        });
        server.calls.put("/api/job/starred", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject star : list(s, "job_stars")) {
                if (star.get("user_id").getAsInt() == me.get("id").getAsInt()) {
                    JsonObject job = job(s, star.get("job_id").getAsInt());
                    JsonObject company = company(s, job);
                    JsonObject row = new JsonObject();
                    row.add("info_id", job.get("id"));
                    row.add("info", item(s, job));
                    row.add("updated_at", star.get("created_at"));
                    row.addProperty("viewed_status", "");
                    JsonObject card = new JsonObject();
                    card.addProperty("is_service", flag(company, "is_service") ? 1 : 0);
                    card.addProperty("is_vip", flag(company, "is_vip"));
                    card.addProperty("labels", text(company, "labels"));
                    row.add("company", card);
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((JsonObject row) -> text(row, "updated_at")).reversed());
            return page(rows, form);
        });
    }

    /** The jobs still hiring (status absent or 1, not past expired_at), without those of companies user blocked. */
    static List<JsonObject> openJobs(JsonObject s, JsonObject user) {
        Set<Integer> blocked = ResumeCalls.blockedCompanyIds(s, user);
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : list(s, "jobs")) {
            if ((!job.has("status") || number(job, "status") == 1)
                    && (text(job, "expired_at").isEmpty() || text(job, "expired_at").compareTo(now()) > 0)
                    && !blocked.contains(number(job, "company_id"))) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    /** A job as a row of the job lists (JobBean.Items). */
    static JsonObject item(JsonObject s, JsonObject job) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "title", "salary_display", "region", "work_years_value", "edu_value", "work_type"}) {
            if (job.has(key)) {
                item.add(key, job.get(key));
            }
        }
        item.addProperty("newly", text(job, "created_at").compareTo(LocalDateTime.now().minusDays(3).format(TIME)) >= 0);
        item.addProperty("company_name", text(company(s, job), "name"));
        item.addProperty("info_updated_at", text(job, "updated_at"));
        item.addProperty("distance", -1);
        return item;
    }

    private static JsonObject job(JsonObject s, int id) {
        for (JsonObject job : list(s, "jobs")) {
            if (job.get("id").getAsInt() == id) {
                return job;
            }
        }
        throw new Failure(404, "该职位不存在");
    }

    private static JsonObject company(JsonObject s, JsonObject job) {
        for (JsonObject company : list(s, "companies")) {
            if (company.get("id").getAsInt() == number(job, "company_id")) {
                return company;
            }
        }
        return new JsonObject();
    }

    /** The company as a job's page shows it: logo {url}, short name, vip, labels, scale and industry. */
    private static JsonObject companyCard(JsonObject company) {
        JsonObject card = new JsonObject();
        JsonElement logo = company.get("logo");
        if (logo != null && logo.isJsonPrimitive()) {
            JsonObject url = new JsonObject();
            url.add("url", logo);
            logo = url;
        }
        card.add("logo", logo != null && logo.isJsonObject() ? logo : null);
        card.addProperty("short_name", text(company, "short_name"));
        card.addProperty("is_vip", flag(company, "is_vip"));
        card.addProperty("labels", text(company, "labels"));
        card.addProperty("scale_value", text(company, "scale_value"));
        card.add("subarea", company.has("subarea") && company.get("subarea").isJsonObject() ? company.get("subarea") : null);
        return card;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject me = StubServer.needUser(user);
        if (number(me, "type") == 2) {
            throw new Failure(403, "当前为企业账号，请登录个人账号");
        }
        return me;
    }

    /** user's entry of the array key for the job jobId, or null. */
    private static JsonObject mine(JsonObject s, String key, JsonObject user, int jobId) {
        for (JsonObject entry : list(s, key)) {
            if (entry.get("user_id").getAsInt() == user.get("id").getAsInt() && entry.get("job_id").getAsInt() == jobId) {
                return entry;
            }
        }
        return null;
    }

    /** The value of the label code in the group key of the filter labels of type; null for no code or "不限". */
    private static String labelValue(JsonObject s, String type, String key, String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (JsonElement group : s.getAsJsonObject("job_filter_labels").getAsJsonArray(type)) {
            if (key.equals(text(group.getAsJsonObject(), "key"))) {
                for (JsonElement label : group.getAsJsonObject().getAsJsonArray("labels")) {
                    if (code.equals(text(label.getAsJsonObject(), "code"))) {
                        return text(label.getAsJsonObject(), "value");
                    }
                }
            }
        }
        return null;
    }

    private static int parentOf(JsonObject s, int subarea) {
        for (JsonObject each : list(s, "subareas")) {
            if (each.get("id").getAsInt() == subarea) {
                return number(each, "pid");
            }
        }
        return 0;
    }

    private static JsonObject named(JsonObject entry) {
        JsonObject named = new JsonObject();
        named.add("id", entry.get("id"));
        named.add("name", entry.get("name"));
        return named;
    }

    /** The codes of a list of {code, value}. */
    private static List<String> codes(JsonElement labels) {
        List<String> codes = new ArrayList<>();
        if (labels != null && labels.isJsonArray()) {
            for (JsonElement label : labels.getAsJsonArray()) {
                codes.add(text(label.getAsJsonObject(), "code"));
            }
        }
        return codes;
    }

    /** Metres from (lat, lng) to the job's addressInfo.location [lng, lat]; -1 when the job has no place. */
    private static int metres(JsonObject job, double lat, double lng) {
        JsonArray location = job.has("addressInfo") ? job.getAsJsonObject("addressInfo").getAsJsonArray("location") : null;
        if (location == null || location.size() < 2) {
            return -1;
        }
        double lat2 = location.get(1).getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(location.get(0).getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** The page of rows the form asks for (page from 1, page_size): {total, items}. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> form) {
        int size = number(form, "page_size", 10);
        int from = (number(form, "page", 1) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(rows.size(), from + size); i++) {
            items.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", rows.size());
        answer.add("items", items);
        return answer;
    }

    /** Ids as the app sends them, "3,7"; none for null, "" or "0". */
    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String id : (text == null ? "" : text).split(",")) {
            if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    private static List<JsonObject> list(JsonObject s, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (s.has(key)) {
            for (JsonElement each : s.getAsJsonArray(key)) {
                list.add(each.getAsJsonObject());
            }
        }
        return list;
    }

    private static int number(Map<String, String> form, String name, int otherwise) {
        String value = form.getOrDefault(name, "");
        return value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static int number(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
    }

    /** A yes/no field stored as true/false or 1/0. */
    private static boolean flag(JsonObject object, String name) {
        if (!object.has(name) || !object.get(name).isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive value = object.getAsJsonPrimitive(name);
        return value.isBoolean() ? value.getAsBoolean() : value.getAsInt() == 1;
    }

    private static String text(JsonObject object, String name) {
        return AccountCalls.text(object, name);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
