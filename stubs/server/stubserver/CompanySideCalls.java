/*
 * Stand-in for the app's own server: the calls of the company side. The company account (its company, the
 * authentication check before posting, its information and edits, its rights, its e-money and records), the
 * resume library with every filter, a resume as a company sees it (each look counted), starring and labelling
 * resumes, the resumes looked at and starred, the resumes received through applications (with their read
 * state), interview invitations, and the company's positions by state, each action on them, posting and
 * editing one. The company's own data is in stubs/data/company-side.json.
 */
package stubserver;

import static stubserver.CompanyCalls.flag;
import static stubserver.CompanyCalls.list;
import static stubserver.CompanyCalls.number;
import static stubserver.CompanyCalls.text;
import static stubserver.JobCalls.TIME;
import static stubserver.JobCalls.byId;
import static stubserver.JobCalls.copy;
import static stubserver.JobCalls.failIf;
import static stubserver.JobCalls.ids;
import static stubserver.JobCalls.latestFirst;
import static stubserver.JobCalls.now;
import static stubserver.JobCalls.object;
import static stubserver.JobCalls.open;
import static stubserver.JobCalls.put;
import static stubserver.MessageCalls.EXPIRED;
import static stubserver.MessageCalls.WAITING;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import stubserver.StubServer.Failure;

public class CompanySideCalls {
    /** How long a position hires after it is posted or posted again, in days. */
    private static final int OPEN_DAYS = 30;
    /** A company's authentication: 1 passed, 2 refused; 0 and 3 are being checked. */
    private static final int AUTH_PASSED = 1;
    private static final int AUTH_REFUSED = 2;
    /** A resume closed by its owner (resume privacy). */
    private static final int CLOSED = 100;

    private interface CompanyCall {
        Object answer(Map<String, String> form, JsonObject user, JsonObject s, JsonObject company);
    }

