// The API stand-in's endpoints for appointments and refills (see ApiStandIn): appointment
// requests, recommended services, the practice's requested service types, drugs and the pet's
// prescriptions at a practice, refill requests with their photo attachments, and the second API's
// GET /reminders/settings (the refill banner). Data that a practice's system fills for all its
// clients (service types, drugs, banners) is seeded under user 0:
// api.seed(0, "practices/<practiceId>/drugs", "Id", json).
package com.renroria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;

final class AppointmentsApi {

    private static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final DateTimeFormatter KEPT_TIME = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US);

    private AppointmentsApi() {
    }

    static void routes(ApiStandIn api) {
        // appointment requests: the list narrowed by ?petId, a new one with its pet and practice
        String requests = "/users/{userId}/appointmentrequests";
        api.route("GET", requests, false, c -> ApiStandIn.data(matching(api.items(c, requests), "PetId", c.query.get("petId"))));
        api.route("POST", requests, false, c -> newRequest(api, c, requests));
        update(api, requests, "AppointmentRequestId");
        api.collection(requests, "AppointmentRequestId");
        api.route("GET", "/users/{userId}/recommendedservices", false, c -> ApiStandIn.data(matching(
                matching(api.list(c.userId, "recommendedservices"), "PetId", c.query.get("petId")), "PracticeId", c.query.get("practiceId"))));
        api.route("GET", "/practice/{practiceId}/requestedservicetypes", false, c -> ApiStandIn.data(practice(api, c, "requestedservicetypes")));
        api.route("GET", "/practices/{practiceId}/drugs", false, c -> ApiStandIn.data(practice(api, c, "drugs")));
        String prescriptions = "/users/{userId}/pets/{petId}/practices/{practiceId}/prescriptions";
        api.route("GET", prescriptions, false, c -> ApiStandIn.data(api.items(c, prescriptions)));

        // refill requests; an attachment gets an upload URL here and is final once its bytes came
        String attachments = "/users/{userId}/pets/{petId}/refillrequests/{petRefillRequestId}/attachments";
        api.route("POST", attachments, false, c -> newAttachment(api, c, attachments));
        api.route("PUT", attachments + "/{AttachmentId}", false, c -> finalizeUpload(api, c, attachments));
        api.collection(attachments, "AttachmentId");
        update(api, "/users/{userId}/pets/{petId}/refillrequests", "PetRefillRequestId");
        api.collection("/users/{userId}/pets/{petId}/refillrequests", "PetRefillRequestId");
        api.collection("/users/{userId}/refillrequests", "RefillRequestId");

        // the second API: the banner of a practice, chosen by the "type" and "practiceid" headers
        api.route("GET", "/reminders/settings", true, c -> banner(api, c));
    }

    /** An update that the app reads as Void: kept, and answered without a body. */
    private static void update(ApiStandIn api, String template, String idKey) {
        api.route("PUT", template + "/{" + idKey + "}", false, c -> {
            ApiStandIn.replace(ApiStandIn.find(api.items(c, template), idKey, c.id(idKey)), c.object(), idKey);
            return null;
        });
    }

    /** The items whose key has the value given; all of them when no value is given. */
    static JsonArray matching(JsonArray items, String key, String value) {
        if (value == null) {
            return items;
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (value.equals(ApiStandIn.text(item.getAsJsonObject(), key))) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonArray practice(ApiStandIn api, ApiStandIn.Call c, String name) {
        return api.list(0, "practices/" + c.path.get("practiceId") + "/" + name);
    }

    /**
     * Saved as sent, pending, with the user's pet and practice that it names, the practice's
     * services that its service ids name, and the day it came.
     */
    private static JsonElement newRequest(ApiStandIn api, ApiStandIn.Call c, String template) throws ApiStandIn.Reply {
        JsonObject request = c.object().deepCopy();
        request.addProperty("Status", 0);
        request.remove("AppointmentDate");
        JsonArray types = api.list(0, "practices/" + ApiStandIn.text(request, "PracticeId") + "/requestedservicetypes");
        JsonArray services = new JsonArray();
        if (request.has("PracticeAppointmentServices")) {
            for (JsonElement asked : request.getAsJsonArray("PracticeAppointmentServices")) {
                services.addAll(matching(types, "Id", ApiStandIn.text(asked.getAsJsonObject(), "RequestedServiceId")).deepCopy());
            }
        }
        request.add("PracticeRequestedServices", services);
        int petId = request.has("PetId") ? request.get("PetId").getAsInt() : 0;
        request.add("Pet", ApiStandIn.find(api.list(c.userId, "pets"), "PetId", petId).deepCopy());
        if (!request.has("Practice")) {
            request.add("Practice", ApiStandIn.find(api.list(c.userId, "vets"), "PracticeId", c.object().get("PracticeId").getAsInt()).deepCopy());
        }
        request.add("DateEntered", now());
        // the app sends a time of day as it shows it ("9:00 AM"); it is kept, and read, as 09:00:00
        for (String key : new String[] {"FirstChoiceTime", "SecondChoiceTime"}) {
            try {
                request.addProperty(key, LocalTime.parse(ApiStandIn.text(request, key), SHOWN_TIME).format(KEPT_TIME));
            } catch (DateTimeParseException e) {
                // none, or already kept as a time of day
            }
        }
        return api.add(api.items(c, template), c.userId, "AppointmentRequestId", request);
    }

    private static JsonElement newAttachment(ApiStandIn api, ApiStandIn.Call c, String template) throws ApiStandIn.Reply {
        ApiStandIn.find(api.items(c, "/users/{userId}/pets/{petId}/refillrequests"), "PetRefillRequestId", c.id("petRefillRequestId"));
        JsonObject attachment = c.object().deepCopy();
        attachment.addProperty("Url", api.blobUrl());
        attachment.add("DateEntered", now());
        return api.add(api.items(c, template), c.userId, "AttachmentId", attachment);
    }

    /** 409 until the bytes have been PUT to the attachment's URL. */
    private static JsonElement finalizeUpload(ApiStandIn api, ApiStandIn.Call c, String template) throws ApiStandIn.Reply {
        JsonObject attachment = ApiStandIn.find(api.items(c, template), "AttachmentId", c.id("AttachmentId"));
        if (api.blob(ApiStandIn.text(attachment, "Url")) == null) {
            throw new ApiStandIn.Reply(409, "Nothing was uploaded to the attachment's URL");
        }
        attachment.addProperty("Uploaded", true);
        return null;
    }

    /** The time now, in the app's date format. */
    private static JsonPrimitive now() {
        return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()));
    }

    private static JsonElement banner(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        String practiceId = c.headers.getFirst("practiceid");
        JsonArray banners = matching(api.list(0, "practices/" + practiceId + "/banners"), "type", c.headers.getFirst("type"));
        if (banners.size() == 0) {
            throw new ApiStandIn.Reply(404, "No banner for practice " + practiceId);
        }
        return banners.get(0);
    }
}
