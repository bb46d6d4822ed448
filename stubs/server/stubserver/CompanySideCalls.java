/*
 * Stand-in for the app's own server: the calls of the company side. The company account (its company, the
 * authentication check before posting, its information and edits, its rights, its e-money and records), the
 * resume library with every filter, a resume as a company sees it (each look counted), starring and labelling
 * resumes, the resumes looked at and starred, the resumes received through applications (with their read
 * state), interview invitations, and the company's positions by state, each action on them, posting and
 * editing one. The company's own data is in stubs/data/company-side.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Failure;

public class CompanySideCalls {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** How long a position hires after it is posted or posted again, in days. */
    private static final int OPEN_DAYS = 30;
    /** A company's authentication: 1 passed, 2 refused; 0 and 3 are being checked. */
    private static final int AUTH_PASSED = 1;
    private static final int AUTH_REFUSED = 2;
    /** An interview invitation waiting for the person's answer, and one whose time passed unanswered. */
    private static final int WAITING = 0;
    private static final int EXPIRED = 3;
    /** A resume closed by its owner (resume privacy). */
    private static final int CLOSED = 100;
    private static final List<String> ACTIONS = Arrays.asList("refresh", "auto-refresh", "close", "top", "top/renew",
            "top/delete", "delete", "repost");

    void register(StubServer server) {
        server.calls.put("/api/company/mine", (form, user, s) -> {
            JsonObject company = mine(s, user);
            JsonObject answer = new JsonObject();
            answer.add("id", company.get("id"));
            answer.addProperty("name", text(company, "name"));
            answer.add("logo", logo(company));
            answer.addProperty("auth", number(company, "auth"));
            answer.addProperty("auth_opinion", text(company, "auth_opinion"));
            answer.addProperty("is_service", CompanyCalls.flag(company, "is_service") ? 1 : 0);
            answer.addProperty("is_vip", CompanyCalls.flag(company, "is_vip"));
            return answer;
        });
        server.calls.put("/api/company/info", (form, user, s) -> {
            JsonObject company = mine(s, user);
            int unread = 0;
            for (JsonObject delivery : deliveriesOf(s, company)) {
                if (!CompanyCalls.flag(delivery, "viewed")) {
                    unread++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("company_id", company.get("id"));
            answer.addProperty("not_view_resumes", unread);
            answer.add("adminCard", account(s, company).get("admin_card"));
            return answer;
        });
        server.calls.put("/api/company/rights", (form, user, s) -> {
            JsonObject account = account(s, mine(s, user));
            JsonObject answer = new JsonObject();
            answer.addProperty("e_money", String.valueOf(number(account, "e_money")));
            for (String key : new String[]{"view_resumes", "sms_count", "fair_ticket"}) {
                answer.addProperty(key, number(account, key));
            }
            answer.addProperty("meal_name", text(account, "meal_name"));
            answer.addProperty("vip_expired_at", text(account, "vip_expired_at"));
            return answer;
        });
        // a refused company may not post; one being checked may, its positions then wait for the check
        server.calls.put("/api/company/auth-check", (form, user, s) -> {
            JsonObject company = mine(s, user);
            int auth = number(company, "auth");
            if (auth == AUTH_REFUSED) {
                String opinion = text(company, "auth_opinion");
                throw new Failure(400, "企业认证未通过" + (opinion.isEmpty() ? "" : "（" + opinion + "）") + "，暂不能发布职位，请联系客服");
            }
            if (auth != AUTH_PASSED) {
                throw new Failure(800302, "企业认证审核中，发布的职位将在认证通过后展示");
            }
            return new JsonObject();
        });
        server.calls.put("/api/company/info/detail", (form, user, s) -> {
            JsonObject company = mine(s, user);
            JsonObject answer = new JsonObject();
            answer.addProperty("name", text(company, "name"));
            JsonObject subarea = company.has("subarea") && company.get("subarea").isJsonObject() ? company.getAsJsonObject("subarea") : new JsonObject();
            answer.addProperty("subarea_code", subarea.has("code") ? text(subarea, "code") : text(subarea, "id"));
            answer.addProperty("subarea_name", text(subarea, "name"));
            for (String key : new String[]{"scale_value", "address", "contact", "intro"}) {
                answer.addProperty(key, text(company, key));
            }
            JsonArray scales = new JsonArray();
            for (JsonElement scale : s.getAsJsonArray("company_scales")) {
                scales.add(option(scale.getAsString(), scale.getAsString()));
            }
            answer.add("scales", scales);
            return answer;
        });
        server.calls.put("/api/company/info/save", (form, user, s) -> {
            JsonObject company = mine(s, user);
            String name = form.getOrDefault("name", "").trim();
            if (name.isEmpty()) {
                throw new Failure(400, "请输入公司名称");
            }
            company.addProperty("name", name);
            if (!form.getOrDefault("subarea_code", "").isEmpty()) {
                JsonObject subarea = new JsonObject();
                // the industry is kept as the companies' data keeps it: its id, its code and its name
                subarea.addProperty("id", CompanyCalls.number(form, "subarea_code", 0));
                subarea.addProperty("code", form.get("subarea_code"));
                subarea.addProperty("name", form.getOrDefault("subarea_name", ""));
                company.add("subarea", subarea);
            }
            for (String key : new String[]{"scale_value", "address", "contact", "intro"}) {
                company.addProperty(key, form.getOrDefault(key, "").trim());
            }
            return new JsonObject();
        });
        server.calls.put("/api/company/money", (form, user, s) -> {
            JsonObject company = mine(s, user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject record : CompanyCalls.list(s, "company_money_records")) {
                if (number(record, "company_id") == id(company)) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"title", "amount", "created_at"}) {
                        row.addProperty(key, text(record, key));
                    }
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((JsonObject row) -> text(row, "created_at")).reversed());
            JsonObject answer = CompanyCalls.page(rows, form, "items");
            answer.addProperty("e_money", String.valueOf(number(account(s, company), "e_money")));
            return answer;
        });

        // the resume library: open to anyone; a company also sees the labels it put on each resume
        server.calls.put("/api/resumes", (form, user, s) -> {
            JsonObject company = user == null ? null : companyOf(s, user);
            int area = CompanyCalls.number(form, "job_area_value", -2);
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
            for (JsonObject resume : CompanyCalls.list(s, "resumes")) {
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
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "job_regions", "age", "edu_value", "work_exp_value", "infoCateforyArrObj",
                        "user_photo", "resume_updated_at", "gender"}) {
                    row.add(key, full.get(key));
                }
                row.add("labels", freshness(resume));
                row.add("labelValue", company == null ? null : labelValue(s, company, id(resume)));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject row) -> text(row, "resume_updated_at")).reversed());
            return paged(rows, form);
        });
        // type 1: id is a resume's; type 2: id is an application's, which is read from now on
        server.calls.put("/api/company/resume", (form, user, s) -> {
            JsonObject company = mine(s, user);
            int id = CompanyCalls.number(form, "id", 0);
            JsonObject resume;
            int jobId = 0;
            if (CompanyCalls.number(form, "type", 1) == 2) {
                JsonObject delivery = null;
                for (JsonObject each : deliveriesOf(s, company)) {
                    if (id(each) == id) {
                        delivery = each;
                    }
                }
                if (delivery == null) {
                    throw new Failure(404, "该投递记录不存在");
                }
                delivery.addProperty("viewed", true);
                delivery.addProperty("viewed_at", now());
                jobId = number(delivery, "job_id");
                resume = resumeOfUser(s, number(delivery, "user_id"));
            } else {
                resume = resume(s, id);
                if (resume != null && number(resume, "privacy") == CLOSED && !appliedTo(s, company, number(resume, "user_id"))) {
                    throw new Failure(403, "该简历已关闭");
                }
            }
            if (resume == null || owner(s, resume) == null) {
                throw new Failure(404, "该简历不存在");
            }
            JsonObject view = mark(s, "resume_views", company, id(resume));
            view.addProperty("updated_at", now());
            JsonObject answer = ResumeCalls.answer(s, owner(s, resume));
            answer.addProperty("star", find(s, "resume_stars", company, id(resume)) != null);
            answer.add("labelValue", labelValue(s, company, id(resume)));
            answer.addProperty("job_id", jobId);
            answer.addProperty("company_address", text(company, "address"));
            return answer;
        });
        server.calls.put("/api/company/resume/star", (form, user, s) -> {
            JsonObject company = mine(s, user);
            JsonObject star = mark(s, "resume_stars", company, existingResume(s, form));
            if (!star.has("updated_at")) {
                star.addProperty("updated_at", now());
            }
            return new JsonObject();
        });
        server.calls.put("/api/company/resume/unstar", (form, user, s) -> {
            JsonObject star = find(s, "resume_stars", mine(s, user), CompanyCalls.number(form, "id", 0));
            if (star != null) {
                s.getAsJsonArray("resume_stars").remove(star);
            }
            return new JsonObject();
        });
        // a label the company put on the resume comes off; one it did not, goes on
        server.calls.put("/api/company/resume/label", (form, user, s) -> {
            JsonObject company = mine(s, user);
            int resumeId = existingResume(s, form);
            String name = form.getOrDefault("name", "");
            if (labelColour(s, name) == null) {
                throw new Failure(404, "该标签不存在");
            }
            JsonArray marks = s.getAsJsonArray("resume_label_marks");
            for (JsonObject mark : CompanyCalls.list(s, "resume_label_marks")) {
                if (number(mark, "company_id") == id(company) && number(mark, "resume_id") == resumeId && name.equals(text(mark, "name"))) {
                    marks.remove(mark);
                    return new JsonObject();
                }
            }
            JsonObject mark = new JsonObject();
            mark.add("company_id", company.get("id"));
            mark.addProperty("resume_id", resumeId);
            mark.addProperty("name", name);
            marks.add(mark);
            return new JsonObject();
        });
        server.calls.put("/api/company/resumes/viewed", (form, user, s) -> marked(s, "resume_views", mine(s, user), form));
        server.calls.put("/api/company/resumes/starred", (form, user, s) -> marked(s, "resume_stars", mine(s, user), form));
        // the applications to the company's positions (the deliveries of api/job/apply), newest first
        server.calls.put("/api/company/deliveries", (form, user, s) -> {
            JsonObject company = mine(s, user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject delivery : deliveriesOf(s, company)) {
                JsonObject resume = resumeOfUser(s, number(delivery, "user_id"));
                JsonObject owner = resume == null ? null : owner(s, resume);
                if (owner == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("id", delivery.get("id"));
                row.add("resume", resumeCard(s, resume));
                JsonObject account = new JsonObject();
                account.addProperty("status", owner.has("status") ? number(owner, "status") : 1);
                row.add("user", account);
                row.addProperty("viewed_status", CompanyCalls.flag(delivery, "viewed") ? "已查看" : "未查看");
                JsonObject info = new JsonObject();
                JsonObject job = job(s, number(delivery, "job_id"));
                info.addProperty("id", number(delivery, "job_id"));
                info.addProperty("title", job == null ? "" : text(job, "title"));
                row.add("info", info);
                row.addProperty("updated_at", text(delivery, "created_at"));
                row.add("labelValue", labelValue(s, company, id(resume)));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject row) -> text(row, "updated_at")).reversed());
            return CompanyCalls.page(rows, form, "items");
        });

        // an invitation goes into "interviews", where the person's messages find it
        server.calls.put("/api/company/interview/invite", (form, user, s) -> {
            JsonObject company = mine(s, user);
            JsonObject resume = resume(s, existingResume(s, form));
            JsonObject job = job(s, CompanyCalls.number(form, "job_id", 0));
            if (job == null || number(job, "company_id") != id(company)) {
                throw new Failure(400, "请选择面试职位");
            }
            String date = form.getOrDefault("date", "");
            try {
                if (!LocalDateTime.parse(date, TIME).isAfter(LocalDateTime.now())) {
                    throw new Failure(400, "面试时间需晚于当前时间");
                }
            } catch (DateTimeParseException e) {
                throw new Failure(400, "请选择面试时间");
            }
            for (String key : new String[]{"address", "contact", "phone"}) {
                if (form.getOrDefault(key, "").trim().isEmpty()) {
                    throw new Failure(400, "请填写完整的面试信息");
                }
            }
            if (!s.has("interviews")) {
                s.add("interviews", new JsonArray());
            }
            JsonArray interviews = s.getAsJsonArray("interviews");
            for (JsonObject each : CompanyCalls.list(s, "interviews")) {
                if (number(each, "user_id") == number(resume, "user_id") && number(each, "job_id") == id(job) && statusOf(each) == WAITING) {
                    throw new Failure(400, "已邀请该求职者面试此职位，请等待回复");
                }
            }
            JsonObject interview = new JsonObject();
            interview.addProperty("id", StubServer.nextId(interviews));
            interview.add("user_id", resume.get("user_id"));
            interview.add("company_id", company.get("id"));
            interview.add("job_id", job.get("id"));
            interview.addProperty("resume_id", id(resume));
            interview.addProperty("title", text(job, "title"));
            interview.addProperty("company_name", text(company, "name"));
            interview.addProperty("date", date);
            for (String key : new String[]{"address", "contact", "phone", "remark"}) {
                interview.addProperty(key, form.getOrDefault(key, "").trim());
            }
            interview.addProperty("status", WAITING);
            interview.addProperty("created_at", now());
            interviews.add(interview);
            return new JsonObject();
        });
        // rows as CompanyInterviewListBean reads them; the company part shows the person invited
        server.calls.put("/api/company/interviews", (form, user, s) -> {
            JsonObject company = mine(s, user);
            int status = CompanyCalls.number(form, "status", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject interview : CompanyCalls.list(s, "interviews")) {
                if (number(interview, "company_id") != id(company) || (status != -1 && statusOf(interview) != status)) {
                    continue;
                }
                JsonObject person = user(s, number(interview, "user_id"));
                JsonObject resume = resumeOfUser(s, number(interview, "user_id"));
                JsonObject job = job(s, number(interview, "job_id"));
                JsonObject info = new JsonObject();
                info.addProperty("id", number(interview, "job_id"));
                info.addProperty("title", job == null ? text(interview, "title") : text(job, "title"));
                JsonObject invited = new JsonObject();
                invited.addProperty("name", resume != null ? text(resume, "name") : person == null ? "" : text(person, "username"));
                invited.addProperty("logo", person == null ? "" : text(person, "avatar"));
                JsonObject row = new JsonObject();
                row.add("id", interview.get("id"));
                row.add("info", info);
                row.add("company", invited);
                for (String key : new String[]{"date", "address", "contact", "phone", "remark"}) {
                    row.addProperty(key, text(interview, key));
                }
                row.addProperty("status", statusOf(interview));
                rows.add(row);
            }
            rows.sort(Comparator.comparingInt((JsonObject row) -> id(row)).reversed());
            return CompanyCalls.page(rows, form, "data");
        });

        // type 1 hiring, 2 stopped (closed or past expired_at), 3 hiring and topped
        server.calls.put("/api/company/positions", (form, user, s) -> {
            JsonObject company = mine(s, user);
            int type = CompanyCalls.number(form, "type", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : jobsOf(s, company)) {
                boolean open = open(job);
                if ((type == 1 && open) || (type == 2 && !open) || (type == 3 && open && topped(job))) {
                    rows.add(positionItem(s, job));
                }
            }
            rows.sort(Comparator.comparing((JsonObject row) -> text(row, "updated_at")).reversed());
            return CompanyCalls.page(rows, form, "items");
        });
        for (String action : ACTIONS) {
            server.calls.put("/api/company/position/" + action, (form, user, s) -> {
                JsonObject company = mine(s, user);
                positionAction(s, company, myJob(s, company, CompanyCalls.number(form, "id", 0)), action, CompanyCalls.number(form, "value", 0));
                return new JsonObject();
            });
        }
        // no id: an empty position with the company's contact and address
        server.calls.put("/api/company/position", (form, user, s) -> {
            JsonObject company = mine(s, user);
            int id = CompanyCalls.number(form, "id", 0);
            JsonObject answer = new JsonObject();
            if (id == 0) {
                answer.addProperty("id", 0);
                answer.addProperty("work_type", 1);
                answer.addProperty("contact_name", text(company, "contact").isEmpty() ? text(user, "username") : text(company, "contact"));
                answer.addProperty("contact_tel", text(user, "phone"));
                answer.addProperty("address", text(company, "address"));
            } else {
                JsonObject job = myJob(s, company, id);
                for (String key : new String[]{"id", "title", "subarea", "work_type", "salary_low", "salary_high", "salary_type", "region",
                        "trade_area_id", "work_years_value", "edu_value", "welfare_value", "address", "content", "contact_name", "contact_tel"}) {
                    if (job.has(key)) {
                        answer.add(key, job.get(key));
                    }
                }
                answer.addProperty("subarea_name", subareaName(s, number(job, "subarea")));
                answer.addProperty("salary_face", number(job, "salary_low") == 0 && number(job, "salary_high") == 0 && number(job, "work_type") != 2 ? 1 : 0);
            }
            answer.add("options", positionOptions(s));
            JsonArray addresses = new JsonArray();
            for (String address : addressesOf(s, company)) {
                JsonObject used = new JsonObject();
                used.addProperty("name", address);
                addresses.add(used);
            }
            answer.add("addresses", addresses);
            return answer;
        });
        server.calls.put("/api/company/position/save", (form, user, s) -> {
            JsonObject company = mine(s, user);
            int id = CompanyCalls.number(form, "id", 0);
            if (id == 0 && number(company, "auth") == AUTH_REFUSED) {
                throw new Failure(400, "企业认证未通过，暂不能发布职位，请联系客服");
            }
            JsonObject job = id == 0 ? null : myJob(s, company, id);
            savePosition(s, company, user, job, form);
            return new JsonObject();
        });
    }

    // the company account

    /** The company of the logged-in company account. */
    private static JsonObject mine(JsonObject s, JsonObject user) {
        JsonObject company = companyOf(s, StubServer.needUser(user));
        if (company == null || number(user, "type") != 2) {
            throw new Failure(403, "请使用企业账号登录");
        }
        return company;
    }

    private static JsonObject companyOf(JsonObject s, JsonObject user) {
        for (JsonObject company : CompanyCalls.list(s, "companies")) {
            if (number(company, "user_id") == id(user)) {
                return company;
            }
        }
        return null;
    }

    /** The company's entry of "company_accounts" (rights, e-money, adviser), made empty when it has none yet. */
    private static JsonObject account(JsonObject s, JsonObject company) {
        JsonObject accounts = s.getAsJsonObject("company_accounts");
        String key = company.get("id").getAsString();
        if (!accounts.has(key)) {
            JsonObject account = new JsonObject();
            account.addProperty("e_money", 0);
            accounts.add(key, account);
        }
        return accounts.getAsJsonObject(key);
    }

    /** Takes cost e-money from the company, with a record saying what for. */
    private static void charge(JsonObject s, JsonObject company, int cost, String title) {
        JsonObject account = account(s, company);
        if (number(account, "e_money") < cost) {
            throw new Failure(400, "E币余额不足，请联系客服充值");
        }
        account.addProperty("e_money", number(account, "e_money") - cost);
        JsonObject record = new JsonObject();
        record.add("company_id", company.get("id"));
        record.addProperty("title", title);
        record.addProperty("amount", "-" + cost);
        record.addProperty("created_at", now());
        s.getAsJsonArray("company_money_records").add(record);
    }

    private static JsonElement logo(JsonObject company) {
        JsonElement logo = company.get("logo");
        if (logo != null && logo.isJsonPrimitive()) {
            JsonObject url = new JsonObject();
            url.add("url", logo);
            return url;
        }
        return logo != null && logo.isJsonObject() ? logo : null;
    }

    // resumes

    private static JsonObject resume(JsonObject s, int id) {
        for (JsonObject resume : CompanyCalls.list(s, "resumes")) {
            if (id(resume) == id) {
                return resume;
            }
        }
        return null;
    }

    /** The id of the form's resume ("id" or "resume_id"), which must exist. */
    private static int existingResume(JsonObject s, Map<String, String> form) {
        int id = CompanyCalls.number(form, form.containsKey("resume_id") ? "resume_id" : "id", 0);
        if (resume(s, id) == null) {
            throw new Failure(404, "该简历不存在");
        }
        return id;
    }

    private static JsonObject resumeOfUser(JsonObject s, int userId) {
        for (JsonObject resume : CompanyCalls.list(s, "resumes")) {
            if (number(resume, "user_id") == userId) {
                return resume;
            }
        }
        return null;
    }

    private static JsonObject owner(JsonObject s, JsonObject resume) {
        return user(s, number(resume, "user_id"));
    }

    private static JsonObject user(JsonObject s, int id) {
        for (JsonObject user : CompanyCalls.list(s, "users")) {
            if (id(user) == id) {
                return user;
            }
        }
        return null;
    }

    /** A resume in short, as the received, looked-at and starred lists show it. */
    private static JsonObject resumeCard(JsonObject s, JsonObject resume) {
        JsonObject full = ResumeCalls.answer(s, owner(s, resume));
        JsonObject card = new JsonObject();
        for (String key : new String[]{"name", "age", "edu_value", "work_exp_value", "user_photo", "gender"}) {
            card.add(key, full.get(key));
        }
        JsonArray regions = full.getAsJsonArray("job_regions");
        card.addProperty("job_region", regions.size() > 0 ? regions.get(0).getAsInt() : 0);
        return card;
    }

    /** How fresh a resume is: updated today, within 7 days, or made within 3 days; null otherwise. */
    private static JsonObject freshness(JsonObject resume) {
        String updated = text(resume, "resume_updated_at");
        String created = text(resume, "created_at");
        String name = null;
        String en = null;
        if (!created.isEmpty() && created.compareTo(LocalDateTime.now().minusDays(3).format(TIME)) >= 0) {
            name = "新简历";
            en = "new";
        } else if (updated.startsWith(LocalDate.now().toString())) {
            name = "今日更新";
            en = "today";
        } else if (!updated.isEmpty() && updated.compareTo(LocalDateTime.now().minusDays(7).format(TIME)) >= 0) {
            name = "近7天更新";
            en = "7day";
        }
        if (name == null) {
            return null;
        }
        JsonObject labels = new JsonObject();
        labels.addProperty("name", name);
        labels.addProperty("en", en);
        return labels;
    }

    /** The labels the company put on the resume: [{name, icon_color}]. */
    private static JsonArray labelValue(JsonObject s, JsonObject company, int resumeId) {
        JsonArray labels = new JsonArray();
        for (JsonObject mark : CompanyCalls.list(s, "resume_label_marks")) {
            String colour = labelColour(s, text(mark, "name"));
            if (number(mark, "company_id") == id(company) && number(mark, "resume_id") == resumeId && colour != null) {
                JsonObject label = new JsonObject();
                label.addProperty("name", text(mark, "name"));
                label.addProperty("icon_color", colour);
                labels.add(label);
            }
        }
        return labels;
    }

    private static String labelColour(JsonObject s, String name) {
        for (JsonObject label : CompanyCalls.list(s, "resume_labels")) {
            if (text(label, "name").equals(name)) {
                return text(label, "icon_color");
            }
        }
        return null;
    }

    /** The company's entry of key ("resume_views", "resume_stars") for the resume, or null. */
    private static JsonObject find(JsonObject s, String key, JsonObject company, int resumeId) {
        for (JsonObject entry : CompanyCalls.list(s, key)) {
            if (number(entry, "company_id") == id(company) && number(entry, "resume_id") == resumeId) {
                return entry;
            }
        }
        return null;
    }

    /** The company's entry of key for the resume, added when there is none. */
    private static JsonObject mark(JsonObject s, String key, JsonObject company, int resumeId) {
        JsonObject entry = find(s, key, company, resumeId);
        if (entry == null) {
            entry = new JsonObject();
            entry.add("company_id", company.get("id"));
            entry.addProperty("resume_id", resumeId);
            s.getAsJsonArray(key).add(entry);
        }
        return entry;
    }

    /** A page of the resumes the company has an entry of key for, last first (ViewStarResumeBean). */
    private static JsonObject marked(JsonObject s, String key, JsonObject company, Map<String, String> form) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : CompanyCalls.list(s, key)) {
            JsonObject resume = resume(s, number(entry, "resume_id"));
            if (number(entry, "company_id") != id(company) || resume == null || owner(s, resume) == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("resume_id", id(resume));
            row.add("resume", resumeCard(s, resume));
            row.add("job_intent", ResumeCalls.answer(s, owner(s, resume)).get("infoCateforyArrObj"));
            row.addProperty("updated_at", text(entry, "updated_at"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "updated_at")).reversed());
        return paged(rows, form);
    }

    private static List<JsonObject> deliveriesOf(JsonObject s, JsonObject company) {
        List<JsonObject> deliveries = new ArrayList<>();
        for (JsonObject delivery : CompanyCalls.list(s, "deliveries")) {
            if (number(delivery, "company_id") == id(company)) {
                deliveries.add(delivery);
            }
        }
        return deliveries;
    }

    private static boolean appliedTo(JsonObject s, JsonObject company, int userId) {
        for (JsonObject delivery : deliveriesOf(s, company)) {
            if (number(delivery, "user_id") == userId) {
                return true;
            }
        }
        return false;
    }

    /** The value of the code in the resume filter group key; null for no code, "0" or "不限". */
    private static String filterValue(JsonObject s, String key, String code) {
        if (code == null || code.isEmpty() || "0".equals(code)) {
            return null;
        }
        for (JsonElement group : s.getAsJsonObject("job_filter_labels").getAsJsonArray("resume")) {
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

    /** Whether age is in a range named like "18-25岁" or "40岁以上". */
    private static boolean ageIn(int age, String range) {
        String[] bounds = range.replaceAll("[^0-9-]", "").split("-");
        if (range.contains("以上")) {
            return age > Integer.parseInt(bounds[0]);
        }
        return age >= Integer.parseInt(bounds[0]) && age <= Integer.parseInt(bounds[bounds.length - 1]);
    }

    /** The resume education code of the education named edu; -1 when none has that name. */
    private static int eduCode(JsonObject s, String edu) {
        for (JsonElement option : s.getAsJsonObject("resume_options").getAsJsonArray("edu")) {
            if (edu.equals(text(option.getAsJsonObject(), "value"))) {
                return Integer.parseInt(text(option.getAsJsonObject(), "code"));
            }
        }
        return -1;
    }

    private static boolean matches(JsonObject resume, String keyword) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"name", "skill", "description"}) {
            text.append(text(resume, key)).append(' ');
        }
        for (JsonElement category : resume.getAsJsonArray("infoCateforyArrObj")) {
            text.append(text(category.getAsJsonObject(), "name")).append(' ');
        }
        return text.toString().contains(keyword);
    }

    // interviews

    /** A waiting invitation whose time has passed is expired. */
    private static int statusOf(JsonObject interview) {
        int status = number(interview, "status");
        return status == WAITING && text(interview, "date").compareTo(now()) <= 0 ? EXPIRED : status;
    }

    // positions

    private static JsonObject job(JsonObject s, int id) {
        for (JsonObject job : CompanyCalls.list(s, "jobs")) {
            if (id(job) == id) {
                return job;
            }
        }
        return null;
    }

    private static JsonObject myJob(JsonObject s, JsonObject company, int id) {
        JsonObject job = job(s, id);
        if (job == null || number(job, "company_id") != id(company)) {
            throw new Failure(404, "该职位不存在");
        }
        return job;
    }

    private static List<JsonObject> jobsOf(JsonObject s, JsonObject company) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : CompanyCalls.list(s, "jobs")) {
            if (number(job, "company_id") == id(company)) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    /** Hiring: status absent or 1, and not past expired_at (as the job lists count it). */
    private static boolean open(JsonObject job) {
        return (!job.has("status") || number(job, "status") == 1)
                && (text(job, "expired_at").isEmpty() || text(job, "expired_at").compareTo(now()) > 0);
    }

    /** Whether the position's top ("top": {is_super, expired_at}) is still on. */
    private static boolean topped(JsonObject job) {
        return job.has("top") && job.get("top").isJsonObject() && text(job.getAsJsonObject("top"), "expired_at").compareTo(now()) > 0;
    }

    /** A position as its page of the company shows it (JobReleaseBean.Items). */
    private static JsonObject positionItem(JsonObject s, JsonObject job) {
        JsonObject item = new JsonObject();
        item.add("id", job.get("id"));
        item.addProperty("title", text(job, "title"));
        String updated = text(job, "updated_at").isEmpty() ? text(job, "created_at") : text(job, "updated_at");
        item.addProperty("updated_at", updated.length() == 10 ? updated + " 00:00:00" : updated.isEmpty() ? now() : updated);
        item.addProperty("expired_at", text(job, "expired_at"));
        item.addProperty("views", number(job, "views"));
        item.addProperty("collect_num", count(s, "job_stars", job));
        item.addProperty("total_apply_resume_num", count(s, "deliveries", job));
        item.addProperty("interview_num", count(s, "interviews", job));
        boolean topped = topped(job);
        item.addProperty("has_tops", topped);
        JsonArray tops = new JsonArray();
        if (topped) {
            tops.add(job.get("top"));
        }
        item.add("has_top", tops);
        item.addProperty("refresh_cron", number(job, "refresh_cron"));
        item.addProperty("expired_status_code", open(job) ? 1 : 2);
        item.addProperty("is_validated", job.has("is_validated") ? number(job, "is_validated") : 1);
        item.addProperty("validated_reason", text(job, "validated_reason"));
        return item;
    }

    private static int count(JsonObject s, String key, JsonObject job) {
        int count = 0;
        for (JsonObject entry : CompanyCalls.list(s, key)) {
            if (number(entry, "job_id") == id(job)) {
                count++;
            }
        }
        return count;
    }

    /** One action on the company's position job; value: hours for auto-refresh, days for top and top/renew. */
    private static void positionAction(JsonObject s, JsonObject company, JsonObject job, String action, int value) {
        boolean open = open(job);
        int price = number(s, "position_top_price");
        switch (action) {
            case "refresh":
                if (!open) {
                    throw new Failure(400, "职位已停止招聘");
                }
                job.addProperty("updated_at", now());
                break;
            case "auto-refresh":
                if (!open || value < 0) {
                    throw new Failure(400, open ? "参数错误" : "职位已停止招聘");
                }
                job.addProperty("refresh_cron", value);
                break;
            case "close":
                if (!open) {
                    throw new Failure(400, "职位已停止招聘");
                }
                job.addProperty("status", 2);
                job.addProperty("expired_at", now());
                job.addProperty("refresh_cron", 0);
                job.remove("top");
                break;
            case "top":
                if (!open || topped(job) || value <= 0) {
                    throw new Failure(400, !open ? "职位已停止招聘" : topped(job) ? "该职位已置顶" : "请选择置顶天数");
                }
                charge(s, company, price * value, "职位置顶" + value + "天");
                JsonObject top = new JsonObject();
                top.addProperty("is_super", 0);
                top.addProperty("expired_at", LocalDateTime.now().plusDays(value).format(TIME));
                job.add("top", top);
                break;
            case "top/renew":
                if (!topped(job) || value <= 0) {
                    throw new Failure(400, topped(job) ? "请选择续费天数" : "该职位未置顶");
                }
                charge(s, company, price * value, "置顶续费" + value + "天");
                JsonObject current = job.getAsJsonObject("top");
                current.addProperty("expired_at", LocalDateTime.parse(text(current, "expired_at"), TIME).plusDays(value).format(TIME));
                break;
            case "top/delete":
                job.remove("top");
                break;
            case "delete":
                if (open) {
                    throw new Failure(400, "请先关闭该职位");
                }
                s.getAsJsonArray("jobs").remove(job);
                break;
            case "repost":
                if (open) {
                    throw new Failure(400, "该职位正在招聘中");
                }
                job.addProperty("status", 1);
                job.addProperty("expired_at", LocalDateTime.now().plusDays(OPEN_DAYS).format(TIME));
                job.addProperty("updated_at", now());
                break;
            default:
                throw new Failure(404, "没有这个接口");
        }
    }

    /** The choices of the position editor: work type, experience, education, welfare, regions, trade areas. */
    private static JsonObject positionOptions(JsonObject s) {
        JsonObject options = new JsonObject();
        options.add("work_type", s.get("position_work_types"));
        for (JsonElement group : s.getAsJsonObject("job_filter_labels").getAsJsonArray("job")) {
            String key = text(group.getAsJsonObject(), "key");
            JsonArray labels = new JsonArray();
            for (JsonElement label : group.getAsJsonObject().getAsJsonArray("labels")) {
                if (!text(label.getAsJsonObject(), "code").isEmpty()) {
                    labels.add(label);
                }
            }
            options.add(key.equals("workExp") ? "work_exp" : key, labels);
        }
        JsonArray regions = new JsonArray();
        JsonObject dict = s.has("dict") ? s.getAsJsonObject("dict") : new JsonObject();
        if (dict.has("REGION_LIST_V2")) {
            for (JsonElement region : dict.getAsJsonArray("REGION_LIST_V2")) {
                regions.add(option(text(region.getAsJsonObject(), "value"), text(region.getAsJsonObject(), "label")));
            }
        } else {
            regions = s.getAsJsonObject("resume_options").getAsJsonArray("regions");
        }
        options.add("regions", regions);
        JsonArray tradeAreas = new JsonArray();
        tradeAreas.add(option("0", "不限"));
        for (JsonObject area : CompanyCalls.list(s, "trade_areas")) {
            tradeAreas.add(option(text(area, "id"), text(area, "name")));
        }
        options.add("trade_areas", tradeAreas);
        return options;
    }

    /** The addresses the company's positions and the company itself use, the latest position's first. */
    private static Set<String> addressesOf(JsonObject s, JsonObject company) {
        List<JsonObject> jobs = jobsOf(s, company);
        jobs.sort(Comparator.comparing((JsonObject job) -> text(job, "updated_at")).reversed());
        Set<String> addresses = new LinkedHashSet<>();
        for (JsonObject job : jobs) {
            if (!text(job, "address").isEmpty()) {
                addresses.add(text(job, "address"));
            }
        }
        if (!text(company, "address").isEmpty()) {
            addresses.add(text(company, "address"));
        }
        return addresses;
    }

    /** Posts a new position (job null) or changes job, from the editor's form; it is then in the shared "jobs". */
    private static void savePosition(JsonObject s, JsonObject company, JsonObject user, JsonObject job, Map<String, String> form) {
        String title = form.getOrDefault("title", "").trim();
        int subarea = CompanyCalls.number(form, "subarea", 0);
        int workType = CompanyCalls.number(form, "work_type", 1);
        boolean face = workType != 2 && "1".equals(form.get("salary_face"));
        int low = face ? 0 : CompanyCalls.number(form, "salary_low", 0);
        int high = face ? 0 : workType == 2 ? low : CompanyCalls.number(form, "salary_high", 0);
        int region = CompanyCalls.number(form, "region", 0);
        String address = form.getOrDefault("address", "").trim();
        String content = form.getOrDefault("content", "").trim();
        String tel = form.getOrDefault("contact_tel", "").trim();
        if (title.isEmpty()) {
            throw new Failure(400, "请输入职位名称");
        }
        if (subarea == 0) {
            throw new Failure(400, "请选择职位类别");
        }
        if (!face && (low <= 0 || high < low)) {
            throw new Failure(400, "请设置正确的薪资");
        }
        if (region == 0) {
            throw new Failure(400, "请选择工作区域");
        }
        if (content.isEmpty() || address.isEmpty() || tel.isEmpty()) {
            throw new Failure(400, content.isEmpty() ? "请输入职位描述" : address.isEmpty() ? "请输入工作地址" : "请输入联系电话");
        }
        if (job == null) {
            if (!s.has("jobs")) {
                s.add("jobs", new JsonArray());
            }
            JsonArray jobs = s.getAsJsonArray("jobs");
            job = new JsonObject();
            job.addProperty("id", StubServer.nextId(jobs));
            job.add("company_id", company.get("id"));
            job.add("user_id", user.get("id"));
            job.addProperty("status", 1);
            job.addProperty("views", 0);
            job.addProperty("refresh_cron", 0);
            job.addProperty("urgent", false);
            job.addProperty("contact_protect", 1);
            job.addProperty("is_validated", number(company, "auth") == AUTH_PASSED ? 1 : 0);
            job.addProperty("created_at", now());
            job.addProperty("expired_at", LocalDateTime.now().plusDays(OPEN_DAYS).format(TIME));
            jobs.add(job);
        }
        String salaryType = form.getOrDefault("salary_type", "day");
        String unit = "week".equals(salaryType) ? "周" : "month".equals(salaryType) ? "月" : "天";
        job.addProperty("title", title);
        job.addProperty("subarea", subarea);
        job.addProperty("work_type", workType);
        job.addProperty("salary_low", low);
        job.addProperty("salary_high", high);
        job.addProperty("salary_type", workType == 2 ? salaryType : "");
        job.addProperty("salary_display", face ? "面议" : workType == 2 ? low + "元/" + unit : money(low) + "-" + money(high));
        job.addProperty("region", region);
        job.addProperty("trade_area_id", CompanyCalls.number(form, "trade_area_id", 0));
        String workExp = jobLabel(s, "workExp", form.get("work_exp"));
        job.addProperty("work_years_value", workExp);
        job.addProperty("edu_value", jobLabel(s, "edu", form.get("edu")));
        job.addProperty("fresh_graduate", "应届生".equals(workExp) ? 1 : 0);
        JsonArray welfare = new JsonArray();
        for (String code : form.getOrDefault("welfare", "").split(",")) {
            if (!code.isEmpty()) {
                welfare.add(option(code, jobLabel(s, "welfare", code)));
            }
        }
        job.add("welfare_value", welfare);
        job.addProperty("content", content);
        job.addProperty("contact_name", form.getOrDefault("contact_name", "").trim());
        job.addProperty("contact_tel", tel);
        job.addProperty("address", address);
        JsonObject addressInfo = new JsonObject();
        JsonElement location = locationOf(s, company, address);
        if (location != null) {
            addressInfo.add("location", location);
        }
        addressInfo.addProperty("display_address", address);
        job.add("addressInfo", addressInfo);
        job.addProperty("updated_at", now());
    }

    /** The value of the code in the job filter group key; "不限" for none. */
    private static String jobLabel(JsonObject s, String key, String code) {
        for (JsonElement group : s.getAsJsonObject("job_filter_labels").getAsJsonArray("job")) {
            if (key.equals(text(group.getAsJsonObject(), "key"))) {
                for (JsonElement label : group.getAsJsonObject().getAsJsonArray("labels")) {
                    if (text(label.getAsJsonObject(), "code").equals(code == null ? "" : code)) {
                        return text(label.getAsJsonObject(), "value");
                    }
                }
            }
        }
        return "不限";
    }

    /** The place [lng, lat] of address: of a position at that address, else of the company there; null if none. */
    private static JsonElement locationOf(JsonObject s, JsonObject company, String address) {
        List<JsonObject> placed = new ArrayList<>(CompanyCalls.list(s, "jobs"));
        placed.add(company);
        for (JsonObject each : placed) {
            if (address.equals(text(each, "address")) && each.has("addressInfo") && each.getAsJsonObject("addressInfo").has("location")) {
                return each.getAsJsonObject("addressInfo").get("location").deepCopy();
            }
        }
        return null;
    }

    private static String subareaName(JsonObject s, int id) {
        for (JsonObject subarea : CompanyCalls.list(s, "subareas")) {
            if (id(subarea) == id) {
                return text(subarea, "name");
            }
        }
        return "";
    }

    // small helpers

    /** A page of rows with its page number (pageIndex), as ResumesBean and ViewStarResumeBean read it. */
    private static JsonObject paged(List<JsonObject> rows, Map<String, String> form) {
        JsonObject answer = CompanyCalls.page(rows, form, "items");
        answer.addProperty("pageIndex", CompanyCalls.number(form, "page", 1));
        return answer;
    }

    /** An amount as the job lists show it: 4.5千, 1.2万. */
    private static String money(int amount) {
        if (amount < 1000) {
            return String.valueOf(amount);
        }
        boolean wan = amount >= 10000;
        return java.math.BigDecimal.valueOf(amount / (wan ? 10000.0 : 1000.0)).stripTrailingZeros().toPlainString() + (wan ? "万" : "千");
    }

    private static JsonObject option(String code, String value) {
        JsonObject option = new JsonObject();
        option.addProperty("code", code);
        option.addProperty("value", value);
        return option;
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
            for (JsonElement value : values) {
                texts.add(value.getAsString());
            }
        }
        return String.join(",", texts);
    }

    private static int id(JsonObject object) {
        return number(object, "id");
    }

    private static int number(JsonObject object, String name) {
        return CompanyCalls.number(object, name);
    }

    private static String text(JsonObject object, String name) {
        return AccountCalls.text(object, name);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
