// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient (the SDK is not served): keeps the
// registration, aliases and topics in memory and, as the push service would, broadcasts each command's result to the
// app's receiver (see PushMessageReceiver for the intent).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

    private static String sRegId;
    private static final Set<String> sAliases = new LinkedHashSet<>();
    private static final Set<String> sTopics = new LinkedHashSet<>();

    private MiPushClient() {
    }

    /**
     * appId and appKey are ignored and the regId is a random UUID made locally, whereas the SDK
     * registers the app with the push server using them.
     */
    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (sRegId == null) {
            sRegId = UUID.randomUUID().toString();
        }
        sendCommandResult(context, COMMAND_REGISTER, sRegId);
    }

    public static synchronized void unregisterPush(Context context) {
        sRegId = null;
        sAliases.clear();
        sTopics.clear();
    }

    /**
     * The category argument is ignored, and every command succeeds at once with result code 0; the
     * SDK sends the command to its server, which can answer with a failure code.
     */
    public static synchronized void setAlias(Context context, String alias, String category) {
        sAliases.add(alias);
        sendCommandResult(context, COMMAND_SET_ALIAS, alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        sAliases.remove(alias);
        sendCommandResult(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        sTopics.add(topic);
        sendCommandResult(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        sTopics.remove(topic);
        sendCommandResult(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    public static synchronized String getRegId(Context context) {
        return sRegId;
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(sAliases);
    }

    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<>(sTopics);
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(argument);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, command)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, arguments)
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L));
    }
}
