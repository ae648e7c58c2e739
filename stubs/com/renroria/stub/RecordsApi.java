// The medical records' and insurance claims' endpoints of the API stand-in (ApiStandIn): a pet's
// own medical records with their photos, the practice records that a vet's system fills (seeded
// through ApiStandIn.seed under "pets/{petId}/practices/{practiceId}/{kind}") with their read
// flags and the per-practice summaries counted from them, the share options, both record shares,
// and the user's insurance claims with their attachments. Attachments upload to the stand-in's
// blob store (ApiStandIn.blobUrl).
package com.renroria.stub;

import static com.renroria.stub.ApiStandIn.data;
import static com.renroria.stub.ApiStandIn.entities;
import static com.renroria.stub.ApiStandIn.find;
import static com.renroria.stub.ApiStandIn.replace;
import static com.renroria.stub.ApiStandIn.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RecordsApi {

    static final String PET = "/users/{userId}/pets/{petId}";
    static final String RECORDS = PET + "/medicalrecords";
    static final String RECORD_ID = "PetMedicalRecordId";
    static final String RECORD_ATTACHMENT_ID = "MedicalRecordAttachmentId";
    static final String CLAIMS = "/users/{userId}/insuranceclaims";
    static final String CLAIM_ID = "InsuranceClaimId";
    static final String CLAIM_ATTACHMENT_ID = "InsuranceClaimAttachmentId";
    static final String ATTACHMENTS = "Attachments";
    static final String FINALIZED = "Finalized";
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final Pattern PRACTICE_LIST = Pattern.compile("\\d+/pets/(\\d+)/practices/(\\d+)/(\\w+)");

    /** Each kind of practice record: its list's name, its id key, the summary's count key ("Digitial" as the app spells it). */
    static final String[][] KINDS = {
            {"notes", "PetNoteId", "Note"},
            {"labresults", "PetLabResultId", "LabWork"},
            {"vaccines", "PetVaccineId", "Vaccine"},
            {"prescriptions", "PetPrescriptionId", "Prescription"},
            {"digitalimages", "PetDigitalImageId", "DigitialImage"},
    };

    private RecordsApi() {
    }

    static void routes(ApiStandIn api) {
        // the user's own records of a pet, and the practices' summaries beside them
        api.route("GET", RECORDS, false, c -> data(medicalRecords(api, c)));
        api.route("GET", RECORDS + "/{recordId}", false, c -> {
            JsonArray one = new JsonArray();
            one.add(wrap("UserMedicalRecord", shown(record(api, c))));
            return data(one);
        });
        api.route("POST", RECORDS, false, c -> {
            pet(api, c);
            JsonObject record = api.add(api.items(c, RECORDS), c.userId, RECORD_ID, c.object().deepCopy());
            record.addProperty("PetId", c.id("petId"));
            record.addProperty("DateModified", now());
            record.add(ATTACHMENTS, new JsonArray());
            return shown(record);
        });
        api.route("PUT", RECORDS + "/{recordId}", false, c -> {
            JsonObject saved = record(api, c);
            JsonElement attachments = saved.get(ATTACHMENTS);
            replace(saved, c.object(), RECORD_ID).add(ATTACHMENTS, attachments);
            return null;
        });
        api.route("DELETE", RECORDS + "/{recordId}", false, c -> {
            api.items(c, RECORDS).remove(record(api, c));
            return null;
        });
        api.route("POST", RECORDS + "/{recordId}/attachments", false, c -> attach(api, c, record(api, c).getAsJsonArray(ATTACHMENTS), RECORD_ATTACHMENT_ID));
        api.route("PUT", RECORDS + "/{recordId}/attachments/{attachmentId}", false, c -> {
            find(record(api, c).getAsJsonArray(ATTACHMENTS), RECORD_ATTACHMENT_ID, c.id("attachmentId")).addProperty(FINALIZED, true);
            return null;
        });
        api.route("DELETE", RECORDS + "/{recordId}/attachments/{attachmentId}", false, c -> {
            JsonArray attachments = record(api, c).getAsJsonArray(ATTACHMENTS);
            attachments.remove(find(attachments, RECORD_ATTACHMENT_ID, c.id("attachmentId")));
            return null;
        });

        // the practice records, and their read flags
        for (String[] kind : KINDS) {
            String list = PET + "/practices/{practiceId}/" + kind[0];
            api.route("GET", list, false, c -> data(api.items(c, list)));
            api.route("PUT", list + "/{id}/read", false, c -> {
                find(api.items(c, list), kind[1], c.id("id")).add("Read", c.object().get("Read"));
                return null;
            });
        }

        // sharing
        api.route("GET", "/shareoptions", true, c -> data(SHARE_OPTIONS));
        api.route("POST", "/users/{userId}/MedicalRecordShares", false, c -> {
            JsonObject share = c.object();
            JsonArray petIds = share.getAsJsonArray("PetIds");
            if (petIds == null || petIds.size() == 0) {
                throw new ApiStandIn.Reply(400, "At least one pet is required");
            }
            for (JsonElement petId : petIds) {
                find(api.list(c.userId, "pets"), "PetId", petId.getAsInt());
            }
            find(SHARE_OPTIONS, "ShareOptionId", share.get("ShareOptionId").getAsInt());
            return share(api, c, "medicalrecordshares", share);
        });
        api.route("POST", PET + "/MedicalRecordShares", false, c -> share(api, c, "pets/" + pet(api, c).get("PetId") + "/medicalrecordshares", c.object()));

        // insurance claims
        api.route("GET", CLAIMS, false, c -> data(api.items(c, CLAIMS)));
        api.route("POST", CLAIMS, false, c -> {
            JsonObject claim = api.add(api.items(c, CLAIMS), c.userId, CLAIM_ID, c.object().deepCopy());
            // the attachments come through their own endpoint
            claim.add("InsuranceClaimAttachments", new JsonArray());
            return claim;
        });
        api.route("PUT", CLAIMS + "/{claimId}", false, c -> {
            JsonObject saved = claim(api, c);
            JsonElement attachments = saved.get("InsuranceClaimAttachments");
            replace(saved, c.object(), CLAIM_ID).add("InsuranceClaimAttachments", attachments);
            // a completed (signed) claim is dated as the insurer receives it
            if (saved.has("IsComplete") && saved.get("IsComplete").getAsBoolean() && text(saved, "DateCompleted").isEmpty()) {
                saved.addProperty("DateCompleted", now());
            }
            if (saved.has("IsSigned") && saved.get("IsSigned").getAsBoolean() && text(saved, "DateSigned").isEmpty()) {
                saved.addProperty("DateSigned", now());
            }
            return saved;
        });
        api.route("POST", CLAIMS + "/{claimId}/attachments", false, c -> {
            JsonObject claim = claim(api, c);
            if (!claim.has("InsuranceClaimAttachments") || !claim.get("InsuranceClaimAttachments").isJsonArray()) {
                claim.add("InsuranceClaimAttachments", new JsonArray());
            }
            return attach(api, c, claim.getAsJsonArray("InsuranceClaimAttachments"), CLAIM_ATTACHMENT_ID);
        });
        api.route("PUT", CLAIMS + "/{claimId}/attachments/{attachmentId}", false, c -> {
            JsonObject saved = find(claim(api, c).getAsJsonArray("InsuranceClaimAttachments"), CLAIM_ATTACHMENT_ID, c.id("attachmentId"));
            String url = text(saved, "Url");
            replace(saved, c.object(), CLAIM_ATTACHMENT_ID).addProperty("Url", url);
            saved.addProperty(FINALIZED, true);
            return saved;
        });
    }

    static JsonObject pet(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        return find(api.list(c.userId, "pets"), "PetId", c.id("petId"));
    }

    static JsonObject record(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        return find(api.items(c, RECORDS), RECORD_ID, c.id("recordId"));
    }

    static JsonObject claim(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        return find(api.items(c, CLAIMS), CLAIM_ID, c.id("claimId"));
    }

    /** A record as the app reads it: with the photos whose upload was finalized. */
    static JsonObject shown(JsonObject saved) {
        JsonObject record = saved.deepCopy();
        JsonArray shown = new JsonArray();
        for (JsonElement attachment : saved.getAsJsonArray(ATTACHMENTS)) {
            if (attachment.getAsJsonObject().has(FINALIZED)) {
                shown.add(attachment);
            }
        }
        record.add(ATTACHMENTS, shown);
        return record;
    }

    /** A new attachment in the item's list, whose Url is where the app uploads the bytes. */
    static JsonObject attach(ApiStandIn api, ApiStandIn.Call c, JsonArray attachments, String idKey) throws ApiStandIn.Reply {
        JsonObject attachment = new JsonObject();
        attachment.addProperty("Type", text(c.object(), "Type"));
        attachment.addProperty("Url", api.blobUrl());
        attachment.addProperty("DateEntered", now());
        JsonObject saved = api.add(attachments, c.userId, idKey, attachment);
        saved.remove(ApiStandIn.USER_ID);
        return saved;
    }

    /** The pet's list: the user's own records, then a summary of each practice that holds records of the pet. */
    static JsonArray medicalRecords(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        int petId = pet(api, c).get("PetId").getAsInt();
        JsonArray answer = new JsonArray();
        for (JsonElement record : api.items(c, RECORDS)) {
            answer.add(wrap("UserMedicalRecord", shown(record.getAsJsonObject())));
        }
        Map<Integer, JsonObject> summaries = new TreeMap<>();
        for (Map.Entry<String, JsonArray> list : api.lists.entrySet()) {
            Matcher m = PRACTICE_LIST.matcher(list.getKey());
            if (!list.getKey().startsWith(c.userId + "/") || !m.matches() || Integer.parseInt(m.group(1)) != petId) {
                continue;
            }
            for (String[] kind : KINDS) {
                if (kind[0].equals(m.group(3))) {
                    count(summaries.computeIfAbsent(Integer.parseInt(m.group(2)), id -> summary(api, c.userId, petId, id)), kind[2], list.getValue());
                }
            }
        }
        for (JsonObject summary : summaries.values()) {
            answer.add(wrap("PetMedicalRecordSummary", summary));
        }
        return answer;
    }

    static JsonObject summary(ApiStandIn api, int userId, int petId, int practiceId) {
        JsonObject summary = new JsonObject();
        summary.addProperty("PracticeId", practiceId);
        summary.addProperty("PetId", petId);
        for (JsonElement vet : api.list(userId, "vets")) {
            JsonElement id = vet.getAsJsonObject().get("PracticeId");
            if (id != null && id.getAsInt() == practiceId) {
                summary.addProperty("Name", text(vet.getAsJsonObject(), "Name"));
            }
        }
        for (String[] kind : KINDS) {
            summary.addProperty(kind[2] + "Count", 0);
            summary.addProperty("Unread" + kind[2] + "Count", 0);
        }
        return summary;
    }

    /** Adds a kind's records to the summary's counts: an unread one has "Read" false; the latest date is kept. */
    static void count(JsonObject summary, String kind, JsonArray records) {
        int unread = 0;
        for (JsonElement record : records) {
            JsonElement read = record.getAsJsonObject().get("Read");
            unread += read != null && !read.getAsBoolean() ? 1 : 0;
            String date = text(record.getAsJsonObject(), "DateEntered");
            if (date.compareTo(text(summary, "LatestDate")) > 0) {
                summary.addProperty("LatestDate", date);
            }
        }
        summary.addProperty(kind + "Count", records.size());
        summary.addProperty("Unread" + kind + "Count", unread);
    }

    /** A share is kept when it names a well-formed recipient. */
    static JsonElement share(ApiStandIn api, ApiStandIn.Call c, String name, JsonObject share) throws ApiStandIn.Reply {
        if (!EMAIL.matcher(text(share, "EmailAddress")).matches()) {
            throw new ApiStandIn.Reply(400, "A valid recipient email is required");
        }
        JsonObject saved = share.deepCopy();
        saved.addProperty("DateEntered", now());
        api.list(c.userId, name).add(saved);
        return null;
    }

    static JsonObject wrap(String key, JsonObject value) {
        JsonObject wrapper = new JsonObject();
        wrapper.add(key, value);
        return wrapper;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** What a user may share, and for how long by default (ShareOption): with a vet, or with anyone for a while. */
    static final JsonArray SHARE_OPTIONS = new JsonArray();

    static {
        String[][] options = {{"Share with a vet", "52", "Your pet's full records, for a new or visiting vet."},
                {"Share with a pet sitter", "2", "Vaccines and prescriptions, for a pet sitter or boarding."}};
        for (int i = 0; i < options.length; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("ShareOptionId", i + 1);
            option.addProperty("Name", options[i][0]);
            option.addProperty("DefaultShareWeeks", Integer.parseInt(options[i][1]));
            option.add("RecordOptions", entities("All records", "Vaccines only"));
            option.addProperty("DefaultRecordTypeId", i + 1);
            option.addProperty("ShareDescription", options[i][2]);
            SHARE_OPTIONS.add(option);
        }
    }
}
