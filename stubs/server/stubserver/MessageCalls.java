/*
 * Stand-in for the app's own server: the calls behind the person's messages tab. The interview invitations the
 * person received, by status, with accepting and refusing them; the jobs the person applied to (the deliveries
 * that api/job/apply writes), whether each was viewed, and removing one from the list; the browsing records.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Failure;

public class MessageCalls {
    /** An invitation's status: waiting for an answer, accepted, refused, expired. */
    static final int WAITING = 0;
    static final int ACCEPTED = 1;
    static final int REFUSED = 2;
    static final int EXPIRED = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    void register(StubServer server) {
        // status -1 all; a waiting invitation whose time has passed counts as expired
        server.calls.put("/api/interviews", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            int status = CompanyCalls.number(form, "status", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject interview : CompanyCalls.list(s, "interviews")) {
                if (CompanyCalls.number(interview, "user_id") == me.get("id").getAsInt() && (status == -1 || statusOf(interview) == status)) {
                    rows.add(interview);
                }
            }
            rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("id").getAsInt()).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject interview : rows) {
                items.add(interviewItem(s, interview));
            }
            return CompanyCalls.page(items, form, "data");
        });
        server.calls.put("/api/interview/accept", (form, user, s) -> answer(s, user, CompanyCalls.number(form, "id", 0), ACCEPTED));
        server.calls.put("/api/interview/refuse", (form, user, s) -> answer(s, user, CompanyCalls.number(form, "id", 0), REFUSED));
        server.calls.put("/api/deliveries", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject delivery : CompanyCalls.list(s, "deliveries")) {
                JsonObject job = job(s, CompanyCalls.number(delivery, "job_id"));
                if (CompanyCalls.number(delivery, "user_id") == me.get("id").getAsInt() && !CompanyCalls.flag(delivery, "removed") && job != null) {
                    JsonObject company = CompanyCalls.company(s, CompanyCalls.number(job, "company_id"));
                    JsonObject row = new JsonObject();
                    row.add("info_id", job.get("id"));
                    row.add("info", JobCalls.item(s, job));
                    row.addProperty("updated_at", CompanyCalls.text(delivery, "created_at"));
                    row.addProperty("viewed_status", CompanyCalls.flag(delivery, "viewed") ? "已查看" : "未查看");
                    JsonObject card = new JsonObject();
                    card.addProperty("is_service", company != null && CompanyCalls.flag(company, "is_service") ? 1 : 0);
                    card.addProperty("is_vip", company != null && CompanyCalls.flag(company, "is_vip"));
                    card.addProperty("labels", company == null ? "" : CompanyCalls.text(company, "labels"));
                    row.add("company", card);
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((JsonObject row) -> CompanyCalls.text(row, "updated_at")).reversed());
            return CompanyCalls.page(rows, form, "items");
        });
        // the application stays with the company; only the person's list leaves it out
        server.calls.put("/api/delivery/delete", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            int jobId = CompanyCalls.number(form, "info_id", 0);
            for (JsonObject delivery : CompanyCalls.list(s, "deliveries")) {
                if (CompanyCalls.number(delivery, "user_id") == me.get("id").getAsInt() && CompanyCalls.number(delivery, "job_id") == jobId
                        && !CompanyCalls.flag(delivery, "removed")) {
                    delivery.addProperty("removed", true);
                    return new JsonObject();
                }
            }
            throw new Failure(404, "该投递记录不存在");
        });
        // each record shows its company: a company's own, or the company of the job
        server.calls.put("/api/browses", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> browses = CompanyCalls.list(s, "browses");
            for (int i = browses.size() - 1; i >= 0; i--) {
                JsonObject browse = browses.get(i);
                if (CompanyCalls.number(browse, "user_id") != me.get("id").getAsInt()) {
                    continue;
                }
                int id = CompanyCalls.number(browse, "id");
                JsonObject job = CompanyCalls.number(browse, "type") == CompanyCalls.BROWSE_JOB ? job(s, id) : null;
                JsonObject company = CompanyCalls.company(s, job == null ? id : CompanyCalls.number(job, "company_id"));
                if (company != null && (job != null || CompanyCalls.number(browse, "type") == CompanyCalls.BROWSE_COMPANY)) {
                    JsonObject row = new JsonObject();
                    row.add("company", CompanyCalls.listItem(s, company));
                    rows.add(row);
                }
            }
            return CompanyCalls.page(rows, form, "items");
        });
    }

    /** Sets the person's waiting invitation id to status; an answered or past one cannot change. */
    private static Object answer(JsonObject s, JsonObject user, int id, int status) {
        JsonObject me = StubServer.needUser(user);
        for (JsonObject interview : CompanyCalls.list(s, "interviews")) {
            if (interview.get("id").getAsInt() == id && CompanyCalls.number(interview, "user_id") == me.get("id").getAsInt()) {
                int current = statusOf(interview);
                if (current == EXPIRED) {
                    throw new Failure(400, "该面试邀请已过期");
                }
                if (current != WAITING) {
                    throw new Failure(400, "该面试邀请已处理");
                }
                interview.addProperty("status", status);
                interview.addProperty("answered_at", LocalDateTime.now().format(TIME));
                return new JsonObject();
            }
        }
        throw new Failure(404, "该面试邀请不存在");
    }

    /** The status the person sees: a waiting invitation whose time has passed is expired. */
    private static int statusOf(JsonObject interview) {
        int status = CompanyCalls.number(interview, "status");
        if (status == WAITING && CompanyCalls.text(interview, "date").compareTo(LocalDateTime.now().format(TIME)) <= 0) {
            return EXPIRED;
        }
        return status;
    }

    /**
     * An invitation as the list shows it (CompanyInterviewListBean.InterviewBean): the job ({id, title}) and the
     * company ({id, name, logo URL}) from the state, else from the invitation's own title and company_name.
     */
    private static JsonObject interviewItem(JsonObject s, JsonObject interview) {
        JsonObject job = job(s, CompanyCalls.number(interview, "job_id"));
        JsonObject company = CompanyCalls.company(s, CompanyCalls.number(interview, "company_id"));
        JsonObject info = new JsonObject();
        info.addProperty("id", CompanyCalls.number(interview, "job_id"));
        info.addProperty("title", job != null ? CompanyCalls.text(job, "title") : CompanyCalls.text(interview, "title"));
        JsonObject companyPart = new JsonObject();
        companyPart.addProperty("id", CompanyCalls.number(interview, "company_id"));
        companyPart.addProperty("name", company != null ? CompanyCalls.text(company, "name") : CompanyCalls.text(interview, "company_name"));
        String logo = "";
        if (company != null && company.has("logo")) {
            logo = company.get("logo").isJsonObject() ? CompanyCalls.text(company.getAsJsonObject("logo"), "url") : CompanyCalls.text(company, "logo");
        }
        companyPart.addProperty("logo", logo);
        JsonObject item = new JsonObject();
        item.add("id", interview.get("id"));
        item.add("info", info);
        item.add("company", companyPart);
        for (String key : new String[]{"date", "address"}) {
            item.addProperty(key, CompanyCalls.text(interview, key));
        }
        item.addProperty("status", statusOf(interview));
        return item;
    }

    private static JsonObject job(JsonObject s, int id) {
        for (JsonObject job : CompanyCalls.list(s, "jobs")) {
            if (job.get("id").getAsInt() == id) {
                return job;
            }
        }
        return null;
    }
}
