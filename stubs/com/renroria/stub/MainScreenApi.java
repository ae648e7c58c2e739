/*
 * Fills api.constants with fixed values when the routes are registered, without adding any route
 * of its own: the share caption, the vet invite email with its ## placeholders, and two enabled
 * drawer items at positions 5 and 6.
 */
package com.renroria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The main screen's part of the API stand-in: the app text that /constants carries beside the
 * lookup lists (AppText: the share caption, the custom drawer items, each with its position, and the
 * email that invites a vet).
 */
final class MainScreenApi {

    private MainScreenApi() {
    }

    static void routes(ApiStandIn api) {
        JsonObject share = new JsonObject();
        share.addProperty("Name", "PetApp");
        share.addProperty("SiteUrl", "https://www.petapp.example");
        share.addProperty("Caption", "I keep my pets' records and reminders in PetApp.");
        api.constants.add("ShareSettings", share);
        JsonObject invite = new JsonObject();
        invite.addProperty("ScreenMsg", "Invite your vet to send your pets' records to the app.");
        invite.addProperty("Subject", "Medical records request");
        invite.addProperty("Text", "Hello,\n\n##PetOwnerName## would like a copy of their pets' medical records. Please upload them here: ##UploadUrl##\n\nThank you!");
        invite.addProperty("Bcc", "records@petapp.example");
        invite.addProperty("WhyInviteText", "Better Information = Better Care. When your vet joins, your pets' records come to the app after every visit.");
        invite.addProperty("EmailAddressLabelText", "Your vet's email address");
        invite.addProperty("UploadUrl", "https://my.petapp.example/app/uploadrecords.aspx?u=##UserId##&id=##Id##&e=##Email##");
        api.constants.add("InviteEmailSettings", invite);
        JsonArray items = new JsonArray();
        items.add(menuItem("insurance", "Pet Insurance Quote", "https://petapp.example/insurance", 5));
        items.add(menuItem("offers", "Special Offers", "https://petapp.example/offers", 6));
        JsonObject menu = new JsonObject();
        menu.add("Items", items);
        api.constants.add("MenuItems", menu);
    }

    private static JsonObject menuItem(String id, String title, String url, int position) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("TitleText", title);
        item.addProperty("ActionUrl", url);
        item.addProperty("Enabled", true);
        item.addProperty("Position", position);
        return item;
    }
}
