/*
 * Holds link and identifier settings parsed from one JSON string in remote config, whose key is
 * the build's package constant. Builder.build parses that string with Gson on each call and maps
 * the JSON keys named in the annotations onto the public fields.
 */
package com.zalranix.guatemala.model;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalranix.guatemala.BuildConfig;

public class Data {

    @SerializedName("api")
    public String api;

    @SerializedName("facebook")
    public String facebook;

    @SerializedName("facebook_id")
    public String facebook_id;

    @SerializedName("helpdesk")
    public String helpdesk;

    @SerializedName("instagram")
    public String instagram;

    @SerializedName("site")
    public String site;

    @SerializedName("token")
    public String token;

    @SerializedName("url")
    public String url;

    @SerializedName("whatsapp")
    public String whatsapp;

    @SerializedName("whatsapp2")
    public String whatsapp2;

    public static class Builder {
        public Data build() {
            // Gson sets only the fields whose keys appear in the JSON, and any other field stays
            // null.
            return new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString(BuildConfig.PACKAGE), Data.class);
        }
    }
}
