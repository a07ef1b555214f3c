/*
 * STAND-IN for the SqlScout database-inspection debug server (com.idescout.sql), which no registry serves.
 * Only the member that ActCloudSync calls; it does nothing else and opens no port.
 */
package com.idescout.sql;

import android.content.Context;

public class SqlScoutServer {

    private SqlScoutServer() {
    }

    public static SqlScoutServer create(Context context, String packageName) {
        return new SqlScoutServer();
    }
}
