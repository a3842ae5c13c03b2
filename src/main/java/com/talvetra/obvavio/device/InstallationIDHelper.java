/*
 * Gives the installation a random identifier kept in a file under the app's files directory. The
 * first call creates the file with a UUID string if it is absent, then reads the file back and
 * caches the contents statically. The value survives restarts, but not clearing app data or
 * reinstalling, because both delete that directory.
 */
package com.talvetra.obvavio.device;

import android.text.TextUtils;

import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.tools.MContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationIDHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String INSTALLATION = MMDString.decode(new byte[]{

    });
    private static String installation_id=null;

    public static String getInstallationID() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12329, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if(installation_id==null) {
            File installation = new File(MContext.getContext().getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                // The file is read back even right after writing, so the cached value is exactly
                // what is on disk. An I/O failure is rethrown unchecked and leaves installation_id
                // null, so the next call retries.
                installation_id = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // An empty file yields "". installation_id then holds an empty string rather than null, so
        // later calls neither reread nor rewrite the file.
        return TextUtils.isEmpty(installation_id)? "" : installation_id;
    }

    private static String readInstallationFile(File installation) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{installation}, null, changeQuickRedirect, true, 12330, new Class[]{File.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        RandomAccessFile f = new RandomAccessFile(installation, MMDString.decode(new byte[]{

        }));
        // The whole file is read into one array sized from its length. A UUID string is 36
        // characters, so the array stays small.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        if (PatchProxy.proxy(new Object[]{installation}, null, changeQuickRedirect, true, 12331, new Class[]{File.class}, void.class).isSupported) {
            return;
        }
        FileOutputStream out = new FileOutputStream(installation);
        // UUID.toString gives 36 characters in 8-4-4-4-12 hex form, which are written as bytes in
        // the default charset.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
