/*
 * Builds a JSON object that maps six decoded keys to fingerprints of six directories whose paths
 * are decoded from Base64. getDirFingerprint pairs paths and keys by index. For each existing,
 * listable directory, generateDirectoryFingerprint walks the tree recursively and digests the
 * concatenated names. Only names feed the digest, so file contents and sizes do not change the
 * result.
 */
package com.talvetra.obvavio.device;

import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.MBase64;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class DirectoryFingerprintHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static String[] getDirectory(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12322, new Class[0], String[].class);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        // Six slots match the six keys from getDirectoryKey. If decoding fails partway, the catch
        // leaves the remaining slots null and the array is still returned.
        String[] dir=new String[6];
        try {
            // Base64-encoded directory paths
            String[] as = {};
            for(int i=0;i<dir.length;i++)
            {
                dir[i]=new String(MBase64.decode(as[i].getBytes()));
            }
        } catch (Exception e) {

        }
        return dir;
    }

    private static String[] getDirectoryKey(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12323, new Class[0], String[].class);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        String[] key={
                MMDString.decode(new byte[]{

                }),
                MMDString.decode(new byte[]{

                }),
                MMDString.decode(new byte[]{

                }),
                MMDString.decode(new byte[]{

                }),
                MMDString.decode(new byte[]{

                }),
                MMDString.decode(new byte[]{

                }),
        };
        return key;
    }

    public static JSONObject getDirFingerprint(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12324, new Class[0], JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        String[] dirs=getDirectory();
        String[] keys=getDirectoryKey();
        JSONObject object=new JSONObject();
        // An exception here ends the loop early, and the object is returned holding only the keys
        // written before it.
        try{

            for(int i=0;i<dirs.length;i++){
                File file=new File(dirs[i]);
                // listFiles returns null for an unreadable directory, so such a directory gets ""
                // just like a missing one instead of being walked.
                if(file.exists()&&file.isDirectory()&&file.listFiles()!=null) {
                    String fingerprint = generateDirectoryFingerprint(file);
                    object.put(keys[i],fingerprint);
                }
                else{
                    object.put(keys[i],"");
                }
            }

        } catch (Exception e) {

        }
        return object;
    }

    private static String generateDirectoryFingerprint(File file){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 12325, new Class[]{File.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // For each entry, sb gets its name and a separator, followed by either the digest of a
        // file's name or a subdirectory's own fingerprint. Entries that are neither files nor
        // directories are skipped.
        StringBuilder sb=new StringBuilder();
        try {
            for (File file1 : file.listFiles()) {
                if(file1.isFile()){
                    sb.append(file1.getName()).append(MMDString.decode(new byte[]{

                    }));

                    sb.append(MD5(file1.getName())).append(MMDString.decode(new byte[]{

                    }));
                }
                else if(file1.isDirectory()){
                    sb.append(file1.getName()).append(MMDString.decode(new byte[]{

                    }));
                    sb.append(generateDirectoryFingerprint(file1)).append(MMDString.decode(new byte[]{

                    }));
                }
            }
            // Each level collapses into one digest. If this directory's listFiles returns null,
            // the for-each throws and the catch returns the undigested text, here "".
            return MD5(sb.toString());
        }catch (Exception e){
            return sb.toString();
        }

    }

    /**
     * Hashes the default-charset bytes of text with the algorithm named by a decoded string and
     * formats each digest byte with a decoded pattern. If the algorithm is unavailable it returns
     * "".
     */
    private static String MD5(String text) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 12326, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(
                    MMDString.decode(new byte[]{

                    })
            );
            byte[] bytes = md.digest(text.getBytes());
            StringBuilder result = new StringBuilder();

            for (byte b : bytes) {
                result.append(String.format(
                        MMDString.decode(new byte[]{

                        }),
                        b));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }


}
