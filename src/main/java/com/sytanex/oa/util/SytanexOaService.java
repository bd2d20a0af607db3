/*
 * Bound-service stub: onBind returns null, so binding to it yields no interface.
 */
package com.sytanex.oa.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Oa的服务层
 *
 */
public class SytanexOaService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
