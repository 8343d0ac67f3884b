/*
 * Serves the visa endpoints from state held in memory, which the synchronized handle serialises
 * across the server's threads. Handle answers lookup, professions, visa_inquiry and the payment
 * path without a user, and for the other visa paths first resolves the caller's email through
 * Backend.user, returning true with nothing more sent here when that gives null. An application
 * call validates the request and parks it under the email; document uploads take increasing seq
 * numbers, and documentFeeSubmit moves the parked application into the list with the still-unused
 * uploads of matching code, failing if a required code is missing. requiredDocument works only at
 * status 192 and records the current seq, so that reuploadDocument accepts only later uploads for
 * each flagged document, marks them used and sets status 68.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the backend's visa calls that network/WebRequest makes (lookup, professions,
 * application, document, documentFeeSubmit, myapplications, visa_details, requiredDocument,
 * reuploadDocument, visa_inquiry) and for the billing page at the payment address, which takes no
 * money and so always answers unpaid. Applications are kept in the shape visa_details answers:
 * those made earlier elsewhere come from stubs/data/applications.json, the app's own are added as
 * it submits them. The document call names no application, so an upload serves the user's next
 * submit, or the re-upload of documents asked for before it.
 */
final class Visas {
    private static final String PAYMENT = "https://mock-api.example/payment";
    // The request fields the application needs, in the order VisaApplication writes them.
    private static final String[] REQUIRED = {"sponsorName", "applicantDetails.dob", "applicantDetails.birthPlaceEn",
            "applicantDetails.motherNameE", "applicantDetails.maritalStatus", "applicantDetails.professionId",
            "applicantDetails.currentNationality", "applicantDetails.birthCountry", "applicantDetails.gender",
            "applicantDetails.name.firstNameEn", "applicantDetails.name.lastNameEn", "applicantDetails.name.fullNameEn",
            "passportDetails.passportNumber", "passportDetails.passportType", "passportDetails.passportIssueDt",
            "passportDetails.passportExpDt", "passportDetails.passportIssuePlaceEn", "etaSponsorType", "etaSponsorRelation",
            "visaType", "gccAppDetails.arrivingFrom.code", "gccAppDetails.arrivingDate", "gccAppDetails.gccResIssueCountry",
            "gccAppDetails.gccResIssDt", "gccAppDetails.gccResExpDt", "address.city.code", "address.emirate.code",
            "address.permanentPhoneNumber.phoneNumber", "address.permanentAddress", "arrivalPort", "religion", "faith"};

    private final JsonObject requirements;
    private final JsonObject statuses;
    private final List<JsonObject> applications = new ArrayList<>();
    // Email -> the created application that waits for its documents.
    private final Map<String, JsonObject> pending = new HashMap<>();
    // docId -> {email, code, seq, document}; "used" once an application holds it.
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private int seq;
    private long nextId = 3001;

