package com.galravan.photon.im.statistic;

import android.content.Context;

import com.galravan.photon.im.LogEndpointBase;
import com.mm.mmfile.BusinessStrategy;
import com.mm.mmfile.MMFileFacade;
import com.mm.mmfile.UploadConfig;
import com.mm.mmfile.core.FileWriteConfig;

import java.io.File;

/**
 * Sets up the IM SDK's statistics: the "PIM_TRACE" and "PIM_REPORT" log files (through MMFile, in
 * files/photon_im) and, per user, the stat endpoint's connection info.
 */
public final class StatisticManager {
    public static final String TRACE = "PIM_TRACE";
    public static final String REPORT = "PIM_REPORT";
    private static File logDir;

    public static synchronized void init(Context context) {
        // Only the first call sets the directory and registers the two files. Later calls,
        // including those made through attachUser, return here.
        if (logDir != null) {
            return;
        }
        logDir = new File(context.getFilesDir(), "photon_im");
        MMFileFacade.register(strategy(TRACE), strategy(REPORT));
    }

    public static File getLogDir() {
        return logDir;
    }

    /**
     * init runs first so the log files are registered before the stat endpoint learns the user.
     */
    public static void attachUser(Context context, String appId, String userId) {
        init(context);
        LogEndpointBase.getInstance().setConnectionInfo(null, appId, userId, null);
    }

    private static BusinessStrategy strategy(final String business) {
        // strategy reads logDir, so it must be called after logDir is assigned. Each file is
        // written under the business name as its prefix.
        final FileWriteConfig config = new FileWriteConfig(logDir.getAbsolutePath(), business, 10);
        // MMFile's own upload is turned off; these files are only written here.
        final UploadConfig upload = new UploadConfig.Builder().setEnabled(false).build();
        return new BusinessStrategy() {
            @Override
            public FileWriteConfig getFileWriteConfig() {
                return config;
            }

            @Override
            public String[] getBusinesses() {
                return new String[]{business};
            }

            @Override
            public UploadConfig getUploadConfig() {
                return upload;
            }
        };
    }
}
