// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushCommandMessage (the SDK is not served).
package com.xiaomi.mipush.sdk;

import java.util.List;

/** The result of a command (register, set-alias, ...); a result code of 0 means success. */
public class MiPushCommandMessage {
    private final String mCommand;
    private final List<String> mCommandArguments;
    private final long mResultCode;
    private final String mReason;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
        mCommand = command;
        mCommandArguments = commandArguments;
        mResultCode = resultCode;
        mReason = reason;
    }

    public String getCommand() {
        return mCommand;
    }

    public List<String> getCommandArguments() {
        return mCommandArguments;
    }

    public long getResultCode() {
        return mResultCode;
    }

    public String getReason() {
        return mReason;
    }
}