    Visas() {
        try {
            requirements = JsonParser.parseString(StandInServer.data("requirements.json")).getAsJsonObject();
            JsonObject data = JsonParser.parseString(StandInServer.data("applications.json")).getAsJsonObject();
            statuses = data.getAsJsonObject("statuses");
            data.getAsJsonArray("applications").forEach(a -> applications.add(a.getAsJsonObject()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    synchronized boolean handle(String path, HttpExchange exchange) throws IOException {
        switch (path) {
            case "lookup":
                Backend.ok(exchange, JsonParser.parseString(StandInServer.data("lookup.json")));
                return true;
            case "professions":
                professions(exchange);
                return true;
            case "visa_inquiry":
                inquiry(Backend.json(exchange), exchange);
                return true;
            case "/payment":
                pay(exchange);
                return true;
            case "application":
            case "document":
            case "documentFeeSubmit":
            case "myapplications":
            case "visa_details":
            case "requiredDocument":
            case "reuploadDocument":
                break;
            default:
                return false;
        }
        String email = Backend.user(exchange);
        if (email == null) {
            return true;
        }
        switch (path) {
            case "application":
                create(email, Backend.json(exchange), exchange);
                break;
            case "document":
                upload(email, Backend.json(exchange), exchange);
                break;
            case "documentFeeSubmit":
                submit(email, Backend.json(exchange), exchange);
                break;
            case "myapplications":
                list(email, exchange);
                break;
            case "visa_details":
                details(email, exchange);
                break;
            case "requiredDocument":
                required(email, exchange);
                break;
            default:
                reupload(email, Backend.json(exchange), exchange);
                break;
        }
        return true;
    }

    private void professions(HttpExchange exchange) throws IOException {
        Map<String, String> query = Backend.query(exchange);
        JsonArray result = new JsonArray();
        for (JsonElement element : JsonParser.parseString(StandInServer.data("professions.json")).getAsJsonArray()) {
            JsonObject profession = element.getAsJsonObject();
            if (has(profession.getAsJsonArray("visaTypes"), query.get("visaType"))
                    && has(profession.getAsJsonArray("sponsorTypes"), query.get("sponsorType"))) {
                JsonObject item = new JsonObject();
                item.add("code", profession.get("code"));
                item.add("name", profession.get("name"));
                result.add(item);
            }
        }
        Backend.ok(exchange, result);
    }

    private void create(String email, JsonObject request, HttpExchange exchange) throws IOException {
        for (String field : REQUIRED) {
            JsonElement value = get(request, field);
            if (value == null || value.getAsString().isEmpty()) {
                Backend.error(exchange, 400, 400, "Please fill in " + field, "يرجى تعبئة " + field);
                return;
            }
        }
        JsonObject type = requirements.getAsJsonObject(request.get("visaType").getAsString());
        if (type == null) {
            Backend.error(exchange, 400, 400, "This visa type is not offered", "نوع التأشيرة غير متاح");
            return;
        }
        Calendar validTill = date(get(request, "gccAppDetails.arrivingDate"));
        Calendar expiry = date(get(request, "passportDetails.passportExpDt"));
        if (validTill == null || expiry == null) {
            Backend.error(exchange, 400, 400, "Dates must be written as dd-MM-yyyy", "يجب كتابة التواريخ بصيغة dd-MM-yyyy");
            return;
        }
        validTill.add(Calendar.MONTH, 6);
        if (expiry.before(validTill)) {
            Backend.error(exchange, 400, 400, "The passport must be valid for six months after arrival",
                    "يجب أن يكون جواز السفر صالحاً لستة أشهر بعد الوصول");
            return;
        }
        pending.put(email, application(email, request));
        JsonObject reply = new JsonObject();
        reply.add("documents", type.get("documents").deepCopy());
        reply.add("fees", type.get("fees").deepCopy());
        Backend.ok(exchange, reply);
    }

    /** The request that VisaApplication.getRequestJSONObject builds, in the shape visa_details answers. */
    private JsonObject application(String email, JsonObject r) {
        JsonObject a = new JsonObject();
        a.addProperty("email", email);
        a.add("visaType", r.get("visaType"));
        JsonObject gcc = r.getAsJsonObject("gccAppDetails");
        JsonObject address = r.getAsJsonObject("address");
        JsonObject sponsor = new JsonObject();
        sponsor.add("type", r.get("etaSponsorType"));
        sponsor.add("relationship", r.get("etaSponsorRelation"));
        sponsor.addProperty("nationality", r.has("etaSponsorNationality") ? r.get("etaSponsorNationality").getAsLong() : 0);
        sponsor.add("name", r.get("sponsorName"));
        sponsor.add("address", gcc.get("gccSponsorAddress1"));
        a.add("sponsor", sponsor);
        JsonObject d = r.getAsJsonObject("applicantDetails");
        JsonObject n = d.getAsJsonObject("name");
        JsonObject applicant = new JsonObject();
        applicant.addProperty("gender", d.get("gender").getAsString());
        applicant.add("presentNationality", d.get("currentNationality"));
        applicant.add("firstName", pair(n, "firstNameEn", "firstNameAr"));
        applicant.add("middleName", pair(n, "middleNameEn", "middleNameAr"));
        applicant.add("lastName", pair(n, "lastNameEn", "lastNameAr"));
        applicant.add("fullName", pair(n, "fullNameEn", "fullNameAr"));
        applicant.add("motherName", pair(d, "motherNameE", "motherNameA"));
        applicant.add("maritalStatus", d.get("maritalStatus"));
        applicant.add("dob", d.get("dob"));
        applicant.add("birthCountry", d.get("birthCountry"));
        applicant.add("birthPlace", pair(d, "birthPlaceEn", "birthPlaceAr"));
        applicant.add("address", address.get("permanentAddress"));
        applicant.add("profession", d.get("professionId"));
        a.add("applicant", applicant);
        JsonObject p = r.getAsJsonObject("passportDetails");
        JsonObject passport = new JsonObject();
        passport.add("number", p.get("passportNumber"));
        passport.add("type", p.get("passportType"));
        passport.add("issueDate", p.get("passportIssueDt"));
        passport.add("expDate", p.get("passportExpDt"));
        passport.add("issuePlace", pair(p, "passportIssuePlaceEn", "passportIssuePlaceAr"));
        passport.add("issuedCountry", p.get("passportIssuedCountry"));
        a.add("passport", passport);
        JsonObject phone = address.getAsJsonObject("permanentPhoneNumber");
        JsonObject phoneNumber = new JsonObject();
        phoneNumber.add("code", phone.get("countryCode"));
        phoneNumber.add("number", phone.get("phoneNumber"));
        a.add("phoneNumber", phoneNumber);
        JsonObject residency = new JsonObject();
        residency.add("country", gcc.get("gccResIssueCountry"));
        residency.add("issueDate", gcc.get("gccResIssDt"));
        residency.add("expDate", gcc.get("gccResExpDt"));
        a.add("residency", residency);
        a.add("arrivingFrom", get(r, "gccAppDetails.arrivingFrom.code"));
        JsonObject arriving = new JsonObject();
        arriving.add("emirate", get(r, "address.emirate.code"));
        arriving.add("city", get(r, "address.city.code"));
        arriving.add("port", r.get("arrivalPort"));
        a.add("arrivingToAddress", arriving);
        a.add("religion", r.get("religion"));
        a.add("faith", r.get("faith"));
        return a;
    }

    private void upload(String email, JsonObject document, HttpExchange exchange) throws IOException {
        String content = document.has("document") ? document.get("document").getAsString() : "";
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (!document.has("code") || bytes.length == 0) {
            Backend.error(exchange, 400, 400, "The document could not be read", "تعذرت قراءة المستند");
            return;
        }
        if (document.has("size") && content.length() > document.get("size").getAsLong()) {
            Backend.error(exchange, 400, 400, "The document is too large", "حجم المستند كبير جداً");
            return;
        }
        String docId = "D" + (++seq);
        JsonObject stored = new JsonObject();
        stored.addProperty("email", email);
        stored.add("code", document.get("code"));
        stored.addProperty("seq", seq);
        stored.addProperty("document", content);
        uploads.put(docId, stored);
        JsonObject reply = document.deepCopy();
        reply.remove("document");
        reply.addProperty("docId", docId);
        Backend.ok(exchange, reply);
    }

    private void submit(String email, JsonObject submitted, HttpExchange exchange) throws IOException {
        JsonObject application = pending.get(email);
        if (application == null) {
            Backend.error(exchange, 400, 400, "No application is waiting for documents", "لا يوجد طلب بانتظار المستندات");
            return;
        }
        JsonArray documents = new JsonArray();
        for (JsonElement element : submitted.getAsJsonArray("documents")) {
            JsonObject document = element.getAsJsonObject();
            JsonObject upload = document.has("docId") ? uploads.get(document.get("docId").getAsString()) : null;
            if (upload != null && owns(upload, email, document) && !upload.has("used")) {
                documents.add(document);
            }
        }
        for (JsonElement element : requirements.getAsJsonObject(application.get("visaType").getAsString()).getAsJsonArray("documents")) {
            JsonObject required = element.getAsJsonObject();
            if (required.get("required").getAsBoolean() && find(documents, required.get("code")) == null) {
                Backend.error(exchange, 400, 400, "Please upload: " + required.get("descriptionEnglish").getAsString(),
                        "يرجى تحميل: " + required.get("descriptionArabic").getAsString());
                return;
            }
        }
        documents.forEach(d -> uploads.get(d.getAsJsonObject().get("docId").getAsString()).addProperty("used", true));
        long id = nextId++;
        application.addProperty("appId", id);
        application.addProperty("appRefNo", 520260000 + id);
        application.addProperty("appDt", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
        JsonObject status = new JsonObject();
        status.addProperty("code", 1);
        application.add("status", status);
        application.add("documents", documents);
        applications.add(application);
        pending.remove(email);
        JsonObject reply = new JsonObject();
        reply.addProperty("applicationId", id);
        reply.addProperty("paymentURL", PAYMENT + "?applicationId=" + id);
        Backend.ok(exchange, reply);
    }

    private void list(String email, HttpExchange exchange) throws IOException {
        JsonArray result = new JsonArray();
        for (int i = applications.size() - 1; i >= 0; i--) {
            JsonObject a = applications.get(i);
            if (a.get("email").getAsString().equals(email)) {
                JsonObject item = new JsonObject();
                item.add("appId", a.get("appId"));
                item.add("appRefNo", a.get("appRefNo"));
                item.add("appDt", a.get("appDt"));
                JsonObject name = new JsonObject();
                name.add("fullName", a.getAsJsonObject("applicant").get("fullName"));
                item.add("name", name);
                String code = a.getAsJsonObject("status").get("code").getAsString();
                JsonObject description = new JsonObject();
                description.add("descriptionEnglish", statuses.getAsJsonObject(code).get("en"));
                description.add("descriptionArabic", statuses.getAsJsonObject(code).get("ar"));
                JsonObject status = new JsonObject();
                status.addProperty("code", code);
                status.add("description", description);
                item.add("status", status);
                result.add(item);
            }
        }
        // Non-ASCII goes escaped, so the answer reads the same in any charset.
        Backend.ok(exchange, result, true);
    }

    private void details(String email, HttpExchange exchange) throws IOException {
        JsonObject a = find(email, Backend.query(exchange).get("applicationId"), exchange);
        if (a != null) {
            JsonObject body = a.deepCopy();
            body.remove("documents");
            body.remove("remarks");
            body.remove("requested");
            JsonObject status = body.getAsJsonObject("status");
            status.add("en", statuses.getAsJsonObject(status.get("code").getAsString()).get("en"));
            status.add("ar", statuses.getAsJsonObject(status.get("code").getAsString()).get("ar"));
            JsonArray array = new JsonArray();
            array.add(body);
            Backend.ok(exchange, array);
        }
    }

    private void required(String email, HttpExchange exchange) throws IOException {
        JsonObject a = waiting(find(email, Backend.query(exchange).get("applicationId"), exchange), exchange);
        if (a != null) {
            // Documents uploaded from now on answer this request.
            a.addProperty("requested", seq);
            JsonObject reply = new JsonObject();
            reply.add("documents", a.get("documents"));
            reply.add("remarks", a.get("remarks"));
            Backend.ok(exchange, reply);
        }
    }

    private void reupload(String email, JsonObject request, HttpExchange exchange) throws IOException {
        JsonObject a = waiting(find(email, request.get("applicationId").getAsString(), exchange), exchange);
        if (a == null) {
            return;
        }
        long requested = a.has("requested") ? a.get("requested").getAsLong() : Long.MAX_VALUE;
        Map<JsonObject, String> answers = new HashMap<>();
        for (JsonElement element : a.getAsJsonArray("documents")) {
            JsonObject document = element.getAsJsonObject();
            if (document.has("reasonLabel")) {
                String answer = null;
                for (Map.Entry<String, JsonObject> upload : uploads.entrySet()) {
                    JsonObject u = upload.getValue();
                    if (owns(u, email, document) && !u.has("used") && u.get("seq").getAsLong() > requested) {
                        answer = upload.getKey();
                    }
                }
                if (answer == null) {
                    Backend.error(exchange, 400, 400, "Please upload: " + document.get("descriptionEnglish").getAsString(),
                            "يرجى تحميل: " + document.get("descriptionArabic").getAsString());
                    return;
                }
                answers.put(document, answer);
            }
        }
        answers.forEach((document, docId) -> {
            document.remove("reasonLabel");
            document.addProperty("docId", docId);
            uploads.get(docId).addProperty("used", true);
        });
        a.remove("remarks");
        a.getAsJsonObject("status").addProperty("code", 68);
        Backend.ok(exchange, JsonNull.INSTANCE);
    }

    private void inquiry(JsonObject request, HttpExchange exchange) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : JsonParser.parseString(StandInServer.data("visas.json")).getAsJsonArray()) {
            JsonObject visa = element.getAsJsonObject();
            if (visa.get("passportNumber").getAsString().equalsIgnoreCase(text(request, "passportNumber"))
                    && visa.get("nationality").getAsString().equals(text(request, "nationality"))
                    && visa.get("dateOfBirth").getAsString().equals(text(request, "dateOfBirth"))) {
                visa.remove("passportNumber");
                visa.remove("nationality");
                visa.remove("dateOfBirth");
                result.add(visa);
            }
        }
        if (result.size() == 0) {
            Backend.error(exchange, 404, 404, "No visa was found for these details", "لم يتم العثور على تأشيرة بهذه البيانات");
        } else {
            Backend.ok(exchange, result);
        }
    }

    // The billing service: the stand-in takes no payment, so it sends the page on to an unpaid result.
    private void pay(HttpExchange exchange) throws IOException {
        String id = Backend.query(exchange).get("applicationId");
        for (JsonObject a : applications) {
            if (a.has("appId") && a.get("appId").getAsString().equals(id)) {
                exchange.getResponseHeaders().set("Location", PAYMENT + "/result?applicationId=" + id + "&status=unpaid");
                StandInServer.send(exchange, 302, "text/plain", "");
                return;
            }
        }
        StandInServer.send(exchange, 404, "text/plain", "no such application");
    }

    private JsonObject find(String email, String id, HttpExchange exchange) throws IOException {
        for (JsonObject a : applications) {
            if (a.get("email").getAsString().equals(email) && a.get("appId").getAsString().equals(id)) {
                return a;
            }
        }
        Backend.error(exchange, 404, 404, "Application not found", "الطلب غير موجود");
        return null;
    }

    // The application if it waits for documents, else null after an error reply.
    private JsonObject waiting(JsonObject a, HttpExchange exchange) throws IOException {
        if (a != null && a.getAsJsonObject("status").get("code").getAsInt() != 192) {
            Backend.error(exchange, 400, 400, "No documents are required for this application", "لا توجد مستندات مطلوبة لهذا الطلب");
            return null;
        }
        return a;
    }

    private static boolean owns(JsonObject upload, String email, JsonObject document) {
        return upload.get("email").getAsString().equals(email) && upload.get("code").equals(document.get("code"));
    }

    private static JsonObject find(JsonArray documents, JsonElement code) {
        for (JsonElement d : documents) {
            if (d.getAsJsonObject().get("code").equals(code)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonElement get(JsonObject object, String path) {
        JsonElement element = object;
        for (String key : path.split("\\.")) {
            element = element != null && element.isJsonObject() ? element.getAsJsonObject().get(key) : null;
        }
        return element == null || element.isJsonNull() ? null : element;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static JsonObject pair(JsonObject object, String en, String ar) {
        JsonObject pair = new JsonObject();
        pair.addProperty("en", text(object, en));
        pair.addProperty("ar", text(object, ar));
        return pair;
    }

    private static Calendar date(JsonElement value) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(value.getAsString()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