    void register(StubServer server) {
        companyCall(server, "/api/company/mine", (form, user, s, company) -> object("id", company.get("id"), "name", text(company, "name"),
                "logo", JobCalls.logo(company), "auth", number(company, "auth"), "auth_opinion", text(company, "auth_opinion"),
                "is_service", flag(company, "is_service") ? 1 : 0, "is_vip", flag(company, "is_vip")));
        companyCall(server, "/api/company/info", (form, user, s, company) -> object("company_id", company.get("id"),
                "not_view_resumes", deliveriesOf(s, company).stream().filter(delivery -> !flag(delivery, "viewed")).count(),
                "adminCard", account(s, company).get("admin_card")));
        companyCall(server, "/api/company/rights", (form, user, s, company) -> {
            JsonObject account = account(s, company);
            return object("e_money", String.valueOf(number(account, "e_money")), "view_resumes", number(account, "view_resumes"),
                    "sms_count", number(account, "sms_count"), "fair_ticket", number(account, "fair_ticket"),
                    "meal_name", text(account, "meal_name"), "vip_expired_at", text(account, "vip_expired_at"));
        });
        // a refused company may not post; one being checked may, its positions then wait for the check
        companyCall(server, "/api/company/auth-check", (form, user, s, company) -> {
            String opinion = text(company, "auth_opinion");
            failIf(number(company, "auth") == AUTH_REFUSED, 400,
                    "企业认证未通过" + (opinion.isEmpty() ? "" : "（" + opinion + "）") + "，暂不能发布职位，请联系客服");
            failIf(number(company, "auth") != AUTH_PASSED, 800302, "企业认证审核中，发布的职位将在认证通过后展示");
            return new JsonObject();
        });
        companyCall(server, "/api/company/info/detail", (form, user, s, company) -> {
            JsonObject subarea = company.has("subarea") && company.get("subarea").isJsonObject() ? company.getAsJsonObject("subarea") : new JsonObject();
            JsonArray scales = new JsonArray();
            s.getAsJsonArray("company_scales").forEach(scale -> scales.add(object("code", scale.getAsString(), "value", scale.getAsString())));
            return object("name", text(company, "name"), "subarea_code", text(subarea, subarea.has("code") ? "code" : "id"),
                    "subarea_name", text(subarea, "name"), "scale_value", text(company, "scale_value"), "address", text(company, "address"),
                    "contact", text(company, "contact"), "intro", text(company, "intro"), "scales", scales);
        });
        companyCall(server, "/api/company/info/save", (form, user, s, company) -> {
            String name = form.getOrDefault("name", "").trim();
            failIf(name.isEmpty(), 400, "请输入公司名称");
            company.addProperty("name", name);
            if (!form.getOrDefault("subarea_code", "").isEmpty()) {
                company.add("subarea", object("id", number(form, "subarea_code", 0), "code", form.get("subarea_code"),
                        "name", form.getOrDefault("subarea_name", "")));
            }
            put(company, "scale_value", form.getOrDefault("scale_value", "").trim(), "address", form.getOrDefault("address", "").trim(),
                    "contact", form.getOrDefault("contact", "").trim(), "intro", form.getOrDefault("intro", "").trim());
            return new JsonObject();
        });
        companyCall(server, "/api/company/money", (form, user, s, company) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject record : list(s, "company_money_records")) {
                if (number(record, "company_id") == id(company)) {
                    rows.add(object("title", text(record, "title"), "amount", text(record, "amount"), "created_at", text(record, "created_at")));
                }
            }
            return put(latestFirst(rows, "created_at", form), "e_money", String.valueOf(number(account(s, company), "e_money")));
        });

        // the resume library: open to anyone; a company also sees the labels it put on each resume
        server.calls.put("/api/resumes", (form, user, s) -> {
            JsonObject company = user == null ? null : ResumeCalls.companyOf(s, user);
            int area = number(form, "job_area_value", -2);
            List<Integer> rights = ids(form.get("subarea_right_ids"));
            List<Integer> lefts = ids(form.get("subarea_left_ids"));
            List<String> exps = codes(form.get("exp_ids"));
            String age = filterValue(s, "age", form.get("age"));
            String edu = filterValue(s, "edu", form.get("edu"));
            boolean photo = "1".equals(form.get("photo"));
            int gender = "1".equals(form.get("gender")) || "2".equals(form.get("gender")) ? Integer.parseInt(form.get("gender")) : 0;
            String instant = filterValue(s, "instant", form.get("instant"));
            String workType = filterValue(s, "workType", form.get("work_type"));
            String keyword = form.getOrDefault("keyword", "").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject resume : list(s, "resumes")) {
                JsonObject owner = owner(s, resume);
                if (owner == null || number(resume, "privacy") == CLOSED) {
                    continue;
                }
                JsonObject full = ResumeCalls.answer(s, owner);
                List<Integer> categories = ids(text(resume, "info_category"));
                List<Integer> parents = ids(text(resume, "info_subarea"));
                if ((area >= 0 && !ids(joined(resume.getAsJsonArray("job_regions"))).contains(area))
                        || (!rights.isEmpty() && rights.stream().noneMatch(categories::contains))
                        || (rights.isEmpty() && !lefts.isEmpty() && lefts.stream().noneMatch(parents::contains))
                        || (!exps.isEmpty() && !exps.contains(text(resume, "work_exp")))
                        || (age != null && !ageIn(number(full, "age"), age))
                        || (edu != null && number(resume, "edu") < eduCode(s, edu))
                        || (photo && text(owner, "avatar").isEmpty())
                        || (gender > 0 && number(resume, "gender") != gender)
                        || (instant != null && !instant.equals(text(full, "job_instant_value")))
                        || (workType != null && !workType.equals(text(full, "work_type_value")))
                        || (!keyword.isEmpty() && !matches(full, keyword))) {
                    continue;
                }
                rows.add(put(copy(new JsonObject(), full, "id", "name", "job_regions", "age", "edu_value", "work_exp_value",
                        "infoCateforyArrObj", "user_photo", "resume_updated_at", "gender"),
                        "labels", freshness(resume), "labelValue", company == null ? null : labelValue(s, company, id(resume))));
            }
            return paged(rows, "resume_updated_at", form);
        });
        // type 1: id is a resume's; type 2: id is an application's, which is read from now on
        companyCall(server, "/api/company/resume", (form, user, s, company) -> {
            int id = number(form, "id", 0);
            JsonObject resume;
            int jobId = 0;
            if (number(form, "type", 1) == 2) {
                JsonObject delivery = byId(deliveriesOf(s, company), id);
                failIf(delivery == null, 404, "该投递记录不存在");
                put(delivery, "viewed", true);
                jobId = number(delivery, "job_id");
                resume = resumeOfUser(s, number(delivery, "user_id"));
            } else {
                resume = byId(list(s, "resumes"), id);
                int userId = resume == null ? 0 : number(resume, "user_id");
                failIf(resume != null && number(resume, "privacy") == CLOSED
                        && deliveriesOf(s, company).stream().noneMatch(delivery -> number(delivery, "user_id") == userId), 403, "该简历已关闭");
            }
            failIf(resume == null || owner(s, resume) == null, 404, "该简历不存在");
            mark(s, "resume_views", company, id(resume)).addProperty("updated_at", now());
            return put(ResumeCalls.answer(s, owner(s, resume)), "star", find(s, "resume_stars", company, id(resume)) != null,
                    "labelValue", labelValue(s, company, id(resume)), "job_id", jobId, "company_address", text(company, "address"));
        });
        companyCall(server, "/api/company/resume/star", (form, user, s, company) -> {
            JsonObject star = mark(s, "resume_stars", company, existingResume(s, form));
            if (!star.has("updated_at")) {
                star.addProperty("updated_at", now());
            }
            return new JsonObject();
        });
        companyCall(server, "/api/company/resume/unstar", (form, user, s, company) -> {
            s.getAsJsonArray("resume_stars").remove(find(s, "resume_stars", company, number(form, "id", 0)));
            return new JsonObject();
        });
        // a label the company put on the resume comes off; one it did not, goes on
        companyCall(server, "/api/company/resume/label", (form, user, s, company) -> {
            int resumeId = existingResume(s, form);
            String name = form.getOrDefault("name", "");
            failIf(labelColour(s, name) == null, 404, "该标签不存在");
            JsonArray marks = s.getAsJsonArray("resume_label_marks");
            JsonObject mark = list(s, "resume_label_marks").stream().filter(each -> number(each, "company_id") == id(company)
                    && number(each, "resume_id") == resumeId && name.equals(text(each, "name"))).findFirst().orElse(null);
            if (!marks.remove(mark)) {
                marks.add(object("company_id", company.get("id"), "resume_id", resumeId, "name", name));
            }
            return new JsonObject();
        });
        companyCall(server, "/api/company/resumes/viewed", (form, user, s, company) -> marked(s, "resume_views", company, form));
        companyCall(server, "/api/company/resumes/starred", (form, user, s, company) -> marked(s, "resume_stars", company, form));
        companyCall(server, "/api/company/deliveries", (form, user, s, company) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject delivery : deliveriesOf(s, company)) {
                JsonObject resume = resumeOfUser(s, number(delivery, "user_id"));
                JsonObject owner = resume == null ? null : owner(s, resume);
                if (owner != null) {
                    JsonObject job = byId(list(s, "jobs"), number(delivery, "job_id"));
                    rows.add(object("id", delivery.get("id"), "resume", resumeCard(s, resume),
                            "user", object("status", owner.has("status") ? number(owner, "status") : 1),
                            "viewed_status", flag(delivery, "viewed") ? "已查看" : "未查看",
                            "info", object("id", number(delivery, "job_id"), "title", job == null ? "" : text(job, "title")),
                            "updated_at", text(delivery, "created_at"), "labelValue", labelValue(s, company, id(resume))));
                }
            }
            return latestFirst(rows, "updated_at", form);
        });

        // an invitation goes into "interviews", where the person's messages find it
        companyCall(server, "/api/company/interview/invite", (form, user, s, company) -> {
            JsonObject resume = byId(list(s, "resumes"), existingResume(s, form));
            JsonObject job = byId(list(s, "jobs"), number(form, "job_id", 0));
            failIf(job == null || number(job, "company_id") != id(company), 400, "请选择面试职位");
            String date = form.getOrDefault("date", "");
            try {
                failIf(!LocalDateTime.parse(date, TIME).isAfter(LocalDateTime.now()), 400, "面试时间需晚于当前时间");
            } catch (DateTimeParseException e) {
                throw new Failure(400, "请选择面试时间");
            }
            failIf(Stream.of("address", "contact", "phone").anyMatch(key -> form.getOrDefault(key, "").trim().isEmpty()), 400, "请填写完整的面试信息");
            if (!s.has("interviews")) {
                s.add("interviews", new JsonArray());
            }
            failIf(list(s, "interviews").stream().anyMatch(each -> number(each, "user_id") == number(resume, "user_id")
                    && number(each, "job_id") == id(job) && statusOf(each) == WAITING), 400, "已邀请该求职者面试此职位，请等待回复");
            JsonArray interviews = s.getAsJsonArray("interviews");
            interviews.add(object("id", StubServer.nextId(interviews), "user_id", resume.get("user_id"), "company_id", company.get("id"),
                    "job_id", job.get("id"), "resume_id", id(resume), "title", text(job, "title"), "company_name", text(company, "name"),
                    "date", date, "address", form.getOrDefault("address", "").trim(), "status", WAITING, "created_at", now()));
            return new JsonObject();
        });
        // rows as CompanyInterviewListBean reads them; the company part shows the person invited
        companyCall(server, "/api/company/interviews", (form, user, s, company) -> {
            int status = number(form, "status", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject interview : list(s, "interviews")) {
                if (number(interview, "company_id") == id(company) && (status == -1 || statusOf(interview) == status)) {
                    JsonObject person = byId(list(s, "users"), number(interview, "user_id"));
                    JsonObject resume = resumeOfUser(s, number(interview, "user_id"));
                    JsonObject job = byId(list(s, "jobs"), number(interview, "job_id"));
                    rows.add(object("id", interview.get("id"),
                            "info", object("id", number(interview, "job_id"), "title", text(job == null ? interview : job, "title")),
                            "company", object("name", resume != null ? text(resume, "name") : person == null ? "" : text(person, "username"),
                                    "logo", person == null ? "" : text(person, "avatar")),
                            "date", text(interview, "date"), "address", text(interview, "address"), "status", statusOf(interview)));
                }
            }
            rows.sort(Comparator.comparingInt((JsonObject row) -> id(row)).reversed());
            return CompanyCalls.page(rows, form, "data");
        });

        // type 1 hiring, 2 stopped (closed or past expired_at), 3 hiring and topped
        companyCall(server, "/api/company/positions", (form, user, s, company) -> {
            int type = number(form, "type", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : jobsOf(s, company)) {
                boolean open = open(job);
                if ((type == 1 && open) || (type == 2 && !open) || (type == 3 && open && topped(job))) {
                    rows.add(positionItem(s, job));
                }
            }
            return latestFirst(rows, "updated_at", form);
        });
        for (String action : List.of("refresh", "auto-refresh", "close", "top", "top/renew", "top/delete", "delete", "repost")) {
            companyCall(server, "/api/company/position/" + action, (form, user, s, company) -> {
                positionAction(s, company, myJob(s, company, number(form, "id", 0)), action, number(form, "value", 0));
                return new JsonObject();
            });
        }
        // no id: an empty position with the company's contact and address
        companyCall(server, "/api/company/position", (form, user, s, company) -> {
            int id = number(form, "id", 0);
            JsonObject answer;
            if (id == 0) {
                answer = object("id", 0, "work_type", 1, "contact_name", text(company, "contact").isEmpty() ? text(user, "username") : text(company, "contact"),
                        "contact_tel", text(user, "phone"), "address", text(company, "address"));
            } else {
                JsonObject job = myJob(s, company, id);
                JsonObject subarea = byId(list(s, "subareas"), number(job, "subarea"));
                answer = put(copy(new JsonObject(), job, "id", "title", "subarea", "work_type", "salary_low", "salary_high", "salary_type", "region",
                        "trade_area_id", "work_years_value", "edu_value", "welfare_value", "address", "content", "contact_name", "contact_tel"),
                        "subarea_name", subarea == null ? "" : text(subarea, "name"),
                        "salary_face", number(job, "salary_low") == 0 && number(job, "salary_high") == 0 && number(job, "work_type") != 2 ? 1 : 0);
            }
            JsonArray addresses = new JsonArray();
            addressesOf(s, company).forEach(address -> addresses.add(object("name", address)));
            return put(answer, "options", positionOptions(s), "addresses", addresses);
        });
        companyCall(server, "/api/company/position/save", (form, user, s, company) -> {
            int id = number(form, "id", 0);
            failIf(id == 0 && number(company, "auth") == AUTH_REFUSED, 400, "企业认证未通过，暂不能发布职位，请联系客服");
            savePosition(s, company, user, id == 0 ? null : myJob(s, company, id), form);
            return new JsonObject();
        });
    }

    private static void companyCall(StubServer server, String path, CompanyCall call) {
        server.calls.put(path, (form, user, s) -> {
            JsonObject company = ResumeCalls.companyOf(s, StubServer.needUser(user));
            failIf(company == null || number(user, "type") != 2, 403, "请使用企业账号登录");
            return call.answer(form, user, s, company);
        });
    }

    /** The company's entry of "company_accounts" (rights, e-money, adviser), made empty when it has none yet. */
    private static JsonObject account(JsonObject s, JsonObject company) {
        JsonObject accounts = s.getAsJsonObject("company_accounts");
        String key = company.get("id").getAsString();
        if (!accounts.has(key)) {
            accounts.add(key, object("e_money", 0));
        }
        return accounts.getAsJsonObject(key);
    }

    private static void charge(JsonObject s, JsonObject company, int cost, String title) {
        JsonObject account = account(s, company);
        failIf(number(account, "e_money") < cost, 400, "E币余额不足，请联系客服充值");
        account.addProperty("e_money", number(account, "e_money") - cost);
        s.getAsJsonArray("company_money_records").add(object("company_id", company.get("id"), "title", title, "amount", "-" + cost,
                "created_at", now()));
    }

    /** The id of the form's resume ("id" or "resume_id"), which must exist. */
    private static int existingResume(JsonObject s, Map<String, String> form) {
        int id = number(form, form.containsKey("resume_id") ? "resume_id" : "id", 0);
        failIf(byId(list(s, "resumes"), id) == null, 404, "该简历不存在");
        return id;
    }

    private static JsonObject resumeOfUser(JsonObject s, int userId) {
        return list(s, "resumes").stream().filter(resume -> number(resume, "user_id") == userId).findFirst().orElse(null);
    }

    private static JsonObject owner(JsonObject s, JsonObject resume) {
        return byId(list(s, "users"), number(resume, "user_id"));
    }

    private static JsonObject resumeCard(JsonObject s, JsonObject resume) {
        JsonObject full = ResumeCalls.answer(s, owner(s, resume));
        JsonArray regions = full.getAsJsonArray("job_regions");
        return put(copy(new JsonObject(), full, "name", "age", "edu_value", "work_exp_value", "user_photo", "gender"),
                "job_region", regions.size() > 0 ? regions.get(0).getAsInt() : 0);
    }

    /** How fresh a resume is: made within 3 days, updated today, or within 7 days; null otherwise. */
    private static JsonObject freshness(JsonObject resume) {
        String updated = text(resume, "resume_updated_at");
        String created = text(resume, "created_at");
        if (!created.isEmpty() && created.compareTo(LocalDateTime.now().minusDays(3).format(TIME)) >= 0) {
            return object("name", "新简历", "en", "new");
        }
        if (updated.startsWith(LocalDate.now().toString())) {
            return object("name", "今日更新", "en", "today");
        }
        boolean week = !updated.isEmpty() && updated.compareTo(LocalDateTime.now().minusDays(7).format(TIME)) >= 0;
        return week ? object("name", "近7天更新", "en", "7day") : null;
    }

    private static JsonArray labelValue(JsonObject s, JsonObject company, int resumeId) {
        JsonArray labels = new JsonArray();
        for (JsonObject mark : list(s, "resume_label_marks")) {
            String colour = labelColour(s, text(mark, "name"));
            if (number(mark, "company_id") == id(company) && number(mark, "resume_id") == resumeId && colour != null) {
                labels.add(object("name", text(mark, "name"), "icon_color", colour));
            }
        }
        return labels;
    }

    private static String labelColour(JsonObject s, String name) {
        return list(s, "resume_labels").stream().filter(label -> text(label, "name").equals(name))
                .map(label -> text(label, "icon_color")).findFirst().orElse(null);
    }

    private static JsonObject find(JsonObject s, String key, JsonObject company, int resumeId) {
        return list(s, key).stream().filter(entry -> number(entry, "company_id") == id(company) && number(entry, "resume_id") == resumeId)
                .findFirst().orElse(null);
    }

    private static JsonObject mark(JsonObject s, String key, JsonObject company, int resumeId) {
        JsonObject entry = find(s, key, company, resumeId);
        if (entry == null) {
            entry = object("company_id", company.get("id"), "resume_id", resumeId);
            s.getAsJsonArray(key).add(entry);
        }
        return entry;
    }

    private static JsonObject marked(JsonObject s, String key, JsonObject company, Map<String, String> form) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : list(s, key)) {
            JsonObject resume = byId(list(s, "resumes"), number(entry, "resume_id"));
            if (number(entry, "company_id") == id(company) && resume != null && owner(s, resume) != null) {
                rows.add(object("resume_id", id(resume), "resume", resumeCard(s, resume),
                        "job_intent", ResumeCalls.answer(s, owner(s, resume)).get("infoCateforyArrObj"), "updated_at", text(entry, "updated_at")));
            }
        }
        return paged(rows, "updated_at", form);
    }

    private static List<JsonObject> deliveriesOf(JsonObject s, JsonObject company) {
        return list(s, "deliveries").stream().filter(delivery -> number(delivery, "company_id") == id(company)).toList();
    }

    private static String filterValue(JsonObject s, String key, String code) {
        return "0".equals(code) ? null : JobCalls.labelValue(s, "resume", key, code);
    }

    /** Whether age is in a range named like "18-25岁" or "40岁以上". */
    private static boolean ageIn(int age, String range) {
        String[] bounds = range.replaceAll("[^0-9-]", "").split("-");
        if (range.contains("以上")) {
            return age > Integer.parseInt(bounds[0]);
        }
        return age >= Integer.parseInt(bounds[0]) && age <= Integer.parseInt(bounds[bounds.length - 1]);
    }

    private static int eduCode(JsonObject s, String edu) {
        for (JsonObject option : list(s.getAsJsonObject("resume_options"), "edu")) {
            if (edu.equals(text(option, "value"))) {
                return Integer.parseInt(text(option, "code"));
            }
        }
        return -1;
    }

    private static boolean matches(JsonObject resume, String keyword) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"name", "skill", "description"}) {
            text.append(text(resume, key)).append(' ');
        }
        for (JsonObject category : list(resume, "infoCateforyArrObj")) {
            text.append(text(category, "name")).append(' ');
        }
        return text.toString().contains(keyword);
    }

    /** A waiting invitation whose time has passed is expired. */
    private static int statusOf(JsonObject interview) {
        int status = number(interview, "status");
        return status == WAITING && text(interview, "date").compareTo(now()) <= 0 ? EXPIRED : status;
    }

    private static JsonObject myJob(JsonObject s, JsonObject company, int id) {
        JsonObject job = byId(list(s, "jobs"), id);
        failIf(job == null || number(job, "company_id") != id(company), 404, "该职位不存在");
        return job;
    }

    private static List<JsonObject> jobsOf(JsonObject s, JsonObject company) {
        return list(s, "jobs").stream().filter(job -> number(job, "company_id") == id(company)).toList();
    }

    private static boolean topped(JsonObject job) {
        return job.has("top") && job.get("top").isJsonObject() && text(job.getAsJsonObject("top"), "expired_at").compareTo(now()) > 0;
    }

    private static JsonObject positionItem(JsonObject s, JsonObject job) {
        String updated = text(job, "updated_at").isEmpty() ? text(job, "created_at") : text(job, "updated_at");
        JsonArray tops = new JsonArray();
        if (topped(job)) {
            tops.add(job.get("top"));
        }
        return object("id", job.get("id"), "title", text(job, "title"),
                "updated_at", updated.length() == 10 ? updated + " 00:00:00" : updated.isEmpty() ? now() : updated,
                "expired_at", text(job, "expired_at"), "views", number(job, "views"), "collect_num", count(s, "job_stars", job),
                "total_apply_resume_num", count(s, "deliveries", job), "interview_num", count(s, "interviews", job),
                "has_tops", topped(job), "has_top", tops, "refresh_cron", number(job, "refresh_cron"),
                "expired_status_code", open(job) ? 1 : 2, "is_validated", job.has("is_validated") ? number(job, "is_validated") : 1,
                "validated_reason", text(job, "validated_reason"));
    }

    private static long count(JsonObject s, String key, JsonObject job) {
        return list(s, key).stream().filter(entry -> number(entry, "job_id") == id(job)).count();
    }

    /** One action on the company's position job; value: hours for auto-refresh, days for top and top/renew. */
    private static void positionAction(JsonObject s, JsonObject company, JsonObject job, String action, int value) {
        boolean open = open(job);
        failIf(!open && List.of("refresh", "auto-refresh", "close", "top").contains(action), 400, "职位已停止招聘");
        switch (action) {
            case "refresh" -> job.addProperty("updated_at", now());
            case "auto-refresh" -> {
                failIf(value < 0, 400, "参数错误");
                job.addProperty("refresh_cron", value);
            }
            case "close" -> {
                put(job, "status", 2, "expired_at", now(), "refresh_cron", 0);
                job.remove("top");
            }
            case "top" -> {
                failIf(topped(job), 400, "该职位已置顶");
                failIf(value <= 0, 400, "请选择置顶天数");
                charge(s, company, number(s, "position_top_price") * value, "职位置顶" + value + "天");
                job.add("top", object("is_super", 0, "expired_at", LocalDateTime.now().plusDays(value).format(TIME)));
            }
            case "top/renew" -> {
                failIf(!topped(job), 400, "该职位未置顶");
                failIf(value <= 0, 400, "请选择续费天数");
                charge(s, company, number(s, "position_top_price") * value, "置顶续费" + value + "天");
                JsonObject top = job.getAsJsonObject("top");
                top.addProperty("expired_at", LocalDateTime.parse(text(top, "expired_at"), TIME).plusDays(value).format(TIME));
            }
            case "top/delete" -> job.remove("top");
            case "delete" -> {
                failIf(open, 400, "请先关闭该职位");
                s.getAsJsonArray("jobs").remove(job);
            }
            case "repost" -> {
                failIf(open, 400, "该职位正在招聘中");
                put(job, "status", 1, "expired_at", LocalDateTime.now().plusDays(OPEN_DAYS).format(TIME), "updated_at", now());
            }
        }
    }

    private static JsonObject positionOptions(JsonObject s) {
        JsonObject options = object("work_type", s.get("position_work_types"));
        for (JsonObject group : list(s.getAsJsonObject("job_filter_labels"), "job")) {
            JsonArray labels = new JsonArray();
            list(group, "labels").stream().filter(label -> !text(label, "code").isEmpty()).forEach(labels::add);
            options.add(text(group, "key").equals("workExp") ? "work_exp" : text(group, "key"), labels);
        }
        JsonObject dict = s.has("dict") ? s.getAsJsonObject("dict") : new JsonObject();
        JsonArray regions = dict.has("REGION_LIST_V2") ? new JsonArray() : s.getAsJsonObject("resume_options").getAsJsonArray("regions");
        list(dict, "REGION_LIST_V2").forEach(region -> regions.add(object("code", text(region, "value"), "value", text(region, "label"))));
        JsonArray tradeAreas = new JsonArray();
        tradeAreas.add(object("code", "0", "value", "不限"));
        list(s, "trade_areas").forEach(area -> tradeAreas.add(object("code", text(area, "id"), "value", text(area, "name"))));
        return put(options, "regions", regions, "trade_areas", tradeAreas);
    }

    /** The addresses of the company's positions, the latest first, then the company's own. */
    private static Set<String> addressesOf(JsonObject s, JsonObject company) {
        Set<String> addresses = new LinkedHashSet<>();
        jobsOf(s, company).stream().sorted(Comparator.comparing((JsonObject job) -> text(job, "updated_at")).reversed())
                .forEach(job -> addresses.add(text(job, "address")));
        addresses.add(text(company, "address"));
        addresses.remove("");
        return addresses;
    }

    private static void savePosition(JsonObject s, JsonObject company, JsonObject user, JsonObject job, Map<String, String> form) {
        String title = form.getOrDefault("title", "").trim();
        int subarea = number(form, "subarea", 0);
        int workType = number(form, "work_type", 1);
        boolean face = workType != 2 && "1".equals(form.get("salary_face"));
        int low = face ? 0 : number(form, "salary_low", 0);
        int high = face ? 0 : workType == 2 ? low : number(form, "salary_high", 0);
        int region = number(form, "region", 0);
        String address = form.getOrDefault("address", "").trim();
        String content = form.getOrDefault("content", "").trim();
        String tel = form.getOrDefault("contact_tel", "").trim();
        failIf(title.isEmpty(), 400, "请输入职位名称");
        failIf(subarea == 0, 400, "请选择职位类别");
        failIf(!face && (low <= 0 || high < low), 400, "请设置正确的薪资");
        failIf(region == 0, 400, "请选择工作区域");
        failIf(content.isEmpty(), 400, "请输入职位描述");
        failIf(address.isEmpty(), 400, "请输入工作地址");
        failIf(tel.isEmpty(), 400, "请输入联系电话");
        if (job == null) {
            if (!s.has("jobs")) {
                s.add("jobs", new JsonArray());
            }
            JsonArray jobs = s.getAsJsonArray("jobs");
            job = object("id", StubServer.nextId(jobs), "company_id", company.get("id"), "user_id", user.get("id"), "status", 1, "views", 0,
                    "refresh_cron", 0, "urgent", false, "contact_protect", 1, "is_validated", number(company, "auth") == AUTH_PASSED ? 1 : 0,
                    "created_at", now(), "expired_at", LocalDateTime.now().plusDays(OPEN_DAYS).format(TIME));
            jobs.add(job);
        }
        String salaryType = form.getOrDefault("salary_type", "day");
        String unit = "week".equals(salaryType) ? "周" : "month".equals(salaryType) ? "月" : "天";
        put(job, "title", title, "subarea", subarea, "work_type", workType, "salary_low", low, "salary_high", high,
                "salary_type", workType == 2 ? salaryType : "",
                "salary_display", face ? "面议" : workType == 2 ? low + "元/" + unit : money(low) + "-" + money(high), "region", region);
        String workExp = jobLabel(s, "workExp", form.get("work_exp"));
        put(job, "trade_area_id", number(form, "trade_area_id", 0), "work_years_value", workExp, "edu_value", jobLabel(s, "edu", form.get("edu")),
                "fresh_graduate", "应届生".equals(workExp) ? 1 : 0);
        JsonArray welfare = new JsonArray();
        Stream.of(form.getOrDefault("welfare", "").split(",")).filter(code -> !code.isEmpty())
                .forEach(code -> welfare.add(object("code", code, "value", jobLabel(s, "welfare", code))));
        put(job, "welfare_value", welfare, "content", content, "contact_name", form.getOrDefault("contact_name", "").trim(), "contact_tel", tel,
                "address", address);
        // the place is looked up with the job's new address in the state (a changed job may find its old place)
        JsonElement location = locationOf(s, company, address);
        JsonObject addressInfo = location == null ? new JsonObject() : object("location", location);
        put(job, "addressInfo", put(addressInfo, "display_address", address), "updated_at", now());
    }

    private static String jobLabel(JsonObject s, String key, String code) {
        String value = JobCalls.labelValue(s, "job", key, code);
        return value == null ? "不限" : value;
    }

    /** The place [lng, lat] of address: of a position at that address, else of the company there; null if none. */
    private static JsonElement locationOf(JsonObject s, JsonObject company, String address) {
        List<JsonObject> placed = new ArrayList<>(list(s, "jobs"));
        placed.add(company);
        for (JsonObject each : placed) {
            if (address.equals(text(each, "address")) && each.has("addressInfo") && each.getAsJsonObject("addressInfo").has("location")) {
                return each.getAsJsonObject("addressInfo").get("location").deepCopy();
            }
        }
        return null;
    }

    /** With pageIndex, which ResumesBean and ViewStarResumeBean read. */
    private static JsonObject paged(List<JsonObject> rows, String key, Map<String, String> form) {
        return put(latestFirst(rows, key, form), "pageIndex", number(form, "page", 1));
    }

    /** An amount as the job lists show it: 4.5千, 1.2万. */
    private static String money(int amount) {
        if (amount < 1000) {
            return String.valueOf(amount);
        }
        boolean wan = amount >= 10000;
        return java.math.BigDecimal.valueOf(amount / (wan ? 10000.0 : 1000.0)).stripTrailingZeros().toPlainString() + (wan ? "万" : "千");
    }

    /** Codes as the app sends them, "0,2"; none for null, "" or "-1" (any). */
    private static List<String> codes(String text) {
        List<String> codes = new ArrayList<>();
        for (String code : (text == null ? "" : text).split(",")) {
            if (!code.trim().isEmpty() && !"-1".equals(code.trim())) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    private static String joined(JsonArray values) {
        List<String> texts = new ArrayList<>();
        if (values != null) {
            values.forEach(value -> texts.add(value.getAsString()));
        }
        return String.join(",", texts);
    }

    private static int id(JsonObject object) {
        return number(object, "id");
    }
}
