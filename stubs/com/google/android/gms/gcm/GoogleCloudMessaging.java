// Stand-in for GoogleCloudMessaging of the Google Cloud Messaging SDK (play-services-gcm), written from
// the app's callers. It reaches no server: a registration id is made on the machine from its input.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The push messaging client of the app.
 */
public class GoogleCloudMessaging {

    /** The type of a message that carries data for the app. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    /** The extra of a received push intent that names its type; a data message may leave it out. */
    public static final String EXTRA_MESSAGE_TYPE = "message_type";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // Each call makes a new client, unlike the SDK, which hands back one shared instance; a
        // client holds nothing but the context, so callers see no difference.
        return new GoogleCloudMessaging(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /**
     * The type of a received push intent: its "message_type" extra, or {@link #MESSAGE_TYPE_MESSAGE}
     * when it has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * Registers the app for the messages of the senders and returns its registration id: the
     * SHA-256 hex of the app's package name and the sender ids, so the same input gives the same id.
     *
     * @throws IOException when no sender id is given
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("No sender id to register for");
        }
        StringBuilder input = new StringBuilder(mContext.getPackageName());
        for (String senderId : senderIds) {
            if (senderId == null || senderId.isEmpty()) {
                throw new IOException("Empty sender id");
            }
            input.append(':').append(senderId);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder id = new StringBuilder();
            for (byte b : digest) {
                id.append(String.format("%02x", b & 0xff));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
