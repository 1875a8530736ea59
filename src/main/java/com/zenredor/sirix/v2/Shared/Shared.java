/*
 * Builds a deposit or real-trading URL by filling numbered placeholders in a template with the
 * language, server address and session. It also adds attribution values taken from
 * AppsFlyerManager and the AppsFlyer SDK. depositOrTradeForRealUrl substitutes in a fixed order
 * and uses appendStringValues to turn each attribute map into a query fragment. logReport
 * separately forwards messages to the Crashlytics log.
 */
package com.zenredor.sirix.v2.Shared;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.zenredor.sirix.v2.Managers.AppsFlyerManager;

import java.util.Map;

public class Shared {

	//AppsFlyer
    public static String depositOrTradeForRealUrl(Context context,String tradeForRealUrl,String serverUrl, String sessionId, String language){

        // A null template gives an empty string rather than null, so callers can use the result
        // directly.
        if(tradeForRealUrl == null){
            return "";
        }

        //1. adding language
        if(AppsFlyerManager.getInstance().getLanguage() != null && AppsFlyerManager.getInstance().getLanguage().length() > 0){
            tradeForRealUrl = tradeForRealUrl.replace("{0}",AppsFlyerManager.getInstance().getLanguage());
        }
        else{
            // String.replace throws on a null replacement, so language must be non-null whenever
            // the manager holds no language.
            tradeForRealUrl = tradeForRealUrl.replace("{0}",language);
        }
        // 2 . adding serverUrl
        if(serverUrl != null){
            tradeForRealUrl = tradeForRealUrl.replace("{1}",serverUrl);
        }
        else{
            tradeForRealUrl = tradeForRealUrl.replace("{1}","");
        }

        // 3. adding sessionId
        if(sessionId != null){
            // When the session id, click id or CID is null, {2}, {4} or {5} stays in the URL as
            // literal text; only {1} and {8} fall back to an empty string.
            tradeForRealUrl = tradeForRealUrl.replace("{2}",sessionId);
        }

        //5. clickId
        if(AppsFlyerManager.getInstance().getClickID() != null){
            tradeForRealUrl = tradeForRealUrl.replace("{4}",AppsFlyerManager.getInstance().getClickID());
        }

        // 6. cid
        if(AppsFlyerManager.getInstance().getCID()  != null){

            tradeForRealUrl = tradeForRealUrl.replace("{5}",AppsFlyerManager.getInstance().getCID());
        }

        // 7. conversion data
        String conversionAttributes = appendStringValues("af_con_",AppsFlyerManager.getInstance().getConversionAttributes());
        // {6} and {7} are always replaced, and an empty attribute map turns them into an empty
        // string.
        tradeForRealUrl = tradeForRealUrl.replace("{6}",conversionAttributes);

        // 8. regular data
        String openAttributes = appendStringValues("af_opn_",AppsFlyerManager.getInstance().getOpenAttributes());
        tradeForRealUrl = tradeForRealUrl.replace("{7}",openAttributes);


        // 9. AppsFlyerUID , PackageName
        String uIdReplace = "";
        // Without a context {8} becomes empty. For uId "u1" and package "com.x" it becomes
        // "&af_UID=u1&af_appId=com.x"; unlike attribute values, these two are not URL-encoded.
        if(context != null){
            String uId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            String packageName = context.getPackageName();
            if(uId != null && !"".equals(uId)) {
                uIdReplace += "&af_UID="+ uId;
            }
            if(packageName != null && !"".equals(packageName)){
                uIdReplace+= "&af_appId="+ packageName;
            }
        }
        tradeForRealUrl = tradeForRealUrl.replace("{8}",uIdReplace);
        return tradeForRealUrl;
    }

    /**
     * Joins entries as "&prefix key=value"; for example, prefix "af_con_" and {a=1, b=2} give
     * "&af_con_a=1&af_con_b=2". The order follows the map's iteration order, and values are
     * URL-encoded. A null map throws.
     */
    private static String appendStringValues(String prefix, Map<String,String> attributes){

        String outputValue = "";
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(key == null || value == null){
                // Entries with a null key or value are skipped rather than emitted as the text
                // "null".
                continue;
            }
            outputValue+="&" + prefix + key+"="+Uri.encode(value);

        }
        return outputValue;
    }

    public static void logReport(String tag, String message) {
        // Recorded in the Crashlytics log at INFO priority, so it is attached to later crash
        // reports.
        Crashlytics.log(Log.INFO, tag, message);
    }

}
