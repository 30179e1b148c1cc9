/*
 * Column names for sync records, each prefixed with syn_, covering content, target, deletion flag
 * and date.
 */
package com.welmerel.bc2contract;

public interface SyncColumns {

    String _ID = "syn_id";

    String TYPE = "syn_type";

    String CONTENT_ID = "syn_content_id";

    String TO_DELETE = "syn_to_delete";

    String SYNC_DATE = "syn_sync_date";

    String TARGET_ID = "syn_target_id";

}
