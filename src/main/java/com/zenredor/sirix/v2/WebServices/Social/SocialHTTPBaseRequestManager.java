/*
 * Gives subclasses a Retrofit client and a SocialServicesAPI proxy, both bound to the social URL
 * held in SharedData when the constructor runs. The Gson instance it uses adds a Calendar
 * deserializer. Response fields of that type may then arrive as epoch milliseconds, either bare or
 * wrapped as "/Date(...)/".
 */
package com.zenredor.sirix.v2.WebServices.Social;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zenredor.sirix.v2.Shared.SharedData;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SocialHTTPBaseRequestManager {

    /**
     * Stays null, as does socialServicesAPI, when the social URL was empty at construction; every
     * request method in the subclass checks it first.
     */
    protected Retrofit retrofit;
    protected SocialServicesAPI socialServicesAPI;

    protected SocialHTTPBaseRequestManager(){

        // The URL is read only once here, so a later change in SharedData takes effect only in a
        // new instance.
        if(!TextUtils.isEmpty(SharedData.getInstance().getSocialUrl())){
            retrofit = new Retrofit.Builder()
                    .baseUrl(SharedData.getInstance().getSocialUrl())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();

            socialServicesAPI = retrofit.create(SocialServicesAPI.class);
        }
    }

    private static Gson getGson(){

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Calendar.class, new SocialHTTPBaseRequestManager.DateSerializer());
        return gsonBuilder.create();
    }

    /**
     * Example: "/Date(1500000000000)/" is stripped to "1500000000000" and becomes that instant in
     * a GMT calendar; a bare "1500000000000" gives the same result.
     */
    private static class DateSerializer implements JsonDeserializer<Calendar>{
        private final static String DATE_PREFIX = "/Date(";
        private final static String DATE_SUFFIX = ")/";

        @Override
        public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Calendar calendar = null;

            try{
                String dateString = json.getAsString();
                if(dateString.startsWith(DATE_PREFIX) && dateString.endsWith(DATE_SUFFIX)){
                    dateString = dateString.substring(DATE_PREFIX.length(), dateString.length() - DATE_SUFFIX.length());
                }
                // Anything else, such as an offset inside the parentheses or a non-string element,
                // makes this throw, and the catch returns null instead of failing the whole
                // response.
                long millis = Long.parseLong(dateString);
                calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendar.setTimeInMillis(millis);

            }catch (Exception e){
                e.printStackTrace();
            }
            return calendar;
        }
    }

}
