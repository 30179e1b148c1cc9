/*
 * Column names linking an attachment file to its event, each keyed by identity and Android ids.
 */
package com.welmerel.bc2contract;

public interface EventAttachmentsColumns {

    String FILE_NAME = "file_name";

    String FILE_IDENTITY_ID = "file_identity_id";

    String FILE_ANDROID_ID = "file_android_id";

    String EVENT_IDENTITY_ID = "event_identity_id";

    String EVENT_ANDROID_ID = "event_android_id";
}
