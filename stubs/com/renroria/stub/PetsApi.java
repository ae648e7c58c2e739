// The pet endpoints of the API stand-in beyond the generic pet collection (see ApiStandIn): the
// pets' owner and the notes' author (the signed-in user unless they name another), a pet's photo
// attachments, its weights, and its notes with their photos. A photo attachment gets an upload URL
// on the stand-in; once the bytes are there, the finalize PUT puts it on the pet, whose
// "Attachments" then carry its URL. Weights answer the pet's whole list, oldest entry first; notes
// are listed newest first.
package com.renroria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class PetsApi {

    static final String PET = "/users/{userId}/pets/{PetId}";
    static final String ATTACHMENTS = "Attachments";
    static final String URL = "Url";

    private PetsApi() {
    }

    static void routes(ApiStandIn api) {
        // the user's pets carry their owner, as the app reads it (ShortUser), unless they name another
        api.routeFirst("GET", "/users/{userId}/pets", c -> {
            for (JsonElement pet : api.list(c.userId, "pets")) {
                owned(api, c, pet.getAsJsonObject(), "Owner");
            }
            return ApiStandIn.data(api.list(c.userId, "pets"));
        });
        api.routeFirst("GET", PET, c -> owned(api, c, pet(api, c), "Owner"));
        // a pet's photos change only through their own endpoints; an update answers no body (the app reads none)
        api.routeFirst("POST", "/users/{userId}/pets", c -> api.add(api.list(c.userId, "pets"), c.userId, "PetId", withoutPhotos(c)));
        api.routeFirst("PUT", PET, c -> {
            ApiStandIn.replace(pet(api, c), withoutPhotos(c), "PetId");
            return null;
        });
        // photos: PetAttachment
        route(api, "POST", PET + "/attachments", c -> newAttachment(api, c, "PetAttachmentId", api.list(key(c) + "/attachments")));
        route(api, "PUT", PET + "/attachments/{id}", c -> {
            JsonObject attachment = ApiStandIn.find(api.list(key(c) + "/attachments"), "PetAttachmentId", c.id("id"));
            if (api.blob(ApiStandIn.text(attachment, URL)) == null) {
                throw new ApiStandIn.Reply(409, "Nothing was uploaded for this attachment");
            }
            JsonArray onPet = attachments(pet(api, c));
            onPet.remove(attachment);
            onPet.add(attachment);
            return null;
        });
        route(api, "DELETE", PET + "/attachments/{id}", c -> {
            // a photo on the pet (one a vet's system put there too), or one not finalized yet
            JsonArray onPet = attachments(pet(api, c));
            JsonArray made = api.list(key(c) + "/attachments");
            JsonObject attachment;
            try {
                attachment = ApiStandIn.find(onPet, "PetAttachmentId", c.id("id"));
            } catch (ApiStandIn.Reply notOnThePet) {
                attachment = ApiStandIn.find(made, "PetAttachmentId", c.id("id"));
            }
            onPet.remove(attachment);
            made.remove(attachment);
            return null;
        });
        // weights: PetVital, answered as the pet's whole list
        route(api, "GET", PET + "/vitals/weights", c -> weights(api, c));
        route(api, "POST", PET + "/vitals/weight", c -> {
            JsonObject vital = c.object().deepCopy();
            vital.addProperty("PetId", pet(api, c).get("PetId").getAsInt());
            vital.addProperty("IsEditable", true);
            vital.addProperty("DateEntered", now());
            api.add(api.list(key(c) + "/weights"), c.userId, "PetVitalId", vital);
            return weights(api, c);
        });
        route(api, "PUT", PET + "/vitals/weight/{PetVitalId}", c -> {
            ApiStandIn.replace(ApiStandIn.find(weights(api, c), "PetVitalId", c.id("PetVitalId")), c.object(), "PetVitalId");
            return weights(api, c);
        });
        route(api, "DELETE", PET + "/vitals/weight/{PetVitalId}", c -> {
            JsonArray weights = weights(api, c);
            weights.remove(ApiStandIn.find(weights, "PetVitalId", c.id("PetVitalId")));
            return weights;
        });
        // notes: UserPetNote, with PetNoteAttachment photos
        String notes = PET + "/notes";
        String note = notes + "/{PetNoteId}";
        route(api, "GET", notes, c -> {
            List<JsonElement> sorted = new ArrayList<>();
            api.list(key(c) + "/notes").forEach(n -> sorted.add(owned(api, c, n.getAsJsonObject(), "User")));
            sorted.sort(Comparator.comparing((JsonElement n) -> ApiStandIn.text(n.getAsJsonObject(), "DateEntered")).reversed());
            JsonArray list = new JsonArray();
            sorted.forEach(list::add);
            return ApiStandIn.data(list);
        });
        route(api, "GET", note, c -> owned(api, c, note(api, c), "User"));
        route(api, "POST", notes, c -> {
            JsonObject created = c.object().deepCopy();
            created.add(ATTACHMENTS, new JsonArray());
            created.addProperty("PetId", pet(api, c).get("PetId").getAsInt());
            created.addProperty("DateEntered", now());
            created.addProperty("DateModified", now());
            created.remove("User");
            return owned(api, c, api.add(api.list(key(c) + "/notes"), c.userId, "PetNoteId", created), "User");
        });
        route(api, "PUT", note, c -> {
            JsonObject changes = c.object().deepCopy();
            changes.remove(ATTACHMENTS);
            changes.addProperty("DateModified", now());
            return ApiStandIn.replace(note(api, c), changes, "PetNoteId");
        });
        route(api, "DELETE", note, c -> {
            api.list(key(c) + "/notes").remove(note(api, c));
            return null;
        });
        route(api, "POST", note + "/attachments", c -> newAttachment(api, c, "PetNoteAttachmentId", attachments(note(api, c))));
        route(api, "DELETE", note + "/attachments/{id}", c -> {
            JsonArray attachments = attachments(note(api, c));
            attachments.remove(ApiStandIn.find(attachments, "PetNoteAttachmentId", c.id("id")));
            return null;
        });
    }

    private static void route(ApiStandIn api, String method, String template, ApiStandIn.Handler handler) {
        api.route(method, template, false, handler);
    }

    private static JsonObject withoutPhotos(ApiStandIn.Call c) throws ApiStandIn.Reply {
        JsonObject pet = c.object().deepCopy();
        pet.remove(ATTACHMENTS);
        return pet;
    }

    /** The pet's path under the user, such as "3/pets/7". */
    private static String key(ApiStandIn.Call c) {
        return c.userId + "/pets/" + c.path.get("PetId");
    }

    private static JsonObject pet(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        return api.find(c.userId, "pets", "PetId", c.id("PetId"));
    }

    /** The item, which carries the signed-in user (a ShortUser) under this key unless it names another. */
    private static JsonObject owned(ApiStandIn api, ApiStandIn.Call c, JsonObject item, String key) {
        if (!item.has(key)) {
            JsonObject user = api.users.get(c.userId);
            JsonObject owner = new JsonObject();
            owner.addProperty(ApiStandIn.USER_ID, c.userId);
            owner.addProperty("Name", (ApiStandIn.text(user, "FirstName") + " " + ApiStandIn.text(user, "LastName")).trim());
            owner.addProperty(ApiStandIn.EMAIL, ApiStandIn.text(user, ApiStandIn.EMAIL));
            item.add(key, owner);
        }
        return item;
    }

    private static JsonObject note(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        return ApiStandIn.find(api.list(key(c) + "/notes"), "PetNoteId", c.id("PetNoteId"));
    }

    private static JsonArray attachments(JsonObject owner) {
        if (owner.get(ATTACHMENTS) == null || !owner.get(ATTACHMENTS).isJsonArray()) {
            owner.add(ATTACHMENTS, new JsonArray());
        }
        return owner.getAsJsonArray(ATTACHMENTS);
    }

    /** A new attachment of the type the body names, with an upload URL on the stand-in. */
    private static JsonObject newAttachment(ApiStandIn api, ApiStandIn.Call c, String idKey, JsonArray into) throws ApiStandIn.Reply {
        pet(api, c);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("Type", c.body != null && c.body.isJsonObject() ? ApiStandIn.text(c.object(), "Type") : "");
        attachment.addProperty(URL, api.blobUrl());
        attachment.addProperty("DateEntered", now());
        api.add(into, c.userId, idKey, attachment);
        attachment.remove(ApiStandIn.USER_ID);
        return attachment;
    }

    /** The pet's weights, oldest entry first. */
    private static JsonArray weights(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        pet(api, c);
        JsonArray weights = api.list(key(c) + "/weights");
        List<JsonElement> sorted = new ArrayList<>();
        weights.forEach(sorted::add);
        sorted.sort(Comparator.comparing((JsonElement w) -> ApiStandIn.text(w.getAsJsonObject(), "EntryDate")));
        while (weights.size() > 0) {
            weights.remove(0);
        }
        sorted.forEach(weights::add);
        return weights;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
